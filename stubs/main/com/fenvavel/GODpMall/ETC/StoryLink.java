package com.fenvavel.GODpMall.ETC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Kakao's StoryLink helper, which no package registry serves. It builds KakaoStory's
 * posting link from its arguments and starts it; whether KakaoStory takes it is up to the device.
 */
public class StoryLink {
    private static final String STORY_LINK_URI = "storylink://posting";

    private final Context context;

    private StoryLink(Context context) {
        this.context = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    /** True when an installed app handles KakaoStory's posting link. */
    public boolean isAvailableIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(STORY_LINK_URI));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public void openKakaoLink(Activity activity, String url, String appId, String appVer, String appName,
                              String encoding, Map<String, Object> urlInfo) {
        try {
            StringBuilder link = new StringBuilder(STORY_LINK_URI);
            link.append("?post=").append(URLEncoder.encode(url, encoding));
            link.append("&appid=").append(URLEncoder.encode(appId, encoding));
            link.append("&appver=").append(URLEncoder.encode(appVer, encoding));
            link.append("&apiver=1.0");
            link.append("&appname=").append(URLEncoder.encode(appName, encoding));
            link.append("&urlinfo=").append(URLEncoder.encode(toJson(urlInfo).toString(), encoding));

            activity.startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(link.toString())));
        } catch (UnsupportedEncodingException | JSONException e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(Map<String, Object> urlInfo) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : urlInfo.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String[]) {
                JSONArray array = new JSONArray();
                for (String s : (String[]) value) array.put(s);
                value = array;
            }
            json.put(entry.getKey(), value);
        }
        return json;
    }
}
