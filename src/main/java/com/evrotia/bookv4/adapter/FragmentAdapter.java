/*
 * Pages over a fixed list of fragments. A null list gives zero pages, and getItem returns null for
 * a null or empty list instead of indexing it.
 */
package com.evrotia.bookv4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments;
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return this.fragments == null ? 0 : this.fragments.size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return (this.fragments == null || this.fragments.size() == 0) ? null : this.fragments.get(position);
	}

}
