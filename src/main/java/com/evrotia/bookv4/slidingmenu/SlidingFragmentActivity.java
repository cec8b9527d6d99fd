package com.evrotia.bookv4.slidingmenu;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FragmentActivity whose content view sits in a SlidingMenu, with a left menu (the behind view)
 * and an optional right menu beside it.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	/** The sliding menu that holds the content view and both menus. */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Sets the left menu (the behind view) from a layout. */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
	}

	/** Opens or closes the left menu. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	/** Opens the right menu. */
	public void showSecondaryMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false);
		setContentView(view, view.getLayoutParams());
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view, params);
		super.setContentView(slidingMenu);
	}
}
