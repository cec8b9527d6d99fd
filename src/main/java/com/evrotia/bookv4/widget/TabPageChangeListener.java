/*
 * Keeps the book store's current tab in step with the pager. Each selected page is written to
 * currIndex before tabSelected runs, while the scroll callbacks are ignored.
 */
package com.evrotia.bookv4.widget;

import android.support.v4.view.ViewPager;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final FragmentBookStore store;

    public TabPageChangeListener(FragmentBookStore store) {
        this.store = store;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        store.currIndex = position;
        store.tabSelected(position);
    }

}
