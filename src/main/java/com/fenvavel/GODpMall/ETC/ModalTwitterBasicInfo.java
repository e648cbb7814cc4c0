package com.fenvavel.GODpMall.ETC;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The Twitter login state shared by the share screens.
 */
public class ModalTwitterBasicInfo {
    public static boolean TwitLogin = false;
    public static String TWIT_KEY_TOKEN = "";
    public static String TWIT_KEY_TOKEN_SECRET = "";

    public static Twitter TwitInstance;
    public static RequestToken TwitRequestToken;
    public static AccessToken TwitAccessToken;
    public static String TwitScreenName;
}
