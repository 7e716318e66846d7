/*
 * Renders a chat conversation from a list of ChatMsgBean for a ListView, one row per message.
 * getView builds each row in code: an optional date line, then the avatar and a text bubble whose
 * side and color depend on msgType. The list is held by reference, so the count follows any
 * changes the caller makes to it.
 */
package com.telvidor.kaku_app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.bean.ChatMsgBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;

import java.util.List;

/**
 * 对话列表：对方的消息 (msgType true) 头像在左，自己的在右；有日期时显示在消息上方
 */
public class WeiXinListViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<ChatMsgBean> list;

	public WeiXinListViewAdapter(Context context, List<ChatMsgBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatMsgBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view tree is built on every call; convertView is not reused.
		ChatMsgBean item = list.get(position);
		// 8dp in pixels; used as the row and bubble padding, and one sixth of the avatar size.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(pad, pad, pad, pad);
		// Only messages with a non-null date get the centred date line above them.
		if (item.getDate() != null) {
			TextView date = new TextView(context);
			date.setText(item.getDate());
			date.setGravity(Gravity.CENTER);
			column.addView(date, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		LinearLayout row = new LinearLayout(context);
		// true puts the row's content at the left, false at the right.
		row.setGravity(item.getMsgType() ? Gravity.LEFT : Gravity.RIGHT);
		ImageView head = new ImageView(context);
		ImageLoaderUtil.displayImage(item.getImage(), head, ImageLoaderUtil.optionsHead);
		TextView text = new TextView(context);
		text.setText(item.getText());
		text.setPadding(pad, pad, pad, pad);
		// Messages from the other side get a white bubble, the user's own a green one.
		text.setBackgroundColor(item.getMsgType() ? 0xFFFFFFFF : 0xFF9FE658);
		text.setTextColor(0xFF000000);
		// At density 2, pad is 16px and the avatar is 96px square.
		int size = 6 * pad;
		// The avatar goes before the text for the other side and after it for own messages, so it
		// sits on the outer edge in both cases.
		if (item.getMsgType()) {
			row.addView(head, size, size);
			row.addView(text);
		} else {
			row.addView(text);
			row.addView(head, size, size);
		}
		column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return column;
	}
}
