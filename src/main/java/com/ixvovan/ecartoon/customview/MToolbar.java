package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The app's title bar (layout include_toolbar). It is a plain support Toolbar; the centred title
 * is the TextView toolbar_title placed inside it by the layout, which the screens fill themselves.
 */
public class MToolbar extends Toolbar {

    public MToolbar(Context context) {
        super(context);
    }

    public MToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
