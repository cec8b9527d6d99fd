/*
 * Two-page label picker. A ViewPager holds two FragmentLabelBoyOrGirl pages, with type "1" and
 * "2", two tab buttons switch between them, and an image indicator slides under the selected tab.
 * initIndicator must run before initViews, because initViews ends with moveIndicator(0), which
 * needs the indicator view and indicatorWidth. setChanged records whether labels changed, and on
 * back that flag goes to app.guessFragment.requestLabelBook.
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
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.common.BitmapUtils;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.widget.FragmentLabelBoyOrGirl;

import java.util.ArrayList;
import java.util.List;

public class LabelSettingActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ReaderApplication app;

	public ProgressBar progressBar;

	/** 顶部菜单布局 */
	private Button firstTab;

	private Button secondTab;
	private ViewPager viewPager;
	private FragmentListPagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ImageView backButton;
	private ImageView indicator;
	/**
	 * The page the indicator sits under now. moveIndicator animates from this page and then
	 * updates it.
	 */
	private int currentPage = 0;
	private int indicatorWidth;
	/**
	 * Never reassigned, so it stays 0 and indicator positions are simply index × indicatorWidth.
	 */
	private int pageOffset = 0;
	/**
	 * Set through setChanged and handed to requestLabelBook when the user leaves.
	 */
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ReaderApplication) getApplication();
		setContentView(R.layout.activity_label_setting);
		initIndicator();
		initViews();
	}

	/**
	 * 初始化Views
	 * */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.pl_back);
		progressBar = (ProgressBar) findViewById(R.id.progressBarUs_id);
		viewPager = (ViewPager) findViewById(R.id.viewpager_hot);
		firstTab = (Button) findViewById(R.id.pl_hot_male);
		secondTab = (Button) findViewById(R.id.pl_hot_female);
		backButton.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);

		// The "type" argument is the only difference between the two pages: "1" for the first tab
		// and "2" for the second.
		Fragment fragent_person = new FragmentLabelBoyOrGirl();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type", "1");
		fragent_person.setArguments(bundle1);
		Fragment fragent_thirdcome = new FragmentLabelBoyOrGirl();
		Bundle bundle2 = new Bundle();
		bundle2.putString("type", "2");
		fragent_thirdcome.setArguments(bundle2);
		fragments.add(fragent_person);
		fragments.add(fragent_thirdcome);
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs for swipes and for tab clicks alike, because onClick only calls
				// setCurrentItem.
				moveIndicator(position);
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// With only two pages, a limit of 1 keeps both fragments alive.
		viewPager.setOffscreenPageLimit(1);
		// At this point currentPage is 0, so the animation runs from 0 to 0. This places the
		// indicator and selects the first tab.
		moveIndicator(0);
	}

	private void moveIndicator(int index) {
		// Example: with indicatorWidth 540, moving from page 0 to page 1 translates from 0 to 540
		// pixels over 300 ms. setFillAfter keeps the indicator there once the animation ends.
		float from = indicatorWidth * (currentPage - pageOffset);
		float to = indicatorWidth * (index - pageOffset);
		TranslateAnimation tanimation = new TranslateAnimation(from,
				to, 0, 0);
		currentPage = index;
		tanimation.setFillAfter(true);
		tanimation.setDuration(300);
		indicator.startAnimation(tanimation);

		firstTab.setSelected(index == 0);
		secondTab.setSelected(index == 1);
	}

	/**
	 * 初始化滑动指标
	 * */
	private void initIndicator() {
		indicator = (ImageView) findViewById(R.id.testimg);
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			Bitmap bpTest = BitmapFactory.decodeResource(getResources(),
					R.drawable.title_slide);
			// Scales the slide image to half the screen width, one tab wide, keeping its height. A
			// 1080-pixel screen gives 540.
			bpTest = BitmapUtils.scaleBitmap(bpTest,screenW / 2, bpTest.getHeight());
			indicatorWidth = bpTest.getWidth();
			Matrix test = new Matrix();
			// Since pageOffset is 0, this translation is always zero.
			test.postTranslate(pageOffset * (screenW / 2), 0);
			indicator.setImageMatrix(test);
			indicator.setImageBitmap(bpTest);
	}

	public void setChanged(boolean changed){
		this.changed=changed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, so app.guessFragment must already be set. It receives
		// the changed flag together with true.
		app.guessFragment.requestLabelBook(changed,true);
		finish();
		this.overridePendingTransition(R.anim.common_hold,
				R.anim.common_slide_out_bottom);
	}

	@Override
	public void onClick(View v) {
		// The back button goes through onBackPressed, so it gets the same requestLabelBook call.
		// Each tab only changes the pager page.
		switch (v.getId()) {
		case R.id.pl_back:
			onBackPressed();
			break;
		case R.id.pl_hot_male:
			viewPager.setCurrentItem(0);
			break;
		case R.id.pl_hot_female:
			viewPager.setCurrentItem(1);
			break;

		}

	}

}
