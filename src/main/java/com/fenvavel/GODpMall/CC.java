/*
 * Static helper hub for the mall app. It holds settings keys and server addresses, and helpers for
 * WebView cookies, login state, push-token registration with the server, search and viewed-goods
 * history in SQLite, image saving and window-size checks. Most methods read or write the
 * preferences in config_setting and the database through dbHelper_GPMALL, so both static fields
 * must be assigned before those methods run. Network work mostly runs in an RxJava fromCallable on
 * the io scheduler, and results arrive on the Android main thread, where dialogs, preference
 * writes and local broadcasts happen. The login flows chain together: setLogin and setLogout store
 * or blank the user keys, adjust cookies and then call matchingUserID, whose failure path calls
 * setLogout through warning_matchingUserID.
 */
package com.fenvavel.GODpMall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.window.layout.WindowMetricsCalculator;

import com.fenvavel.GODpMall.DBHelper.HelperGodpMall;
import com.fenvavel.GODpMall.ETC.GoWebPage;
import com.fenvavel.GODpMall.ETC.MediaScanner;
import com.fenvavel.GODpMall.ETC.ObjectSerializer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and no instance state exists, so the class is used only through its
 * static members.
 */
public class CC {
    public static ArrayList<Activity> activityList = new ArrayList<Activity>();

    public static boolean flag_app_start = true;
    public static final String kAppId = "GPMall";
    public static final String FCM_UPDATE = "20190904";
    public static final String kActInfomationURL = "https://ps.shopsite.example/4GPApps/forApp_info.xxx";         // 푸시 정보 조회
    public static final String kGetOurAppsJsonURL = "https://ps.shopsite.example/api_get_our_apps_4a.xxx";

    public static final String kPmOPEN = "open";
    public static final String kPmPOPW = "popw";
    public static final String kPmPAGE = "page";

    public static final String now_CFBundleVersion = "5.40";
    public static final String kPermitVersion = "201904";

    public static final String kActRegisterURL = "https://ps.shopsite.example/4GPApps/forApp_api.xxx";            // 푸시 등록 명령들

    public static final int RC_WEBVIEW_IMAGE_UPLOAD = 321;
    public static final int REQUEST_CODE_POST_NOTIFICATIONS = 2;
    public static final int REQUEST_CODE_SCHEDULE_EXACT_ALARM = 3;

    /**
     * Compared with the stored login id in isDeveloper, together with a second fixed id written
     * there.
     */
    public static final String kDeveloperUserID = "devuser01";

    //----------------------------------------------------------------------------------------------------
    // 공용 알람 ID
    //----------------------------------------------------------------------------------------------------
    public static final String ALARM_ID = "com.fenvavel.GODpMall.ALARM";

    //----------------------------------------------------------------------------------------------------
    // About Webview 사용변수
    //----------------------------------------------------------------------------------------------------

    public static final String kCookieDomain = ".shopsite.example";                                    // 몰 도메인 등 쿠키 유지 되어야 할 곳

    public static final String kMainPageStartURL = "https://mall.shopsite.example/apps_page/";
    /**
     * Appends the left-menu command to the start URL, giving the start address followed by
     * "?GO=a3_left".
     */
    public static final String kMenuPageStartURL = kMainPageStartURL + "?GO=a3_left";               // 종류선택 (left 좌편)
    public static final String kMainPageShareURL = "https://mall.shopsite.example/";
    public static final String kAboutBlank = "about:blank";

    /**
     * Regex anchored at both ends; the group after the final "r" accepts either of two fixed
     * suffixes and nothing else.
     */
    public static final String kGpfKrURLDefault = "^https://shortlink.example/r(BIBLE|GPMall)$";
    public static final String kGpfKrURLPrefix = "https://shortlink.example/r";            // OurApps 의 default
    /**
     * The %s sits inside the group, so formatting with a pipe-joined list such as "A|B" yields an
     * anchored regex that matches either suffix.
     */
    public static final String kGpfKrURLFormat = "^https://gpf.kr/r(%s)$";


    public static final String default_value_our_apps_gpfkr_redirect = "^https://gpf.kr/r(BIBLE|GPMall)$";     // OurApps json 에서 redirect 된 값이 없다면 default 값

    /**
     * Cart count kept as text; asyncGetItemSuInCartFromServer overwrites it with the server's
     * cartin_su value, or with "" when the reply lacks that key.
     */
    public static String strItemSuInCart = "0";                     // 장바구니 상품 수

