package com.fenvavel.GODpMall;

import android.app.Activity;

/**
 * Common base of the shop's web screens; they use only Activity's own members.
 */
public class BaseActivity extends Activity {
}
