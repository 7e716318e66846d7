package com.ixvovan.ecartoon.customview.wheel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jmvc.util.DateUtil;
import com.jmvc.util.StrUtil;

/**
 * Sets up the wheel pickers that the screens show in a bottom dialog (BaseActivity.showDialog).
 * The OK button writes the picked value into the given TextView and closes the dialog; the
 * cancel button only closes it.
 */
public class AbWheelUtil {

    private static final int[] BIG_MONTHS = {1, 3, 5, 7, 8, 10, 12};
    private static final int[] LITTLE_MONTHS = {4, 6, 9, 11};

    /**
     * Date picker of three wheels (year, month, day). The years run from startYear to
     * startYear + endYearOffset; the wheels open on defaultYear/defaultMonth/defaultDay (month
     * 1-12) and the day wheel always holds the days of the picked month. OK writes the date as
     * "yyyy-MM-dd"; with initStart the text gets the default date at once.
     */
    public static void initWheelDatePicker(Context context, final TextView mText,
                                           final AbWheelView mWheelViewY, final AbWheelView mWheelViewM,
                                           final AbWheelView mWheelViewD, Button okBtn, Button cancelBtn,
                                           int defaultYear, int defaultMonth, int defaultDay,
                                           final int startYear, int endYearOffset, boolean initStart) {
        mWheelViewY.setAdapter(new AbNumericWheelAdapter(startYear, startYear + endYearOffset));
        mWheelViewY.setCyclic(true);
        mWheelViewY.setLabel("年");
        mWheelViewY.setCurrentItem(defaultYear - startYear);

        mWheelViewM.setAdapter(new AbNumericWheelAdapter(1, 12));
        mWheelViewM.setCyclic(true);
        mWheelViewM.setLabel("月");
        mWheelViewM.setCurrentItem(defaultMonth - 1);

        mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, daysOfMonth(defaultYear, defaultMonth)));
        mWheelViewD.setCyclic(true);
        mWheelViewD.setLabel("日");
        mWheelViewD.setCurrentItem(defaultDay - 1);

        AbOnWheelChangedListener monthDaysListener = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                int year = startYear + mWheelViewY.getCurrentItem();
                int month = mWheelViewM.getCurrentItem() + 1;
                int days = daysOfMonth(year, month);
                if (mWheelViewD.getAdapter() == null || mWheelViewD.getAdapter().getItemsCount() != days) {
                    // setAdapter keeps the day index, moved back to the last day if it no longer fits
                    mWheelViewD.setAdapter(new AbNumericWheelAdapter(1, days));
                }
            }
        };
        mWheelViewY.addChangingListener(monthDaysListener);
        mWheelViewM.addChangingListener(monthDaysListener);

        if (initStart) {
            mText.setText(StrUtil.dateTimeFormat(defaultYear + "-" + defaultMonth + "-" + defaultDay));
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = mWheelViewY.getAdapter().getItem(mWheelViewY.getCurrentItem());
                String month = mWheelViewM.getAdapter().getItem(mWheelViewM.getCurrentItem());
                String day = mWheelViewD.getAdapter().getItem(mWheelViewD.getCurrentItem());
                mText.setText(StrUtil.dateTimeFormat(year + "-" + month + "-" + day));
                closeDialog(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(v);
            }
        });
    }

    /**
     * Time picker of two wheels (hour 0-23, minute 0-59) opening on defaultHour:defaultMinute.
     * OK writes the time as "HH:mm"; with initStart the text gets the default time at once.
     */
    public static void initWheelTimePicker3(Context context, final TextView mText,
                                            final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
                                            Button okBtn, Button cancelBtn,
                                            int defaultHour, int defaultMinute, boolean initStart) {
        mWheelViewHH.setAdapter(new AbNumericWheelAdapter(0, 23));
        mWheelViewHH.setCyclic(true);
        mWheelViewHH.setLabel("时");
        mWheelViewHH.setCurrentItem(defaultHour);

        mWheelViewMM.setAdapter(new AbNumericWheelAdapter(0, 59));
        mWheelViewMM.setCyclic(true);
        mWheelViewMM.setLabel("分");
        mWheelViewMM.setCurrentItem(defaultMinute);

        if (initStart) {
            mText.setText(time(defaultHour, defaultMinute));
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mText.setText(time(mWheelViewHH.getCurrentItem(), mWheelViewMM.getCurrentItem()));
                closeDialog(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(v);
            }
        });
    }

    /** The same picker as initWheelTimePicker3. */
    public static void initWheelTimePicker2(Context context, TextView mText, AbWheelView mWheelViewHH,
                                            AbWheelView mWheelViewMM, Button okBtn, Button cancelBtn,
                                            int defaultHour, int defaultMinute, boolean initStart) {
        initWheelTimePicker3(context, mText, mWheelViewHH, mWheelViewMM, okBtn, cancelBtn, defaultHour,
                defaultMinute, initStart);
    }

    /**
     * Weight picker in the screen itself: kilograms from start to end, then two decimals, one
     * wheel each. Each turn writes the weight into mText, for example "65.50".
     */
    public static void initWheelKG(Context context, final TextView mText, final AbWheelView mWheelView1,
                                   final AbWheelView mWheelView2, final AbWheelView mWheelView3,
                                   final int start, int end) {
        mWheelView1.setAdapter(new AbNumericWheelAdapter(start, end));
        mWheelView1.setLabel(".");
        mWheelView2.setAdapter(new AbNumericWheelAdapter(0, 9));
        mWheelView2.setCyclic(true);
        mWheelView3.setAdapter(new AbNumericWheelAdapter(0, 9));
        mWheelView3.setCyclic(true);
        mWheelView3.setLabel("kg");
        AbOnWheelChangedListener listener = new AbOnWheelChangedListener() {
            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                mText.setText((start + mWheelView1.getCurrentItem()) + "." + mWheelView2.getCurrentItem()
                        + mWheelView3.getCurrentItem());
            }
        };
        mWheelView1.addChangingListener(listener);
        mWheelView2.addChangingListener(listener);
        mWheelView3.addChangingListener(listener);
    }

    private static String time(int hour, int minute) {
        return StrUtil.strFormat2(String.valueOf(hour)) + ":" + StrUtil.strFormat2(String.valueOf(minute));
    }

    private static int daysOfMonth(int year, int month) {
        for (int m : BIG_MONTHS) {
            if (m == month) {
                return 31;
            }
        }
        for (int m : LITTLE_MONTHS) {
            if (m == month) {
                return 30;
            }
        }
        return DateUtil.isLeapYear(year) ? 29 : 28;
    }

    /**
     * Closes the dialog that shows the picker. BaseActivity.showDialog keeps no handle on its
     * dialog, so the picker's window is sent a Back key press, which cancels (closes) a dialog.
     */
    public static void closeDialog(View v) {
        View root = v.getRootView();
        if (root == null || root.getParent() == null) {
            return;
        }
        // A picker placed in the screen itself has no dialog to close (Back would leave the screen).
        Context context = v.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).getWindow().getDecorView() == root) {
            return;
        }
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
