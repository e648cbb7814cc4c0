package com.fenvavel.GODpMall.kcp;

import android.net.Uri;

import androidx.multidex.MultiDexApplication;

/**
 * Extends MultiDexApplication so the app can load more than one dex file on older Android
 * versions.
 */
public class SampleApplication extends MultiDexApplication
{
	public static final String	s_strLogTag    = "PayACNTSample";

	public static final String	m_strLogTag    = "PaySample";

    /* ========================================================================================== */
    /* I N S T A N C E   M E M B E R   V A R I A B L E                                            */
    /* ========================================================================================== */

    public boolean    b_type        = false;
    /**
     * Shared through the application object, so it outlives any single activity; starts as null.
     */
    public Uri        m_uriResult   = null;

}
