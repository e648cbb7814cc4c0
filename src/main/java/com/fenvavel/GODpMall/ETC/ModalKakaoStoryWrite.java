/*
 * Hands a title, description, link and image address received as intent extras to
 * StoryLink.openKakaoLink, then closes itself one second later. The extras go into a map keyed
 * title, desc, imageurl (a one-element array) and type, with type set to article. When StoryLink
 * reports its intent unavailable, a long toast is shown and the screen is left open. Back press
 * and closeThisActivity finish with the slide-out animation.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.fenvavel.GODpMall.R;

import java.util.Hashtable;
import java.util.Map;

public class ModalKakaoStoryWrite extends Activity {

    String sTitle=null;
    String sExplain=null;
    String sLink=null;
    String sImage=null;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sTitle=getIntent().getStringExtra("sTitle");
        sExplain=getIntent().getStringExtra("sExplain");
        sLink=getIntent().getStringExtra("sLink");
        sImage=getIntent().getStringExtra("sImage");


        // Hashtable rejects null values, so each of the three extras used here must be present or
        // put throws NullPointerException.
        Map<String, Object> urlInfo = new Hashtable<String, Object>(1);
        urlInfo.put("title", sTitle);
        urlInfo.put("desc", sExplain);
        urlInfo.put("imageurl", new String[]{sImage});
        urlInfo.put("type", "article");



        StoryLink imLink = StoryLink.getLink(getApplicationContext());

        if (!imLink.isAvailableIntent()) {
            Toast.makeText(getApplicationContext(), "카카오스토리가  설치되지 않은 것 같습니다. 확인 부탁드립니다.", Toast.LENGTH_LONG).show();
            return;
        }


        try {
            // This app's own versionName is passed along; the NameNotFoundException catch covers
            // only that lookup.
            imLink.openKakaoLink(this, sLink, getPackageName(), getPackageManager().getPackageInfo(getPackageName(),0).versionName, "온누리몰", "UTF-8", urlInfo);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000); // 1초 후

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    @Override public void onBackPressed() { closeThisActivity(null); }
    public void closeThisActivity(View v)
    {
        finish();
        // 입체적인 애니메이션 전환
        overridePendingTransition(0, R.anim.activity_translate_out);


    }

}
