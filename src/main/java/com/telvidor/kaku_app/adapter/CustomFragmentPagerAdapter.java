/*
 * Serves a fixed list of fragments to a ViewPager: page n is element n of the list, and the page
 * count is the list size. The list is kept by reference, so changes the caller makes to it show
 * through this adapter.
 */
package com.telvidor.kaku_app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的各页为给定的 Fragment
 */
public class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
