/*
 * A WebView subclass that reports vertical scroll changes to an optional listener and tells
 * MainActivity.setViewPagerStatusFromWebview about touch and over-scroll events. A touch-down
 * passes false and an over-scroll passes true. canScrollHor reports whether the content has
 * horizontal room left in a given direction.
 */
package com.fenvavel.GODpMall.ETC;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.fenvavel.GODpMall.MainActivity;

public class GPBibleWebView extends WebView   {
    
    /**
     * Stays null until setOnScrollChangedCallback is called, and null means no listener is
     * notified.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public GPBibleWebView(final Context context)
    {
        this(context, null);
    }

    public GPBibleWebView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GPBibleWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    
    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        if(mOnScrollChangedCallback != null)
        {
            // Only the vertical positions are forwarded, the new top t and the old top oldt, even
            // though the interface parameters are named l and t.
            mOnScrollChangedCallback.onScroll(t, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

	@Override
	public boolean pageDown(boolean bottom) {
		return super.pageDown(bottom);
	}

	@Override
	public int computeVerticalScrollExtent() {
		return super.computeVerticalScrollExtent();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public boolean canScrollHor (int direction)
	{
		Log.v("canScrollHor", "called");
    	final int offset = computeHorizontalScrollOffset();
        // Scrollable distance is total width minus visible width, e.g. range 1000 and extent 400
        // give 600.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        // A zero range means the content fits exactly, so no direction can scroll.
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            // With a range of 600, an offset of 598 returns true and 599 returns false, so the
            // last pixel counts as the edge.
            return offset < range - 1;  
        }
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		// Any over-scroll, horizontal or vertical, reports true.
		MainActivity.setViewPagerStatusFromWebview(true);
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK){
	    case MotionEvent.ACTION_DOWN:
	    	MainActivity.setViewPagerStatusFromWebview(false);
	        break;
		}
		// Always returns true, so every touch event counts as consumed whatever the superclass
		// returned.
		return true;
	}

	public static interface OnScrollChangedCallback
    {
        public void onScroll(int l, int t);
    }
    
    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
