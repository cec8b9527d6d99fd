/*
 * Pages through a caller-owned list of fragments, keeping page state through
 * FragmentStatePagerAdapter.
 */
package com.evrotia.bookv4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> alFragments) {
		super(fm);
		this.fragments = alFragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Logs the position of the destroyed page.
		Log.i("pager", "No." + position + "被删除了");
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();

	}

	@Override
	public Fragment getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be within range.
		return (fragments == null || fragments.size() == 0) ? null : fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
