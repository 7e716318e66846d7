package com.ixvovan.ecartoon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that shows its own feedback: it dims while pressed and stays faded while disabled, so
 * any background (color or picture) works without a pressed/disabled selector.
 */
public class AutoButtonView extends Button {

    private static final float ALPHA_PRESSED = 0.7f;
    private static final float ALPHA_DISABLED = 0.5f;

    public AutoButtonView(Context context) {
        super(context);
    }

    public AutoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (!isEnabled()) {
            setAlpha(ALPHA_DISABLED);
        } else if (isPressed()) {
            setAlpha(ALPHA_PRESSED);
        } else {
            setAlpha(1f);
        }
    }
}
