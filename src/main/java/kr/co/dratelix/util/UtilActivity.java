/*
 * An activity that, when created, only sets its content view from a resource id.
 */
package kr.co.dratelix.util;

import android.app.Activity;
import android.os.Bundle;

import com.fenvavel.GODpMall.R;

public class UtilActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.attr.SharedValue);
    }
}
