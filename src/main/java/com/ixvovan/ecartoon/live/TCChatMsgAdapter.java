/*
 * Builds each chat row in code as a full-width FrameLayout holding one wrap-content TextView, and
 * reuses recycled rows through the TextView stored as the row's tag. getCount and getItem read the
 * caller's list directly, not a copy. For every position the whole spanned text is rebuilt,
 * because a recycled view still carries the previous entity's text and colours.
 */
package com.ixvovan.ecartoon.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the live-room chat: "name: text" on a dark translucent bubble, the sender's name
 * highlighted. Notices (type 1 and 2, e.g. "通知: xx加入直播") are written all in the highlight
 * color. The list is the caller's own; it adds entities and calls notifyDataSetChanged.
 */
public class TCChatMsgAdapter extends BaseAdapter {

    private static final int COLOR_NAME = 0xFFFFC107;
    private static final int COLOR_NOTICE = 0xFFFFE082;

    private final Context mContext;
    private final List<TCChatEntity> mList;

    public TCChatMsgAdapter(Context context, List<TCChatEntity> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TCChatEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            FrameLayout row = new FrameLayout(mContext);
            // AbsListView parameters because the row goes straight into a list; the 2dp of padding
            // above and below spaces the bubbles apart.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int vertical = dp(2);
            row.setPadding(0, vertical, 0, vertical);

            textView = new TextView(mContext);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padH = dp(8);
            int padV = dp(4);
            textView.setPadding(padH, padV, padH, padV);
            GradientDrawable bubble = new GradientDrawable();
            bubble.setColor(0x66000000);
            bubble.setCornerRadius(dp(12));
            textView.setBackgroundDrawable(bubble);
            // Wrap-content inside a full-width row keeps the bubble only as wide as its text.
            row.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(textView);
            convertView = row;
        } else {
            // Relies on convertView coming from this adapter, whose rows always carry their
            // TextView as tag.
            textView = (TextView) convertView.getTag();
        }

        TCChatEntity entity = getItem(position);
        // A null name or text becomes empty, so the appends and span lengths still work.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        String content = entity.getContext() == null ? "" : entity.getContext();
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(name).append(": ").append(content);
        // Type 0 colours the name and its colon: for the name "Tom" the span covers 0 to 4, which
        // is "Tom:", and the rest stays white. Any other type colours the whole line.
        if (entity.getType() == 0) {
            text.setSpan(new ForegroundColorSpan(COLOR_NAME), 0, name.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text.setSpan(new ForegroundColorSpan(COLOR_NOTICE), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return convertView;
    }

    private int dp(float value) {
        // Truncates to whole px: dp(2) is 3px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
