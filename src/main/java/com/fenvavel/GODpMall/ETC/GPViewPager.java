/*
 * A ViewPager whose paging can be switched off with setPagingEnabled. While paging is disabled,
 * touch handling, touch interception and child-scroll checks all return false without calling the
 * superclass.
 */
package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GPViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes normally until it is turned off.
     */
    private boolean isPagingEnabled = true;

    public GPViewPager(Context context) {
        super(context);
    }

    public GPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	try
    	{
        // An IllegalArgumentException from the superclass is printed and treated as not
        // intercepting, so the touch goes on to the children.
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    	} catch (IllegalArgumentException e)
    	{
    		e.printStackTrace();
    		return false;
    	}
    }
    
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
    	// While disabled this reports that nothing can scroll.
    	return this.isPagingEnabled && super.canScroll(v, checkV, dx, x, y);
    }
    
    public void removeView(View v){	
        super.removeView(v);
    }
    
    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }
    
    public Boolean getPagingStatus()
    {
    	return isPagingEnabled;
    }
}
