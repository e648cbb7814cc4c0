/*
 * Fetches the number of items in the shopping cart and tells the rest of the app about it.
 * doInBackground posts to the URL from CC.sItemSuJsonURL and reads the whole response as text,
 * returning null on any error. onPostExecute then parses the "cartin_su" field into
 * CC.strItemSuInCart and sends a local broadcast whose action is "cart_su_and_recent_update" with
 * kind "cartSu", so listeners can refresh the count.
 */
package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvavel.GODpMall.CC;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class x__AsyncGetItemSuInCartFromServer extends AsyncTask<Integer, Integer, String> {

    Context mContext = null;

    public x__AsyncGetItemSuInCartFromServer(Context context) {
        mContext = context;
    }


    @Override
    protected String doInBackground(Integer... urls) {   // 这个方法不能操作UI

        String strUrl = CC.sItemSuJsonURL();

        Log.e("kItemSuJsonURL", strUrl);

        // CC.config_setting must already be set before execute, since this read is outside the try
        // blocks; the value is only logged.
        String globalVal = CC.config_setting.getString("GLOBALVAL", "");
        Log.i("saved GLOBALVAL", globalVal);


        String result = null;

        try{
            URL url = new URL(strUrl);
            HttpURLConnection connect = null;
            try{
                connect = (HttpURLConnection) url.openConnection();
                if(connect != null){
                    connect.setDoOutput(true);
                    //设置请求方式为POST
                    connect.setRequestMethod("POST");
                    connect.setConnectTimeout(8000);
                    connect.setReadTimeout(8000);

                    InputStream is = connect.getInputStream();
                    int len = 0;
                    StringBuffer sb = new StringBuffer();
                    // Each byte read becomes one char, so the response text is rebuilt byte by
                    // byte with no charset decoding.
                    while ((len = is.read()) != -1) {
                        char c = (char) len;
                        sb.append(c);
                    }
                    result = sb.toString();
                    Log.i("x__AsyncGetItemSuInCartFromServer", "result = " + result);

                    is.close();
                    connect.disconnect();
                }
            }catch(Exception e){
                if (connect != null) connect.disconnect();
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a failed
                // request leaves CC.strItemSuInCart unchanged and sends no broadcast.
                cancel(true);
                e.printStackTrace();
            }
        }catch(Exception e){
            cancel(true);
            e.printStackTrace();
        }


        return result;
    }

    // 这里的Integer参数对应AsyncTask中的第二个参数
    @Override
    protected void onProgressUpdate(Integer... progresses) {  // 可以操作UI
    }

    @Override
    protected void onPostExecute(String result) {  // 可以操作UI
        // A null result means no response body was read, so the stored count and listeners are
        // left untouched.
        if(result != null){

            try{

                JSONObject jsonObj = null;

                jsonObj = new JSONObject(result);

                // optString stores an empty string when the response has no "cartin_su" key.
                CC.strItemSuInCart = jsonObj.optString("cartin_su");

                Intent intent = new Intent("cart_su_and_recent_update");// FilterAction는 사용자가 지정한다
                intent.putExtra("kind", "cartSu");
                LocalBroadcastManager bm = LocalBroadcastManager.getInstance(mContext);
                bm.sendBroadcast(intent);

            }
            catch(JSONException e){
                e.printStackTrace();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
