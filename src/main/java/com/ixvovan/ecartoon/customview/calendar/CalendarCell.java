package com.ixvovan.ecartoon.customview.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One day of CalendarView's month grid. It shows the day number (getTextDateValue, no leading
 * zero); days of the neighbouring months are grey (isActiveMonth false); the selected day has a
 * filled circle, today a ring, and a day with a record (setHasRecord) a dot under the number.
 */
public class CalendarCell extends View {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = Color.LTGRAY;
    private static final int COLOR_ACCENT = 0xFF2E7D32;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTextDateValue = "";
    private boolean mActiveMonth;
    private boolean mSelected;
    private boolean mToday;
    private boolean mHasRecord;

    public CalendarCell(Context context) {
        super(context);
        init();
    }

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics()));
    }

    /** Day of month as shown, e.g. "5". */
    public String getTextDateValue() {
        return mTextDateValue;
    }

    /** True when the day belongs to the month the calendar shows. */
    public boolean isActiveMonth() {
        return mActiveMonth;
    }

    /** Marks the day as having a record (a dot under the number). */
    public void setHasRecord(boolean hasRecord) {
        mHasRecord = hasRecord;
        invalidate();
    }

    /** Sets what the cell shows; called by CalendarView when it builds a month. */
    void setDay(int day, boolean activeMonth, boolean today, boolean selected) {
        mTextDateValue = String.valueOf(day);
        mActiveMonth = activeMonth;
        mToday = today;
        mSelected = selected;
        mHasRecord = false;
        invalidate();
    }

    void setCellSelected(boolean selected) {
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        float density = getResources().getDisplayMetrics().density;

        int textColor = mActiveMonth ? COLOR_TEXT : COLOR_OTHER_MONTH;
        if (mSelected) {
            mShapePaint.setStyle(Paint.Style.FILL);
            mShapePaint.setColor(COLOR_ACCENT);
            canvas.drawCircle(cx, cy, radius, mShapePaint);
            textColor = Color.WHITE;
        } else if (mToday) {
            mShapePaint.setStyle(Paint.Style.STROKE);
            mShapePaint.setStrokeWidth(density);
            mShapePaint.setColor(COLOR_ACCENT);
            canvas.drawCircle(cx, cy, radius, mShapePaint);
        }

        mTextPaint.setColor(textColor);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mTextDateValue, cx, baseline, mTextPaint);

        if (mHasRecord) {
            mShapePaint.setStyle(Paint.Style.FILL);
            mShapePaint.setColor(mSelected ? Color.WHITE : COLOR_ACCENT);
            canvas.drawCircle(cx, cy + radius * 0.65f, 2.5f * density, mShapePaint);
        }
    }
}
