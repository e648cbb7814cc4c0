package com.fenvavel.GODpMall.customWidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round red count badge, used for the number of goods in the cart.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(100);
        shape.setColor(Color.rgb(220, 40, 40));
        setBackground(shape);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (22 * getResources().getDisplayMetrics().density));
        setPadding(8, 2, 8, 2);
    }
}
