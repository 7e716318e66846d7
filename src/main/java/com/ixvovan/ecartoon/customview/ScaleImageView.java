package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture thumbnail that keeps a square shape: its height follows the width it is given, so a
 * row of three thumbnails sharing the width gives three equal squares.
 */
public class ScaleImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public ScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A scaleType given in the layout wins; otherwise the picture fills the square.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
