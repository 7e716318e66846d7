/*
 * Turns a list of CourseListItem entries into rows showing the start time, a second value chosen
 * by mode, and the member name. getView reuses recycled rows through a holder kept under a keyed
 * tag, then binds from getItem(position) on every call. The hosting BaseActivity supplies both the
 * inflater and the application role that decides whether names are shown.
 */
package com.telvidor.kaku_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.Member;

import java.util.List;

public class FitmessPlanListViewAdapter extends BaseAdapter {
	private List<CourseListItem> list;
	private BaseActivity cxt;
	private LayoutInflater lif;
	/**
	 * A value of 2 puts the meal count in the second column; any other value shows the course.
	 */
	private int mode;

	class viewHolder {
		TextView textView1;
		TextView textView2;
		TextView uname;
		Button edit;
	}

	public FitmessPlanListViewAdapter(BaseActivity cxt,
			List<CourseListItem> list, int mode) {
		super();
		this.list = list;
		this.cxt = cxt;
		this.mode = mode;
		lif = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CourseListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewHolder = null;
		if (convertView == null) {
			convertView = lif.inflate(R.layout.fitnessplan_list_item, null);
			viewHolder = new viewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.uname = (TextView) convertView.findViewById(R.id.uname);
			viewHolder.edit = (Button) convertView.findViewById(R.id.edit);
			// The holder goes under a keyed tag because the plain tag is overwritten with the
			// row's item below. The key must be a resource id, and getTag must use the same one.
			convertView.setTag(R.layout.fitnessplandetail_list_item,
					viewHolder);
		} else {
			viewHolder = (viewHolder) convertView
					.getTag(R.layout.fitnessplandetail_list_item);
		}
		convertView.setTag(getItem(position));
		viewHolder.textView1.setText(getItem(position).getStartTime());
		if (mode == 2) {
			viewHolder.textView2.setText(getItem(position).mealNum);
		} else {
			viewHolder.textView2.setText(getItem(position).getCourse());
		}
		Member m = getItem(position).getMember();
		if (m != null) {
			// Names appear only when the application role is 1. Every other branch writes an empty
			// string, so a recycled row does not keep an earlier member's name.
			if (cxt.getMyApplication().role == 1) {
				viewHolder.uname.setText(m.getName());
			} else {
				viewHolder.uname.setText("");
			}
		} else {
			viewHolder.uname.setText("");
		}

		return convertView;
	}
}
