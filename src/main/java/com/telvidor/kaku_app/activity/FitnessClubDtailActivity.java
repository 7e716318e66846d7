/*
 * Detail screen with a fixed title and layout, a back logo, and a right-hand image whose click
 * listener does nothing.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.view.View;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;

public class FitnessClubDtailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setTitleText("xxx健身俱乐部");
		setAbContentView(R.layout.fitness_club_detail);
		setLogo(R.drawable.button_selector_back);
		View rightView = addImgRightView(R.drawable.partin_club_bg);
		rightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

}
