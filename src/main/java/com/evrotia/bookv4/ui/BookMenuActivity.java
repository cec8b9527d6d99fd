/*
 * Hosts two fragments in a swipeable pager, the menu at page 0 and the labels at page 1, each
 * given the launching intent's extras. The two tab buttons switch pages. A half-screen-wide cursor
 * image slides under the selected tab through moveCursor, which keeps selectedIndex as the start
 * point of the next slide. The progress bar stays visible until onRefreshProgress hides it.
 */
package com.evrotia.bookv4.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.common.BitmapUtils;
import com.evrotia.bookv4.widget.FragmentBookLabel;
import com.evrotia.bookv4.widget.FragmentBookMenu;
import com.evrotia.bookv4.widget.RefreshProgressListener;

import java.util.ArrayList;
import java.util.List;

public class BookMenuActivity extends BaseFragmentActivity implements
		View.OnClickListener, RefreshProgressListener {
	/**
	 * With only two pages, a limit of 2 keeps both fragments alive while off screen.
	 */
	private static final int NUM_OF_VISIBLE_PAGE = 2;// ViewPager预加载页面数量
	private FragmentListPagerAdapter pagerAdapter;
	private ImageView cursor;// tab 滑动的游标
	/* 滑动游标的偏移 */
	private int tabOffset = 0;
	/* 滑动游标的宽度 */
	private int tabWidth;
	/* 滑动游标当前所在的位标 */
	private int selectedIndex = 0;
	/**
	 * List order fixes the page index: 0 is the menu and 1 the labels, matching onClick and
	 * moveCursor.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private Button menuTab;
	private Button labelTab;
	private FragmentBookMenu menuFragment;// 两个标签页
	private FragmentBookLabel labelFragment;
	private ImageView backButton;// 返回按钮
	private ProgressBar progressBar;// 进度圈

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_compose:// 返回按钮
			onBackPressed();
			break;
		case R.id.btn_menu_tab:// 菜单标签
			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_label_tab:// 标签标签
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * 隐藏进度圈
	 */
	@Override
	public void onRefreshProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_menu);
		backButton = (ImageView) findViewById(R.id.btn_back_compose);
		backButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		menuTab = (Button) findViewById(R.id.btn_menu_tab);
		labelTab = (Button) findViewById(R.id.btn_label_tab);
		menuTab.setOnClickListener(this);
		labelTab.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb_book_menu_loading);
		menuFragment = new FragmentBookMenu();
		menuFragment.setArguments(getIntent().getExtras());// 向它传值
		fragments.add(menuFragment);
		labelFragment = new FragmentBookLabel();
		labelFragment.setArguments(getIntent().getExtras());
		fragments.add(labelFragment);
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(selectedIndex);
		viewPager.setOnPageChangeListener(new BookMenuPageChangeListener(this));
		// Must follow setAdapter so the pager already has both pages.
		viewPager.setOffscreenPageLimit(NUM_OF_VISIBLE_PAGE);
		initCursor();
		// With selectedIndex still 0, this animates from 0 to 0, so it only marks the menu tab as
		// selected.
		moveCursor(0);
	}

	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		cursor = (ImageView) findViewById(R.id.cursor_bookmenu);
		Bitmap cursorImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.filter_cursor);
		// The cursor is scaled to half the screen, one tab's width; e.g. a 1080 px wide screen
		// gives 540.
		cursorImage = BitmapUtils.scaleBitmap(cursorImage, screenW / 2,
				cursorImage.getHeight());
		// Read back from the scaled bitmap, so each move of the cursor is exactly one bitmap
		// width.
		tabWidth = cursorImage.getWidth();
		Matrix matrix = new Matrix();
		// With tabOffset 0 this shift is 0, leaving the cursor under the first tab.
		matrix.postTranslate(tabOffset * (screenW / 2), 0);
		cursor.setImageMatrix(matrix);
		cursor.setImageBitmap(cursorImage);
	}

	/**
	 * 移动游标到选中的标签
	 */
	final void moveCursor(int currentIndex) {
		// Positions are index times tabWidth: going from tab 0 to tab 1 with tabWidth 540 animates
		// from 0 to 540.
		float fromX = tabWidth * (selectedIndex - tabOffset);
		float toX = tabWidth * (currentIndex - tabOffset);
		menuTab.setSelected(currentIndex == 0);
		labelTab.setSelected(currentIndex == 1);
		Animation animation = new TranslateAnimation(fromX, toX, 0, 0);
		// Saved after fromX is computed, so the next call starts where this one ends.
		selectedIndex = currentIndex;
		// A TranslateAnimation only moves where the view is drawn; fill-after keeps it drawn at
		// toX instead of snapping back to its layout position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	public void onBackPressed() {
		finish();
		// Applies the slide-right exit transition right after finish.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
