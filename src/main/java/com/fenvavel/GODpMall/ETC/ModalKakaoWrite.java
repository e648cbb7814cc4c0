/*
 * The editor text is the only state the send uses. actClickSaveTwitter requires it to be non-empty
 * and requires PageOverAct to report com.kakao.talk installed, then shares it as plain text to
 * that package and closes. Every exit path uses the same finish with the slide-out animation.
 */
package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvavel.GODpMall.CC;
import com.fenvavel.GODpMall.PageOverAct;
import com.fenvavel.GODpMall.R;

/**
 * Shows the intended message in an editor and sends the edited text to KakaoTalk; the image and
 * link extras are only read here.
 */
public class ModalKakaoWrite extends Activity {

    String sMessage=null;
    String sTitle=null;
    String sExplain=null;
    String sLink=null;
    String sImage=null;


    EditText kakao_ET;
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modal_cacao_write);


        sImage=getIntent().getStringExtra("sImage");
        sLink=getIntent().getStringExtra("sLink");




        kakao_ET = (EditText)findViewById(R.id.cacao_ET);


        sMessage=getIntent().getStringExtra("sMessage");

        kakao_ET.setText(sMessage);


        Log.v("sLink", sLink);
    }

    public void actClickSaveTwitter(View v) {


        // Only an empty editor is refused; whitespace alone passes because the length is not
        // trimmed.
        if (kakao_ET.getText().toString().length() < 1) {
            Toast.makeText(getApplicationContext(), "글을 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PageOverAct.getPackageDownloadInstallState("com.kakao.talk", this)) {
            CC.toastCenter(getApplicationContext(), "카카오톡 어플 설치 후 이용해주세요 ^^");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, kakao_ET.getText().toString());
        // setPackage sends the share straight to that one app with no chooser; startActivity
        // throws ActivityNotFoundException if that app cannot take the intent.
        intent.setPackage("com.kakao.talk");
        startActivity(intent);
        closeThisActivity(null);
    }



    @Override public void onBackPressed() { closeThisActivity(null); }
    public void closeThisActivity(View v)
    {
        // Enter animation 0 leaves the screen underneath without animation while
        // activity_translate_out plays for this one.
        finish();
        // 입체적인 애니메이션 전환
        overridePendingTransition(0, R.anim.activity_translate_out);


    }

}
