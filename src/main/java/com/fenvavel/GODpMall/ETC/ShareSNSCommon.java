package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Hands the title and link of an outside page to the app's share screen for snsKind (twtr, ktalk,
 * kstory) or to Facebook's share dialog (fbook), then closes.
 */
public class ShareSNSCommon extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sTitle = getIntent().getStringExtra("sTitle");
        String sLink = getIntent().getStringExtra("sLink");
        String snsKind = getIntent().getStringExtra("snsKind");
        if (sTitle == null) sTitle = "";
        if (sLink == null) sLink = "";

        if ("twtr".equals(snsKind)) {
            Intent intent = new Intent(this, ModalTwitterWrite.class);
            intent.putExtra("sMessage", String.format("%s\n⇢ %s ", sTitle, sLink));
            startActivity(intent);
        } else if ("ktalk".equals(snsKind)) {
            Intent intent = new Intent(this, ModalKakaoWrite.class);
            intent.putExtra("sMessage", String.format("%s\n⇢ %s ", sTitle, sLink));
            intent.putExtra("sLink", sLink);
            startActivity(intent);
        } else if ("kstory".equals(snsKind)) {
            Intent intent = new Intent(this, ModalKakaoStoryWrite.class);
            intent.putExtra("sTitle", sTitle);
            intent.putExtra("sExplain", "");
            intent.putExtra("sLink", sLink);
            intent.putExtra("sImage", "");
            startActivity(intent);
        } else if ("fbook".equals(snsKind)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(sLink))
                    .build();
            new ShareDialog(this).show(content);
        }

        finish();
    }
}