    /**
     * Reduces a page URL and its command text to a short routing key, checked in a fixed order.
     * Search-type parameters come first, then a bare G code, then GO commands folded into groups.
     * Examples: "?key=x" gives "GO=a3_search", "?G=123" with no GO gives "123", and "?GO=a3_cart"
     * with CommandStr "GO=a3_cart" gives "GO=a3_orders". Returns "" when nothing applies or when
     * parsing throws, as it does for a null CommandStr.
     */
    public static String getLINKGO(String UrlStr, String CommandStr) {
        String ret = "";

        try {
            Uri uri = Uri.parse(UrlStr);

            // 검색	-> 검색으로 접속하는 Query를 찾는다
            if (null != uri.getQueryParameter("key") || null != uri.getQueryParameter("Tno") || null != uri.getQueryParameter("TO") || null != uri.getQueryParameter("tag") || CommandStr.equals("GO=a3_category") || CommandStr.equals("GO=a3_search")) {
                // Checked first, so a search URL that also carries G or GO is still classed as
                // search.
                ret = "GO=a3_search";
            }
            // G 코드 일 경우
            else if (null != uri.getQueryParameter("G") && null == uri.getQueryParameter("GO")) {
                // A G code is returned as its raw value, without the "GO=" prefix that the other
                // branches add.
                ret = uri.getQueryParameter("G");
            }
            // GO 명령
            else if (null != uri.getQueryParameter("GO")) {
                // These tests use contains on CommandStr, not the parsed GO value, so they depend
                // on the caller passing the command text. Cart, wish, both order steps and finish
                // all collapse to the orders key.
                if (CommandStr.contains("GO=a3_show_")) { ret = "GO=a3_show_sub"; }
                else if (CommandStr.contains("GO=a3_cart") || CommandStr.contains("GO=a3_wish")) { ret = "GO=a3_orders"; }
                else if (CommandStr.contains("GO=a3_order1") || CommandStr.contains("GO=a3_order2")) { ret = "GO=a3_orders"; }
                else if (CommandStr.contains("GO=a3_finish")) { ret = "GO=a3_orders"; }
                else if (CommandStr.contains("GO=a3_cmt_write")) {
                    ret = "GO=a3_mypage";
                } else {
                    // 마이페이지 + 기타
                    if (CommandStr.contains("GO=a3_mp_")) {
                        // Every my-page sub-command, prefixed GO=a3_mp_, groups under the my-page
                        // key, the same key that comment writing gets.
                        ret = "GO=a3_mypage";
                    } else {
                        // Unmatched commands return the bare GO value, for example "a3_wmd", again
                        // without the "GO=" prefix.
                        ret = uri.getQueryParameter("GO");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Reads one cookie value for a host from the WebView CookieManager. The cookie string is split
     * on ";", and every pair whose text contains field anywhere is split on "=", keeping the piece
     * right after the first "=". A later matching pair overwrites an earlier one. Example: "a=1;
     * b=2" with field "b" gives "2". Returns null when the host has no cookies or no pair matches.
     */
    public static String getCookieHyun(String Host, String field) {
        String fieldvalue = null;

        try {
            String cookiestring = CookieManager.getInstance().getCookie(Host);
            if (cookiestring != null) {
                for (String kv : cookiestring.split(";")) {
                    if (kv.contains(field)) {
                        String[] kvlist = kv.split("=");
                        fieldvalue = kvlist[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fieldvalue;
    }

    /**
     * Loads GoLINK into the WebView. For a logged-in user it first sets the version and
     * global-value cookies on the shop domain, then loads the cookie-start page with GoLINK as its
     * query string. Otherwise it loads GoLINK directly. Exceptions, such as one thrown while
     * config_setting is still null, are only printed.
     */
    public static void loadWebPageToPath(String GoLINK, WebView wv, Context context) {
        try {
            if (CC.isLogin()) {
                Log.v("loadWebPageToPath", "login !!"); 

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // The app-version cookie falls back to "2.10" when no CFBundleVersion is stored;
                // setLogout uses "2.00" as its fallback for the same cookie.
                cookieManager.setCookie("https://.shopsite.example", String.format("setMALLVER=%s", CC.config_setting.getString("CFBundleVersion", "2.10")));

                cookieManager.setCookie("https://.shopsite.example", String.format("setGLOBALVAL=%s", CC.config_setting.getString("GLOBALVAL", "")));

                // Sync pushes the new cookies to storage before the page load that reads them.
                CookieSyncManager.getInstance().sync();

                // Example: GoLINK "a=1" loads the cookie-start page ending in "?a=1". GoLINK is
                // inserted without encoding, so any "?" or "&" inside it stays as is.
                wv.loadUrl(String.format(kInitCookieURLFormat, GoLINK));
            } else {
                Log.v("loadWebPageToPath", "not login !!"); 

                wv.loadUrl(GoLINK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // RxJava
    // progress 와 alert dialog 보여주기
    public static void asyncSavingImageWithURL(final Context context, final String url) {
        // Downloads an image into the app's external files folder, then copies it into the shared
        // gallery as a JPEG. A spinner shows while it works and an alert reports the outcome. The
        // callable returns a status code: 1 for saved, 9 for a connect or read timeout, 8 for any
        // other I/O failure and 0 for anything else.
        final Context mContext = context;
        // The dialog is built here, shown in doOnSubscribe and cancelled when the result arrives.
        final ProgressDialog mPd = new ProgressDialog(new android.view.ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));

        // The file name is the URL text after the last '/', so ".../img/a.jpg" becomes "<external
        // files path>/a.jpg". A query string stays in the name, and a URL without '/' is used
        // whole, because lastIndexOf then returns -1.
        final String sFileName = get_cache_path(mContext) + "/" + url.substring(url.lastIndexOf('/') + 1);
        final JSONObject mJson = new JSONObject();

        Observable.fromCallable(() -> {
            Integer status = 0;
            try {
                URL mURL = new URL(url);
                HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

                // A timeout surfaces as SocketTimeoutException, which the catch below maps to
                // status 9.
                mUrlConnection.setConnectTimeout(3 * 1000); // 3초
                mUrlConnection.setReadTimeout(6 * 1000); // 6초
                byte[] block = new byte[1024];        //버퍼

                InputStream is = mUrlConnection.getInputStream();
                File file = new File(sFileName);
                FileOutputStream outstream = new FileOutputStream(file);
                int startChars;
                // read returns -1 at end of stream, which stops the loop; each pass copies only
                // the bytes actually read into the 1024-byte buffer.
                while ((startChars = is.read(block)) > 0) {
                    outstream.write(block, 0, startChars);
                }
                is.close();
                outstream.close();

                mUrlConnection.disconnect();

                // Status 1 sends the subscriber into the gallery-copy branch.
                return 1;

            } catch (ConnectTimeoutException | SocketTimeoutException e) {
                e.printStackTrace();
                return 9;
            } catch (IOException e) {
                e.printStackTrace();
                return 8;
            } catch (Exception e) {
                e.printStackTrace();
                return status;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe sits after observeOn but runs on the thread that calls
                    // subscribe, so this method must be called from the UI thread for the dialog
                    // to show.
                    mPd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mPd.setMessage("이미지 저장 중..");
                    mPd.show();
                })
                .subscribe(result -> {
                            // The spinner is dismissed before any branch runs, so each outcome
                            // leaves only its own alert on screen.
                            mPd.cancel();

                            if (result == 1) {
                                // 갤러리 스캔 (디바이스로 저장한다)
                                MediaScanner.newInstance(context).mediaScanning(sFileName);

                                // Row for the shared image collection; the JPEG mime type matches
                                // the compress format used below.
                                ContentValues values = new ContentValues();
                                values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, sFileName);
                                values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                                Bitmap bitmap;
                                ContentResolver cr = context.getContentResolver();
                                Uri imgUri;
                                try {
                                    // decodeFile returns null for data it cannot decode. A null
                                    // bitmap makes compress throw, and the catch below then
                                    // deletes the new gallery row.
                                    bitmap = BitmapFactory.decodeFile(sFileName);
                                    imgUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception e) {
                                    Log.e("bible card ", "Error inserting picture in MediaStore: " + e.getMessage());
                                    return;
                                }
                                // try-with-resources closes the gallery output stream whether
                                // compress succeeds or throws.
                                try (OutputStream imgOut = cr.openOutputStream(imgUri)) {
                                    // Quality 100 re-encodes at the highest JPEG quality. A false
                                    // result is turned into an IOException, so the catch removes
                                    // the half-made entry.
                                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100 /* quality */, imgOut)) {
                                        Log.v("save", "success");
                                        CC.callAlertDialog(context, "성 공", "이미지를 저장했습니다.\n[갤러리]를 확인해보세요.");
                                    } else {
                                        Log.v("save", "failure");
                                        throw new IOException("Error compressing the picture.");
                                    }
                                } catch (Exception e) {
                                    // Clean up the picture entry in MediaStore if an error has occurred.
                                    if (imgUri != null) cr.delete(imgUri, null, null);
                                    Log.e("bible card ", "Error adding picture to gallery: " + e.getMessage());
                                }

                            } else if (result == 9) {
                                // Each message follows the callable's status: 9 points to the
                                // network, 8 to storage, and any other value gets a generic retry
                                // hint.
                                CC.callAlertDialog(context, "에 러", "네크워크 연결이 원활하지 않습니다.\n네트워크를 확인한 후 새로고침보세요.");
                            } else if (result == 8) {
                                CC.callAlertDialog(context, "에 러", "이미지 저장에 실패했습니다.\n여유용량이 남아있는지 확인바랍니다.");
                            } else {
                                CC.callAlertDialog(context, "에 러", "이미지 저장에 실패했습니다.\n다시 시도해주세요..");
                            }
                        }
                        , e -> System.err.println("Error: " + e.getMessage())
                );
    }

    /*
     * 네트워크 상태
     */
    public static final int NETWORK_NONE = 0;
    /**
     * Return codes of getNetworkType; 0 means no checked transport is connected or connecting.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_WIMAX = 3;
    // Check Mobile Network State
    public static int getNetworkType(Context context) {
        // Checks Wi-Fi first, then mobile, then WiMAX, so a device with both Wi-Fi and mobile up
        // reports NETWORK_WIFI. A transport that is still connecting already counts. Transports
        // the device lacks give a null NetworkInfo and are skipped.
        int rs = NETWORK_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_3G = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo active_network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo active_wimax = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
        if (active_network != null && active_network.isConnectedOrConnecting()) {
            rs = NETWORK_WIFI;
        } else if (active_3G != null && active_3G.isConnectedOrConnecting()) {
            rs = NETWORK_3G;
        } else if (active_wimax != null && active_wimax.isConnectedOrConnecting()) {
            rs =  NETWORK_WIMAX;
        }
        return rs;
    }

    /**
     * Shows a one-button alert at once. The button has no listener, so it only closes the dialog.
     * Unlike the overload below, this one accepts any Context and does not check whether an
     * Activity is finishing.
     */
    public static void callAlertDialog(Context mContext, String title, String msg) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(new android.view.ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setPositiveButton("확 인", null);

        dlg.create().show();
    }

    /**
     * Overload with a listener for the confirm button. mContext must be an Activity, because it is
     * cast for the isFinishing check and any other context throws ClassCastException.
     */
    public static void callAlertDialog(Context mContext, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(new android.view.ContextThemeWrapper(mContext, android.R.style.Theme_Holo_Light_Dialog));
        dlg.setTitle(title);
        dlg.setMessage(msg);
        dlg.setPositiveButton("확 인", listener);

        // 종료 중인 Activity 에서는 보여주지 않는다
        if (!((Activity) mContext).isFinishing()) {
            dlg.show();
        }
    }

    /**
     * Preferences holding login, token, version and cached settings. Nearly every method here
     * reads this field without a null check, and only saveBase64ThumbString creates it when it is
     * missing.
     */
    public static SharedPreferences config_setting;
    /**
     * Broadcasts the badge count, with package and launcher class names, for launchers that listen
     * for this action, then stores the count under "saved_badge_su". commit writes synchronously
     * on the calling thread.
     */
    public static void setAppBadge(Context mContext, int nBadgeNumber) {
        final Intent mIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        mIntent.putExtra("badge_count", nBadgeNumber);
        mIntent.putExtra("badge_count_package_name", "com.fenvavel.GODpMall");
        mIntent.putExtra("badge_count_class_name", "com.fenvavel.GODpMall.MainActivity");
        mContext.sendBroadcast(mIntent);

        //now Save...
        SharedPreferences.Editor editor = config_setting.edit();
        editor.putInt("saved_badge_su", nBadgeNumber);
        editor.commit();
    }

    //----------------------------------------------------------------------------------------------------
    // Database
    //----------------------------------------------------------------------------------------------------

    private static final String Q_KEYWORD = "keyword";
    private static final String Q_THUMBNAIL = "thumbnail";

    /**
     * SQLite helper for the history tables; it must be assigned before any Record method runs.
     */
    public static HelperGodpMall dbHelper_GPMALL;

    // 검색어 기록 (최근 한달, 최대 30개) : Select
    public static ArrayList<HashMap<String, String>> selectRecordFind30() {
        // Returns up to 30 keywords searched within the last month, newest first, each as a map of
        // his_no (as decimal text) and keyword. find_time holds Unix seconds, so strftime('%s',
        // 'now', '-1 month') gives the cut-off in the same unit. The database is closed before
        // returning.
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = dbHelper_GPMALL.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT `keyword`,`his_no` FROM `find_history` WHERE `find_time` >= strftime('%s', 'now', '-1 month') ORDER BY `find_time` DESC LIMIT 30", null);
        // On an empty result moveToFirst leaves the cursor with no row, and the count check then
        // skips the loop.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            HashMap<String, String> item;
            while (!cursor.isAfterLast()) {
                item = new HashMap<String, String>();
                item.put("his_no", Integer.toString(cursor.getInt(cursor.getColumnIndex("his_no"))));
                item.put(Q_KEYWORD, cursor.getString(cursor.getColumnIndex(Q_KEYWORD)));
                result.add(item);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    // 검색 했을 때
    public static void insertRecordFind(String keyword) {
        // Deleting before inserting keeps one row per keyword. Searching "shoes" twice leaves a
        // single row with the latest time, so that keyword moves to the top of selectRecordFind30.
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();

        // 오래된 동일키워드 있으면 제거
        db.execSQL("DELETE FROM `find_history` WHERE `keyword` = ?", new Object[]{keyword});

        // 신규 검색한 시각과 함께 저장
        String sql = "INSERT INTO `find_history` (`keyword`, `find_time`) VALUES (?, strftime('%s', 'now'))";     //1970 초 기준값.
        db.execSQL(sql, new Object[]{keyword});
    }

    // keyword 삭제
    public static void deleteRecordFind(String his_no) {
        // Removes one history row by the his_no that selectRecordFind30 returns as text.
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();
        db.execSQL("DELETE FROM `find_history` WHERE `his_no` = ?", new Object[]{his_no});
    }

    // 한달 지난 keyword 삭제
    private static final String cmdDeleteOverRecordFind = "DELETE FROM `find_history` WHERE `find_time` < strftime('%s', 'now', '-1 month')";
    /**
     * Purges rows older than one month; selectRecordFind30 already hides them, so this only frees
     * space.
     */
    public static void deleteOverRecordFind() {
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();
        db.execSQL(cmdDeleteOverRecordFind);
    }

    // 본 상품 기록 (최대 30개) : Select
    public static ArrayList<HashMap<String, Object>> selectRecordShow30() {
        // Returns the 30 most recently viewed goods, newest first, with shis_no as an Integer,
        // gcode as a String and thumbnail as raw bytes. Unlike the keyword query there is no
        // one-month filter, so old rows drop out only through deleteOverRecordShow.
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        SQLiteDatabase db = dbHelper_GPMALL.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT `gcode`,`shis_no`,`thumbnail` FROM `show_history` ORDER BY `show_time` DESC LIMIT 30", null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            HashMap<String, Object> item;
            while (!cursor.isAfterLast()) {
                item = new HashMap<String, Object>();
                item.put("shis_no", cursor.getInt(cursor.getColumnIndex("shis_no")));
                item.put("gcode", cursor.getString(cursor.getColumnIndex("gcode")));
                item.put(Q_THUMBNAIL, cursor.getBlob(cursor.getColumnIndex(Q_THUMBNAIL)));

                result.add(item);
                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return result;
    }

    /**
     * True only for the empty string; a null argument throws NullPointerException.
     */
    public static boolean bSpace(String Str) {
        if (Str.equals("")) { return true; }
        else { return false; }
    }

    /**
     * Delegates to obj1.equals, so a null obj1 throws. Calls whose arguments are both typed String
     * pick the String overload further down, which turns that case into false.
     */
    public static boolean bEqual(Object obj1, Object obj2) {
        if (obj1.equals(obj2)) { return true; }
        else { return false; }
    }

    /**
     * True for any non-null, non-empty string, including one made only of spaces.
     */
    public static boolean bNotNil(String Str) {
        if (Str != null && !Str.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    // 컬렉션, 배열, JSON 등의 요소가 하나 이상 있는지 확인
    public static boolean bNotZero(Object PoolObj) {

        // Returns false for null and for any type not listed below, such as an int[] or a plain
        // Object. Listed types return true only when they hold at least one element.
        if (PoolObj == null) return false;

        if (PoolObj instanceof ArrayList<?>) {
            if (((ArrayList<?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof List<?>) {
            if (((List<?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof Set<?>) {
            if (((Set<?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof Collection<?>) {
            if (((Collection<?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof JSONArray) {
            if (((JSONArray) PoolObj).length() > 0) return true;
        } else if (PoolObj instanceof HashMap<?, ?>) {
            if (((HashMap<?, ?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof Map<?, ?>) {
            if (((Map<?, ?>) PoolObj).size() > 0) return true;
        } else if (PoolObj instanceof JSONObject) {
            if (((JSONObject) PoolObj).length() > 0) return true;
        } else if (PoolObj instanceof String[]) {
            if (((String[]) PoolObj).length > 0) return true;
        }

        return false;
    }

    // 본 상품 기록 저장 (이미 있는 상품은 저장하지 않음)
    public static void insertRecordShow(String gcode, byte[] image) {
        // Inserts a viewed item only when no row with the same gcode exists. A repeat view leaves
        // the old row and its show_time untouched, so the item does not move up in
        // selectRecordShow30. show_time is Unix seconds cast to int, the unit the one-month purge
        // compares against.
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();

        String sql = "SELECT `shis_no` FROM `show_history` WHERE `gcode` = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gcode)});
        cursor.moveToFirst();

        if (cursor.getCount() == 0) {
            int show_time = (int) (System.currentTimeMillis() / 1000);        // 1970 초 기준값.

            // 썸네일 이미지 DB저장
            ContentValues cv = new ContentValues();
            cv.put("thumbnail", image);
            cv.put("gcode", gcode);
            cv.put("show_time", show_time);
            db.insert("show_history", null, cv);
        }

        cursor.close();
        db.close();
    }

    // 본페이지 (상품들) 의 삭제
    public static void deleteRecordShow(String shis_no) {
        // Removes one viewed item by the shis_no returned from selectRecordShow30.
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();
        db.execSQL("DELETE FROM `show_history` WHERE `shis_no` = ?", new Object[]{shis_no});
    }

    // 한달 지난 본페이지 (상품들) 의 삭제
    private static final String cmdDeleteOverRecordShow = "DELETE FROM `show_history` WHERE `show_time` < strftime('%s', 'now', '-1 month') OR show_time=0";
    /**
     * Besides rows older than a month, this also removes rows whose show_time is 0.
     */
    public static void deleteOverRecordShow() {
        SQLiteDatabase db = dbHelper_GPMALL.getWritableDatabase();
        db.execSQL(cmdDeleteOverRecordShow);
    }

    /**
     * Sends post_params as the POST body to the register endpoint, always prefixed with app_id.
     * The reply is only logged. The callable returns "Task Complete" even after a failure, so the
     * subscriber cannot tell success from error.
     */
    public static void register_push_device(String post_params) {
        Log.i("register_push_device", post_params);

        Observable.fromCallable(() -> {
                    try {
                        URL mURL = new URL(kActRegisterURL);
                        HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();
                        // Example: post_params "task=register&udid=U" becomes
                        // "app_id=GPMall&task=register&udid=U".
                        String task_params = String.format("app_id=%s&%s", kAppId, post_params);

                        mUrlConnection.setDoOutput(true);
                        mUrlConnection.setRequestMethod("POST");
                        mUrlConnection.setConnectTimeout(8 * 1000); // 8초
                        mUrlConnection.setReadTimeout(8 * 1000); // 8초

                        OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());
                        outStream.write(task_params);
                        outStream.flush();

                        Log.d("register_push_device", task_params);

                        Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
                        StringBuffer b = new StringBuffer();
                        // Reads one char at a time until -1; the text is used only for the log
                        // line.
                        for (int ch; (ch = is.read()) != -1; ) {
                            b.append((char) ch);
                        }

                        Log.i("Test", "result = " + b.toString());
                        is.close();
                        mUrlConnection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "Task Complete";
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> System.out.println("Result: " + result),  // called with the data emitted by the task
                        e -> System.err.println("Error: " + e.getMessage())
                );
    }

    // OLD
    public static void insert_push_devices_table_OLD(String _iosTokenStr) {
        // Builds form parameters for a register task from the stored user keys, the device ID, the
        // app version and Build fields, with all three push flags set to YES, and hands them to
        // register_push_device. Values are joined as they are, without URL encoding.
        Log.i("insert_push_devices", _iosTokenStr);

        String task_params = "regId=" + _iosTokenStr;
        task_params += "&user_id=" + CC.config_setting.getString("user identifier", "");
        task_params += "&user_n=" + CC.config_setting.getString("user unique number", "");
        task_params += "&from_user=" + CC.config_setting.getString("from user identifier", "");

        task_params += "&udid=" + CC.getDeviceUID().trim();

        task_params += "&appversion=" + CC.config_setting.getString("CFBundleVersion", "1.000");
        task_params += "&devicename=" + Build.PRODUCT.trim();
        task_params += "&devicemodel=" + Build.MODEL.trim();
        task_params += "&devicevers=" + Build.ID.trim();

        task_params += "&pushbadge=YES";
        task_params += "&pushalert=YES";
        task_params += "&pushsound=YES";
        task_params += "&task=register";

        register_push_device(task_params);
    }

    /**
     * Registers a new push token with the server as JSON, and skips the call when the token equals
     * the one stored under "registrated token(FCM)". The stored token changes only after the
     * server echoes a non-empty registratedToken, so a failed or empty reply keeps the old value
     * and the next call retries. Example: stored "" and new "abc" differ, so a request is sent;
     * once the reply carries "abc", later calls with "abc" return at once.
     */
    public static void insert_push_devices_table(String _iosTokenStr) {
        // 저장된 토큰번호 갖고 와서 비교
        final String tokenStr = _iosTokenStr;
        final String saved_token = CC.config_setting.getString("registrated token(FCM)", "");

        Log.i("insert_push_devices_table", saved_token);

        // 토큰이 변경 되었을때만 등록 실행
        if (!tokenStr.equals(saved_token)) {

            // Filled in doOnSubscribe and read by the callable. With subscribeOn, doOnSubscribe
            // runs on the calling thread before the io task is scheduled, so the body is complete
            // when it is written.
            final JSONObject mJson = new JSONObject();

            Observable.fromCallable(() -> {
                        String result = null;
                        try {
                            URL mURL = new URL(kActRegisterURL);
                            HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

                            if (mUrlConnection != null) {
                                mUrlConnection.setDoOutput(true); // 출력 허용 (입력은 기본적으로 허용)
                                mUrlConnection.setRequestMethod("POST"); // POST 방식
                                mUrlConnection.setConnectTimeout(5 * 1000); // 5초
                                mUrlConnection.setReadTimeout(5 * 1000); // 5초
                                // The JSON content type matches the body written from mJson, while
                                // register_push_device sends plain parameter text to the same
                                // endpoint.
                                mUrlConnection.setRequestProperty("Content-Type", "application/json");

                                mUrlConnection.setRequestProperty("charset", "utf-8");

                                OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());

                                Log.v("jsonParam", mJson.toString());
                                outStream.write(mJson.toString());
                                outStream.flush();
                            /* 서버로부터 응답 수신 */
                                Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
                                StringBuffer b = new StringBuffer();
                                for (int ch; (ch = is.read()) != -1; ) {
                                    b.append((char) ch);
                                }
                                result = b.toString();

                                Log.i("resultJSON:", "result = " + result);
                                is.close();
                                mUrlConnection.disconnect();
                                outStream.close();
                            }

                            // Returns null when openConnection gives null or an exception occurs.
                            // RxJava 3's fromCallable signals an error instead of emitting null,
                            // so those cases end in the error consumer, which only prints.
                            return result;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        // The user keys are read at subscribe time, so the request sends whatever
                        // is stored when the call starts.
                        final String user_id = CC.config_setting.getString("user identifier", "");
                        final String user_n = CC.config_setting.getString("user unique number", "");

                        try {
                            mJson.put("appid", CC.kAppId);
                            mJson.put("task", "register");
                            mJson.put("old_udid", CC.config_setting.getString("user device ID", ""));
                            mJson.put("token", tokenStr);           //the changed token

                            mJson.put("oskind", "Android");
                            mJson.put("user_id", user_id);
                            mJson.put("user_n", user_n);
                            mJson.put("appversion", CC.config_setting.getString("CFBundleVersion", ""));
                            mJson.put("devicename", Build.PRODUCT.trim());
                            mJson.put("devicemodel", Build.MODEL.trim());
                            mJson.put("devicevers", Build.ID.trim());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .subscribe(result -> {                              //called with the data emitted by the task
                                System.out.println("Result: " + result);
                                if (result != null && !result.isEmpty()) {
                                    try {
                                        JSONObject curResultJSON = new JSONObject(result);
                                        // optString gives "" when the key is missing, which skips
                                        // the save below.
                                        final String curTokenStr = curResultJSON.optString("registratedToken");

                                        // 등록된 토큰이 돌아오면 저장
                                        if (!curTokenStr.isEmpty()) {
                                            // commit writes synchronously on the main thread, and
                                            // from then on an equal token skips registration. The
                                            // "notice" topic subscription happens only on this
                                            // success path.
                                            CC.config_setting.edit()
                                                    .putString("registrated token(FCM)", curTokenStr)
                                                    .commit();

                                            // Push 토픽 구독
                                            FirebaseMessaging.getInstance().subscribeToTopic("notice");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, e -> System.err.println("Error: " + e.getMessage())
                    );
        }
    }

    // 아래 matchingUserID 시 에러가 나는 경우 로그아웃 처리
    public static void warning_matchingUserID(Context context) {
        // Acts only while logged in. setLogout blanks the user number first, so the matchingUserID
        // call inside setLogout cannot reach this warning again, and a failed match shows at most
        // one dialog. context must be an Activity, because the dialog overload casts it and the
        // confirm button finishes it.
        if (CC.isLogin()) {
            final Context mContext = context;
            CC.setLogout(context);
            CC.callAlertDialog(context, "주 의", "서버 매칭을 실패했습니다.\n다시 로그인해 주세요.", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) mContext).finish();
                }
            });
        }
    }

    /**
     * Tells the server which user, possibly none, owns this device's push token. The token comes
     * from preferences, or from FirebaseInstanceId when none is stored, and with no token at all
     * only a log line is written. A reply whose result is not "success", a reply that is not JSON
     * and an empty reply, including the "" set on request failure, each lead to
     * warning_matchingUserID.
     */
    public static void matchingUserID(Context context) {
        // 저장된 토큰이 없으면 Firebase 토큰을 사용
        String tokenStr = CC.config_setting.getString("registrated token(FCM)", "");
        if (tokenStr.isEmpty()) {
            if (FirebaseInstanceId.getInstance().getToken() != null) { tokenStr = FirebaseInstanceId.getInstance().getToken(); }
        }

        Log.d("matchingUserID", tokenStr);

        if (CC.bNotNil(tokenStr)) {
            final String token = tokenStr;

            final JSONObject mJson = new JSONObject();
            Observable.fromCallable(() -> {
                        String result = null;
                        try {
                            URL mURL = new URL(kActRegisterURL);
                            HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

                            if (mUrlConnection != null) {
                                mUrlConnection.setDoOutput(true); // 출력 허용 (입력은 기본적으로 허용)
                                mUrlConnection.setRequestMethod("POST"); // POST 방식
                                mUrlConnection.setConnectTimeout(5 * 1000); // 5초
                                mUrlConnection.setReadTimeout(5 * 1000); // 5초
                                mUrlConnection.setRequestProperty("Content-Type", "application/json");

                                mUrlConnection.setRequestProperty("charset", "utf-8");

                                OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());
                                outStream.write(mJson.toString());
                                outStream.flush();

                                /* 서버로부터 응답 수신 */
                                Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
                                StringBuffer b = new StringBuffer();
                                for (int ch; (ch = is.read()) != -1; ) {
                                    b.append((char) ch);
                                }
                                result = b.toString();

                                Log.i("resultJSON:", "result = " + result);
                                is.close();
                                mUrlConnection.disconnect();
                                outStream.close();
                            }
                            return result;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty result reaches the subscriber, which warns on the UI thread.
                            result = "";
                        }

                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {
                        // Same order as insert_push_devices_table: doOnSubscribe fills mJson
                        // before the io task writes it. After setLogout both user fields are empty
                        // strings, and the server receives them that way.
                        final String user_id = CC.config_setting.getString("user identifier", "");
                        final String user_n = CC.config_setting.getString("user unique number", "");

                        try {
                            mJson.put("appid", CC.kAppId);
                            mJson.put("task", "matching_user");
                            mJson.put("token", token);
                            mJson.put("user_id", user_id);
                            mJson.put("user_n", user_n);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .subscribe(result -> {                              //called with the data emitted by the task
                                System.out.println("Result: " + result);
                                if (result != null && !result.isEmpty()) {
                                    try {
                                        JSONObject curResultJSON = new JSONObject(result);
                                        final String curResultStr = curResultJSON.optString("result");

                                        // optString returns "" for a missing result key, and that
                                        // also counts as a failed match.
                                        if (!curResultStr.equals("success")) {
                                            CC.warning_matchingUserID(context);
                                        }
                                    } catch (JSONException e) {
                                        CC.warning_matchingUserID(context);
                                        e.printStackTrace();
                                    }
                                } else {
                                    CC.warning_matchingUserID(context);     //결과값이 없으면
                                }
                            }, e -> System.err.println("Error: " + e.getMessage())
                    );
        } else {
            Log.i("matchingUserID", "null");
        }
    }
    /**
     * Sends a matching_user_id task pairing the device ID with a user ID and number through
     * register_push_device; setLogout passes two empty strings.
     */
    public static void matching_userID_userN (String userID, String userN) {
        String params = "udid=" + CC.getDeviceUID().trim();
        params += "&user_id=" + userID;
        params += "&user_n=" + userN;

        params += "&task=matching_user_id";
        CC.register_push_device(params);
    }

    /**
     * Posts the token and stored app version synchronously on the calling thread, blocking it for
     * up to the 8-second connect and read timeouts. The StrictMode thread policy is replaced for
     * the calling thread so the network call is allowed there, and that policy stays in place
     * after the method returns. The reply is only logged.
     */
    public static void app_ver_update_PushDeviceTable(String _token) {
        Log.d("홍길", "동 ");

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        try {
            URL mURL = new URL("https://mall.shopsite.example/APNS_GPMall/app_ver_update_android.php");
            HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

            String params = "token=" + _token;
            params += "&appversion=" + CC.config_setting.getString("CFBundleVersion", "");

            mUrlConnection.setDoOutput(true);
            mUrlConnection.setRequestMethod("POST");
            mUrlConnection.setConnectTimeout(8 * 1000); // 8초 
            mUrlConnection.setReadTimeout(8 * 1000); // 8초

            OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());
            outStream.write(params);
            outStream.flush();

            Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
            StringBuffer b = new StringBuffer();
            for (int ch; (ch = is.read()) != -1; ) {
                b.append((char) ch);
            }

            Log.i("Test", "result = " + b.toString());
            is.close();
            mUrlConnection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on any failure, with no logging. The reply is read as UTF-8 text.
     */
    public static String getStringWithContentsOfURL(String urlString) {
        // Same thread-policy change as app_ver_update_PushDeviceTable. The GET runs on the
        // caller's thread, and no timeouts are set here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        String result = null;
        try {
            URL mURL = new URL( urlString );
            HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

            Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
            StringBuffer b = new StringBuffer();
            for (int ch; (ch = is.read()) != -1; ) {
                b.append((char) ch);
            }

            result = b.toString();
            is.close();
            mUrlConnection.disconnect();

        } catch ( Exception e) {
        }

        return result;
    }

    // 기기고유 ID 갖고 오기
    public static String getDeviceUID() {
        // Returns "" when no device ID is stored. Trimming already happens here, so a caller's own
        // trim changes nothing.
        return CC.config_setting.getString("user device ID", "").trim();
    }

    /**
     * Short toast placed at the screen center instead of the default position.
     */
    public static void toastCenter(Context _this, String msg) {
        Toast toast = Toast.makeText(_this, msg, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Login is judged only by a non-empty "user unique number", which setLogin stores and
     * setLogout blanks.
     */
    public static boolean isLogin() {
        String lnum = CC.config_setting.getString("user unique number", "");
        if (lnum.equals("")) { return false; }
        else { return true; }
    }

    /**
     * Stores the login reply, syncs cookies and matches the push token to the user. After 200 ms
     * it broadcasts "reload" with now_login=yes, refreshes the cart count and finishes the login
     * Activity. cur_json must hold user_n, user_id, name, GLOBALVAL and logtime; getString throws
     * on any missing key before commit, so a partial reply stores nothing and no later step runs.
     * context must be an Activity, and the Handler binds to the calling thread's Looper.
     */
    public static void setLogin(String cur_json, Context context) {
        final Context mContext = context;

        try {
            JSONObject jcur = new JSONObject(cur_json);
            SharedPreferences.Editor editor = CC.config_setting.edit();

            editor.putString("user unique number", jcur.getString("user_n"));
            editor.putString("user identifier", jcur.getString("user_id"));
            editor.putString("user name", jcur.getString("name"));

            editor.putString("GLOBALVAL", jcur.getString("GLOBALVAL"));
            editor.putString("login time", jcur.getString("logtime"));
            editor.commit();

            // 쿠키세팅
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);        // 쿠키 설정을 가능하도록 해준다.

            // CookieSyncManager.getInstance throws unless createInstance ran first. setLogout and
            // loadWebPageToPath call getInstance directly and so rely on an instance already
            // created.
            CookieSyncManager.createInstance(mContext);
            CookieSyncManager.getInstance().sync();         // meaning: Forces sync manager to sync now.

            // Push 토큰과 로그인 유저 매칭
            matchingUserID(context);

            // The delay lets the preference commit and cookie sync land before listeners reload
            // their pages. finish comes last, so the broadcast and the cart refresh still use a
            // live Activity context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent_reload = new Intent("reload");
                    // 로컬 Broadcast 보냄
                    intent_reload.putExtra("now_login", "yes");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent_reload);

                    // 장바구니 상품 수 갱신
                    asyncGetItemSuInCartFromServer(mContext);

                    ((Activity)mContext).finish();      // Login 페이지 종료
                }
            }, 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the cart item count from the URL built by sItemSuJsonURL, stores cartin_su in
     * strItemSuInCart and broadcasts "cart_su_and_recent_update" with kind=cartSu so listeners can
     * refresh. The URL is built inside the callable, so it reflects login state when the task
     * runs. A failed request returns null, which RxJava 3 turns into an error for the error
     * consumer, and no broadcast is sent then.
     */
    public static void asyncGetItemSuInCartFromServer(final Context mContext) {

        Observable.fromCallable(() -> {
                    String sItemSuJsonURL = sItemSuJsonURL();
                    Log.e("kItemSuJsonURL", sItemSuJsonURL);

                    String result = null;

                    try {
                        URL mURL = new URL(sItemSuJsonURL);

                        HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

                        if (mUrlConnection != null) {
                            // The method is POST, but no request body is written; all input
                            // travels in the un query parameter.
                            mUrlConnection.setDoOutput(true);  // 출력 허용 (입력은 기본적으로 허용)
                            mUrlConnection.setRequestMethod("POST"); // POST 방식
                            mUrlConnection.setConnectTimeout(8 * 1000); // 8초   연결될때 까지 시간
                            mUrlConnection.setReadTimeout(8 * 1000); // 8초  자료 읽기 시간

                            /* 서버로부터 응답 수신 */
                            Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");

                            StringBuffer b = new StringBuffer();
                            for (int ch; (ch = is.read()) != -1; ) {
                                b.append((char) ch);
                            }

                            result = b.toString();

                            Log.i("asyncGetItemSuInCartFromServer", "result = " + result);

                            is.close();
                            mUrlConnection.disconnect();
                        }

                        return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {              //called with the data emitted by the task
                            try {
                                // A reply that is not JSON throws JSONException here, which keeps
                                // the old count and sends no broadcast.
                                JSONObject j_data = new JSONObject(result);

                                strItemSuInCart = j_data.optString("cartin_su");

                                Intent intentBR = new Intent("cart_su_and_recent_update");
                                intentBR.putExtra("kind", "cartSu");

                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentBR);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            System.out.println("asyncGetItemSuInCartFromServer Result: " + result);
                        }
                        , e -> System.err.println("Error: " + e.getMessage())
                );
    }

    // 로그인 정보와 쿠키를 모두 비우고 세션 초기화
    public static void setLogout(Context context) {
        // Blanks the five login keys, wipes all WebView cookies and puts back only the app-version
        // cookie. It then tells the server twice that the device has no user: matchingUserID sends
        // JSON, and matching_userID_userN sends empty fields. The preferences are committed before
        // matchingUserID runs, so isLogin is already false there and a failed match cannot loop
        // back into another logout.
        final Context mContext = context;
        SharedPreferences.Editor editor = CC.config_setting.edit();
        editor.putString("user unique number", "");
        editor.putString("user identifier", "");
        editor.putString("user name", "");

        editor.putString("GLOBALVAL", "");
        editor.putString("login time", "");
        editor.commit();

        // 쿠키도 싹 비우자
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        // Together these clear both session and persistent cookies for every domain.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // 앱 버전 쿠키는 다시 세팅
        cookieManager.setCookie("https://.shopsite.example", String.format("setMALLVER=%s", config_setting.getString("CFBundleVersion", "2.00")));

        CookieSyncManager.getInstance().sync();    // Forces sync manager to sync now.

        // 로그아웃 과 같이 바로 token 매칭이 갱신되도록 처리
        matchingUserID(mContext);

        // 서버에서 매칭된 유저 정보를 비운다
        matching_userID_userN("", "");
    }

    /**
     * Blanks the stored remote-notification JSON rather than removing it, so readers get ""
     * instead of their own default.
     */
    public static void clearRemoteNotification() {
        SharedPreferences.Editor editor = CC.config_setting.edit();
        editor.putString("json of remote notification", "");
        editor.commit();
    }

    /**
     * Opens GoWebPage with the path in the toPath extra; startActivity runs on the given context
     * with no flags added.
     */
    public static void actionOpen_ByWebPageView(String toPath, Context context) {
        Intent intent = new Intent(context, GoWebPage.class);
        intent.putExtra("toPath", toPath);
        context.startActivity(intent);
    }

    // 저장된 OurApps 목록에서 앱ID 의 scheme 찾기
    public static String getSchemeForAppID(String p_kAppId) {
        String our_apps_value = (String) ObjectSerializer.deserialize(CC.config_setting.getString("our apps array", null));        //OurApps 용

        try {
            JSONObject mJsonOurApps = new JSONObject(our_apps_value);
            return mJsonOurApps.optJSONObject("@List").get(p_kAppId).toString();
        } catch (JSONException | NullPointerException e) {      // 목록이 없거나 저장된 적이 없을 때
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Prefers the internal files directory. The fallback is a hand-built path under /data/data
     * that ends in cache, not files.
     */
    public static String get_file_path(Context context) {
        String p = "";
        if (context.getFilesDir() != null) {
            p = p + context.getFilesDir();                      // 내부 저장소
        } else {
            p = p + String.format("/data/data/%s/cache", context.getPackageName());
        }
        return p;
    }


    /**
     * Formats today as a four-digit year, two-digit month and two-digit day joined by hyphens, in
     * the device's default time zone.
     */
    public static String strTodayDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String DateString = formatter.format(currentTime);

        return DateString;
    }

    // OurApp 이동용 scheme 인지 확인
    public static boolean isFenvaVelURLScheme(String curURLStr) {
        if (curURLStr.startsWith("intent://") || curURLStr.startsWith("godpeoplebibleapps://") || curURLStr.startsWith("godpeoplebrtapps://") || curURLStr.startsWith("godpeoplemallapps://") || curURLStr.startsWith("godpeoplemusicapps://") || curURLStr.startsWith("godpostingapps://") || curURLStr.startsWith("godpeopletongapps://") || curURLStr.startsWith("godpeopletvapps://")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the app-specific external files directory, or, when that is unavailable, a path
     * built the same way under the external storage root; the folder is not created here.
     * asyncSavingImageWithURL writes its downloads into this folder.
     */
    public static String get_cache_path(Context context) {
        String p = "";

        if ( context.getExternalFilesDir(null) != null) {
            p = p + context.getExternalFilesDir(null);          // 외부 앱 전용 저장소

        }
        else {
            String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String sPhysicalName = String.format("%s/Android/data/%s/files", EXTERNAL_PATH, context.getPackageName());
            p = p +  sPhysicalName;
        }

        return p;
    }

    // 최근 썸네일 (base64) 저장
    public static void	saveBase64ThumbString (Context context, String base64Image) {
        // The only method that creates config_setting when it is null, using the private
        // preference file named "config_setting".
        if (CC.config_setting == null) {
            CC.config_setting = context.getSharedPreferences("config_setting", Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = CC.config_setting.edit();
        editor.putString("recent_thumb", base64Image);
        editor.commit();
    }

    /**
     * Chosen over the Object overload when both arguments are typed String. A null s1 throws
     * inside equals and becomes false, so two nulls also give false.
     */
    public static boolean bEqual(String s1, String s2) {
        try {
            if (s1.equals(s2)) { return true; }
            else { return false; }
        } catch (Exception e) {
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 공용 DFT 찾기 저장 호출
    ///////////////////////////////////////////////////////////////////////////////////////


    // 汎用 String 값 갖고 오기
    public static String DFTStr(String tagName, String dftVal) {
        // Thin readers of config_setting with a default. The typed getters throw
        // ClassCastException when the key holds a value of another type.
        return CC.config_setting.getString(tagName, dftVal);
    }

    // 汎用 int 값 갖고 오기
    public static int  DFTInt(String tagName, int dftVal) {
        return CC.config_setting.getInt(tagName, dftVal);
    }

    // 汎用 Boolean 값 갖고 오기
    public static boolean DFTBis(String tagName, boolean dftVal) {
        return CC.config_setting.getBoolean(tagName, dftVal);
    }

    // 汎用 Obj 값 갖고 오기 in Default
    public static Object  DFTObj(String tagName, String dftSerialized) {
        // The default is itself a serialized string, so it passes through
        // ObjectSerializer.deserialize exactly like a stored value.
        return ObjectSerializer.deserialize(CC.config_setting.getString(tagName, dftSerialized));
    }

    // 汎用 Dictionary 값 갖고 오기 in Default
    public static Object  DFTDic(String tagName, String dftDicSerialized) {
        // Same as DFTObj; the Dic and Arr names add no check of the result type.
        return DFTObj(tagName, dftDicSerialized);
    }

    // 汎用 Array 값 갖고 오기 in Default
    public static Object  DFTArr(String tagName, String dftArrSerialized) {
        return DFTObj(tagName, dftArrSerialized);
    }


    public static String getLoginUserN() {
        return DFTStr("user unique number", "");
    }

    public static String getLoginUserId() {
        return DFTStr("user identifier", "");
    }

    /**
     * Stored names are URL-encoded text, so decoding turns "A+B" into "A B" and "%41" into "A". If
     * decoding fails, for example on a stray "%", the raw stored value is returned.
     */
    public static String getLoginUserName() {
        String cur_name = "";
        try {
            String dft_str = DFTStr("user name", "");
            cur_name = URLDecoder.decode(dft_str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            cur_name = DFTStr("user name", "");
        }

        return cur_name;
    }

    /**
     * Falls back to "1.0" here, while other readers of the same key use "2.10", "2.00", "1.000" or
     * "" as their own defaults.
     */
    public static String sAppVer() { return DFTStr("CFBundleVersion", "1.0"); }

    public static boolean isDevelopeMode() {
        return DFTBis("is develope mode", false);
    }

    /**
     * apply writes to disk in the background, unlike the commit calls elsewhere. isDevelopeMode
     * still sees the new value at once, because apply updates the in-memory preferences first.
     */
    public static void setDevelopeMode(boolean bMode) {
        SharedPreferences.Editor editor = CC.config_setting.edit();
        editor.putBoolean("is develope mode", bMode);
        editor.apply();
    }

    /**
     * True only when the stored login id equals one of the two fixed ids.
     */
    public static boolean isDeveloper() {
        return CC.bEqual(getLoginUserId(), CC.kDeveloperUserID) || CC.bEqual(getLoginUserId(), "devuser02");
    }

    /**
     * Takes the goods code through its single %s; sGoodsPageURLFormat lets a stored value override
     * it.
     */
    public static final String	kGoodsPageURLFormat		= "https://mall.shopsite.example/apps_page/?G=%s";
    /**
     * Base address only; sItemSuJsonURL appends "?un=%s" when no stored format exists.
     */
    public static final String	kItemSuJsonURL			= "https://mall.shopsite.example/apps_page/_json_item_su_in_cart.php";
    public static final String	kGotoCartPageURL		= "https://mall.shopsite.example/apps_page/?GO=a3_cart#hdft";
    public static final String	kGotoSearchPageURL		= "https://mall.shopsite.example/apps_page/?GO=a3_search";
    public static final String	kMessagePageURLFormat	= "https://mall.shopsite.example/apps_page/?GO=a3_mp_message&no=%s";

    /**
     * Its %s receives the app version through sCategoryJsonURL.
     */
    public static final String	kCategoryJsonURL		= "https://mall.shopsite.example/apps_page/_json_base_categories.php?app_ver=%s";

   public static final String	kPushBoxPageURL			= "https://mall.shopsite.example/apps_page/a3_push_banner.php";

 /**
  * Its %s receives the target link in loadWebPageToPath.
  */
 public static final String kInitCookieURLFormat = "https://ps.shopsite.example/forApp_startWithCookie.html?%s";


    /**
     * params go after "?" as they are, so "a=1&b=2" gives the route address ending in "?a=1&b=2".
     */
    public static String RoutePath(String params) {
        return String.format("https://ps.shopsite.example/route/?%s", params);
    }

    /**
     * Suffix test on the host: "mall.shopsite.example" matches ".shopsite.example", but the bare
     * "shopsite.example" does not, because the suffix starts with a dot. An unparseable URL
     * returns false.
     */
    public static boolean isCookieDomain(String pageURL) {
        try {
            String hostStr = new URL(pageURL).getHost();

            if (hostStr.endsWith(kCookieDomain)) { return true; }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isMallHost(String hostStr) {
        // Exact match against the live or the dev mall host; subdomains of either do not count.
        if (CC.bEqual(hostStr, kMallDomain) || CC.bEqual(hostStr, kMallDomain4Dev)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMallURLs(String pageURL) {
        try {
            String hostStr = new URL(pageURL).getHost();
            if (isMallHost(hostStr)) { return true; }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String sMallHost  () {
        // Dev mode selects the dev mall host; otherwise the live host is returned.
        return (isDevelopeMode()) ? CC.kMallDomain4Dev : kMallDomain;
    }

    // 개발모드시 mall4-dev 제어서버로 바꿔버림
    public static String sReplaceHost(String _URL) {
        // In dev mode, every occurrence of the live mall domain is replaced. The dev domain does
        // not contain the live domain text, so applying this twice gives the same result.
        String ret = _URL;

        if (isDevelopeMode()) {
            ret = ret.replace(CC.kMallDomain, CC.kMallDomain4Dev);
        }

        return ret;
    }

    public static String sPageURLFormat() {
        // Stored formats may use "%@" placeholders, which are turned into "%s" after the host swap
        // so String.format can fill them. The default has two %s: the path first, then the query.
        return sReplaceHost(DFTStr("PageURLFormat", "https://mall.shopsite.example%s?%s")).replace("%@", "%s");
    }

    public static String sPageURLPrefixSsl() {
        return sReplaceHost(DFTStr("PageURLPrefixSsl", "https://mall.shopsite.example/"));
    }

    public static String sCategoryJsonURL() {
        // Example: with no stored format, live mode and version "5.40", the result is the category
        // address ending in "?app_ver=5.40".
        return String.format(sReplaceHost(DFTStr("CategoryJsonURLFormat", kCategoryJsonURL)).replace("%@", "%s"), sAppVer());
    }

    public static String sItemSuJsonURL() {
        // Logged-in users are identified by their user number and visitors by the persistent hit
        // number. Example: user number "123" with no stored format gives the item-count address
        // ending in "?un=123".
        String _para = (isLogin()) ? getLoginUserN(): getHitUniqueN();
        return String.format(sReplaceHost(DFTStr("ItemSuJsonURLFormat", kItemSuJsonURL + "?un=%s")).replace("%@", "%s"), _para);
    }

    public static String sGotoHomePageURL() {
        return sReplaceHost(DFTStr("GotoHomePageURL", CC.kMainPageStartURL + "?GO=a3_wmd"));
    }

    public static String sPrefixFinishPageURL() {
        return sReplaceHost(DFTStr("PrefixFinishPageURL", CC.kMainPageStartURL + "?GO=a3_finish"));
    }

    public static String sGotoCartPageURL() { return sReplaceHost(DFTStr("GotoCartPageURL", CC.kMainPageStartURL + "?GO=a3_cart")); }

    public static String sGoodsPageURLFormat() { return sReplaceHost(DFTStr("GoodsPageURLFormat", kGoodsPageURLFormat)).replace("%@", "%s"); }
    /**
     * Regex matching the app root or a goods, cart, first-order or finish page. The host swap
     * changes it only if a stored value contains the mall domain.
     */
    public static String sHideFooterPageFormat() { return sReplaceHost(DFTStr("HideFooterPageFormat", "(/apps_page/$)|/apps_page/(\\?(G=|GO=a3_cart|GO=a3_order1|GO=a3_finish))")); }

    // 비로그인 방문자용 고유번호 (한번 만들면 저장해서 계속 사용)
    public static String getHitUniqueN() {
        // Creates the visitor number once and reuses it afterwards. apply updates memory at once,
        // so an immediate second call returns the same value.
        String savedUN = DFTStr("persistent hit unique number", "");
        if (bNotNil(savedUN)) {
            return savedUN;
        }

        String newUN = createHitUN();
        CC.config_setting.edit().putString("persistent hit unique number", newUN).apply();
        return newUN;
    }

    // "G" + 3자리 난수 + 현재 초
    public static String createHitUN() {
        // Math.random() lies in [0, 1), so randNum runs from 100 to 999. With randNum 550 the
        // result is "G550" followed by the digits of the current Unix seconds.
        int randNum = (int) (Math.random() * 900) + 100;
        long nowSec = System.currentTimeMillis() / 1000;
        return String.format("G%d%d", randNum, nowSec);
    }



    /**
     * Declared below their first use, but as compile-time constants they are available to all the
     * methods above.
     */
    public static final String kMallDomain = "mall.shopsite.example";          //정식 대문
    public static final String kMallDomain4Dev = "mall4-dev.shopsite.example";        // 개발서버: mall 제어서버


    public static Observable<String> checkAllowRcvPushAsyncTask () {
        // Returns a cold Observable that, once subscribed, asks the register endpoint for the
        // push-permission state of the stored token, emits the raw reply and completes, or calls
        // onError on any exception. No scheduler is applied, so the subscriber's thread runs the
        // request and the caller must add subscribeOn to keep it off the UI thread.
        return Observable.create(emitter -> {
            String registratedToken = CC.config_setting.getString("registrated token(FCM)", "");
            final JSONObject mJson = new JSONObject();
            try {
                URL mURL = new URL(kActRegisterURL);
                HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();
                if (mUrlConnection != null) {
                    mJson.put("appid", kAppId);
                    mJson.put("task", "get_allow_rcv_push");
                    mJson.put("token", registratedToken);

                    mUrlConnection.setDoOutput(true); // 출력 허용 (입력은 기본적으로 허용)
                    mUrlConnection.setRequestMethod("POST"); // POST 방식
                    mUrlConnection.setConnectTimeout(5 * 1000); // 5초
                    mUrlConnection.setReadTimeout(5 * 1000); // 5초
                    mUrlConnection.setRequestProperty("Content-Type", "application/json");
                    mUrlConnection.setRequestProperty("charset", "utf-8");

                    OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());
                    outStream.write(mJson.toString());
                    outStream.flush();
                    /* 서버로부터 응답 수신 */
                    Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
                    StringBuffer b = new StringBuffer();
                    for (int ch; (ch = is.read()) != -1; ) {
                        b.append((char) ch);
                    }
                    String result = b.toString();
                    Log.i("resultJSON:", "result = " + result);
                    is.close();
                    mUrlConnection.disconnect();
                    outStream.close();

                    // On success exactly one value is emitted, followed by completion.
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
        });
    }

    public static Observable<String> allowRcvPushAsyncTask(boolean allowPush, boolean allowAdvert, boolean allowQuiz) {
        // Cold Observable that sends the three switches as "enabled" or "disabled" with the stored
        // token under the set_allow_rcv_push task and emits the raw reply. Example: (true, false,
        // true) sends allowpush enabled, allowadvert disabled and allowquiz enabled. As with the
        // check task, the caller chooses the thread.
        return Observable.create(emitter -> {
            try {
                String _udid = getDeviceUID();
                String registratedToken = CC.config_setting.getString("registrated token(FCM)", "");
                Log.v("registratedToken", registratedToken);
                final JSONObject mJson = new JSONObject();

                try {
                    URL mURL = new URL(kActRegisterURL);
                    HttpURLConnection mUrlConnection = (HttpURLConnection) mURL.openConnection();

                    if (mUrlConnection != null) {
                        mJson.put("appid", CC.kAppId);
                        mJson.put("task", "set_allow_rcv_push");
                        mJson.put("token", registratedToken);
                        mJson.put("allowpush", (allowPush) ? "enabled":"disabled");
                        mJson.put("allowadvert", (allowAdvert) ? "enabled":"disabled");
                        mJson.put("allowquiz", (allowQuiz) ? "enabled":"disabled");

                        mUrlConnection.setDoOutput(true); // 출력 허용 (입력은 기본적으로 허용)
                        mUrlConnection.setRequestMethod("POST"); // POST 방식
                        mUrlConnection.setConnectTimeout(5 * 1000); // 5초
                        mUrlConnection.setReadTimeout(5 * 1000); // 5초
                        mUrlConnection.setRequestProperty("Content-Type", "application/json");
                        mUrlConnection.setRequestProperty("charset", "utf-8");

                        OutputStreamWriter outStream = new OutputStreamWriter(mUrlConnection.getOutputStream());
                        outStream.write(mJson.toString());
                        outStream.flush();

                        /* 서버로부터 응답 수신 */
                        Reader is = new InputStreamReader(mUrlConnection.getInputStream(), "UTF-8");
                        StringBuffer b = new StringBuffer();
                        for (int ch; (ch = is.read()) != -1; ) {
                            b.append((char) ch);
                        }
                        String result = b.toString();
                        Log.i("resultJSON:", "result = " + result);
                        is.close();
                        mUrlConnection.disconnect();
                        outStream.close();

                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }

            } catch (Exception e) {
                // The outer catch reports failures that arise outside the request block, such as
                // reading preferences, as onError.
                emitter.onError(e);
            }
        });
    }

    /**
     * Same as strTodayDate, with 24-hour hours, minutes and seconds added after a space.
     */
    public static String strTodayDateTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String DateString = formatter.format(currentTime);

        return DateString;
    }


    // 현재 창 너비(dp)로 WindowSizeClass 구하기
    public static WindowSizeClass computeWindowSizeClasses(Context p_context) {
        // Converts the current window width from pixels to dp, buckets it at 600 and 840 dp, then
        // downgrades MEDIUM or EXPANDED to COMPACT unless isTabletOrLargeDevice agrees. Example:
        // 1800 px at density 2.0 is 900 dp and EXPANDED, but becomes COMPACT on a device not
        // judged a tablet. 1080 px at density 2.625 is about 411 dp, which is COMPACT. p_context
        // must be an Activity, since it is cast for the window metrics.
        float _width_dp = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics((Activity)p_context).getBounds().width() / p_context.getResources().getDisplayMetrics().density;
        WindowSizeClass _wsc = null;

        if (_width_dp < CC.WIDTH_DP_MEDIUM_LOWER_BOUND) { _wsc = WindowSizeClass.COMPACT; }
        else if (_width_dp < CC.WIDTH_DP_EXPANDED_LOWER_BOUND) { _wsc = WindowSizeClass.MEDIUM; }
        else { _wsc = WindowSizeClass.EXPANDED; }

        // 태블릿/대화면 기기가 아니면 COMPACT 로 처리
        if (_wsc != WindowSizeClass.COMPACT && !isTabletOrLargeDevice(p_context)) {
            _wsc = WindowSizeClass.COMPACT;
        }

        return _wsc;
    }

    /**
     * Buckets returned by computeWindowSizeClasses, from narrowest to widest.
     */
    public enum WindowSizeClass {
        COMPACT, MEDIUM, EXPANDED
    }

    /**
     * Lower edges in dp: below 600 is COMPACT, from 600 to just under 840 is MEDIUM, and 840 or
     * more is EXPANDED.
     */
    private static final int WIDTH_DP_MEDIUM_LOWER_BOUND = 600;
    private static final int WIDTH_DP_EXPANDED_LOWER_BOUND = 840;


    /**
     * On Android 11 and later, a current window at least 600 dp wide is enough by itself.
     * Otherwise all three checks must hold: a smallest width of 600 dp or more, no telephony
     * feature, and a long-to-short side ratio under 1.8.
     */
    public static boolean isTabletOrLargeDevice(final Context context) {
        // 여러 기준을 조합하여 판단
        // 1. 최소 화면 너비 기반
        boolean isWidthBased = context.getResources().getConfiguration()
                .smallestScreenWidthDp >= 600;

        // 2. 디바이스 기능 기반 (전화 기능이 없으면 태블릿일 가능성 높음)
        boolean hasPhoneFeature = context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        // 3. 화면 비율 기반 (태블릿은 일반적으로 더 넓은 비율)
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The longer side is divided by the shorter, so orientation does not matter: 2560x1600
        // gives 1.6 and passes, while 2400x1080 gives about 2.22 and fails.
        float aspectRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels) /
                Math.min(metrics.widthPixels, metrics.heightPixels);
        boolean isWideAspectRatio = aspectRatio < 1.8;

        boolean isTabletCandidate = isWidthBased && !hasPhoneFeature && isWideAspectRatio;

        // 4. Android 11 이상에서는 WindowMetrics로 최종 검증
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            // A narrower window on Android 11 or later does not return false here; control falls
            // through to the candidate result.
            if (windowManager != null) {
                android.view.WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                int dpWidth = (int) (windowMetrics.getBounds().width() /
                        context.getResources().getDisplayMetrics().density);
                if (dpWidth >= 600) {
                    return true;
                }
            }
        }

        return isTabletCandidate;
    }

}
