/*
 * Shows a scrollable text page whose action-bar title and body come from the intent extras "title"
 * and "descr". The text view sits inside a ScrollView added to the base class's contentLayout, so
 * long text scrolls.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

/**
 * 介绍：标题为 title，内容为 descr
 */
public class DescriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setLogo(R.drawable.button_selector_back);
		setTitleText(getIntent().getStringExtra("title"));
		ScrollView scroll = new ScrollView(this);
		TextView descr = new TextView(this);
		// 15dp padding on every side, e.g. 30px at density 2.
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		descr.setPadding(padding, padding, padding, padding);
		descr.setText(getIntent().getStringExtra("descr"));
		scroll.addView(descr);
		contentLayout.addView(scroll);
	}
}
