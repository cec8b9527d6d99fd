/*
 * Shows recharge and consumption records as two pages of a ViewPager, each a
 * FragmentRechangeOrConsumer told its kind through a "type" argument, with recharge at index 0 and
 * consumer at index 1. Tapping a tab sets the pager item, and page changes are reported to
 * PageChangeListener. moveCursor slides a cursor image from the last selected page to the new one
 * and marks the matching tab as selected. The screen opens on the consumer page.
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
import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.common.BitmapUtils;
import com.evrotia.bookv4.widget.FragmentRechangeOrConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录 充值纪录
 */
public class ConsumerRechargeActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView backButton;

	private Button consumerTab;
	//充值
	private Button rechargeTab;

	public ProgressBar progressBar;

	/**
	 * ViewPage
	 */
	private ViewPager viewPager;

	/**
	 * Fragment 适配器
	 */
	private FragmentListPagerAdapter pagerAdapter;
	/**
	 * list Fragments
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * currentPage is the page moveCursor last moved to; initialPage is the page the cursor image
	 * starts under, and every offset is measured from it.
	 */
	private int currentPage = 1;// 当前currentPage
	private int initialPage = 1;// cursor起始位移
	private ImageView cursorImage;
	/**
	 * Width of the cropped cursor bitmap, which is at most half the screen width, so one cursor
	 * step spans one tab.
	 */
	private int cursorWidth;

	private void initViews() {
		initCursor();
		viewPager = (ViewPager) findViewById(R.id.consumer_viewPager);
		backButton = (ImageView) findViewById(R.id.recharge_back);
		progressBar = (ProgressBar) findViewById(R.id.recharge_progressbar);
		consumerTab = (Button) findViewById(R.id.recharge_consumer);
		rechargeTab = (Button) findViewById(R.id.recharge_recharge);

		backButton.setOnClickListener(this);
		consumerTab.setOnClickListener(this);
		rechargeTab.setOnClickListener(this);
		
		FragmentRechangeOrConsumer consumerFragment = new FragmentRechangeOrConsumer();
		FragmentRechangeOrConsumer reChargeFragment = new FragmentRechangeOrConsumer();
		
		Bundle bundle1 = new Bundle();// 声明一个Bundle对象，用来存储数据
		bundle1.putString("type", "recharge");// 添加字段
		reChargeFragment.setArguments(bundle1);// 把bundle 绑定到 fragment中；

		Bundle bundle2 = new Bundle();// 声明一个Bundle对象，用来存储数据
		bundle2.putString("type", "consumer");// 添加字段
		consumerFragment.setArguments(bundle2);// 把bundle 绑定到 fragment中；

		// The order of adding sets the page indices: recharge is 0 and consumer is 1, which
		// onClick and moveCursor rely on.
		fragments.add(reChargeFragment);
		fragments.add(consumerFragment);
		pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(1);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// With only two pages, an offscreen limit of 1 keeps both fragments alive.
		viewPager.setOffscreenPageLimit(1);
		
		
		// With currentPage and initialPage both 1, this runs a zero-length translation from 0 to 0
		// and only sets the tab selection.
		moveCursor(1);
	}

	final void moveCursor(int selectedP) {
		// Start and end offsets are measured from initialPage. Example: with cursorWidth 540,
		// moving from page 1 to 0 animates from (1-1)*540 = 0 to (0-1)*540 = -540, one tab width
		// to the left.
		Animation animation = new TranslateAnimation(currentPage * cursorWidth - initialPage
				* cursorWidth, selectedP * cursorWidth - initialPage * cursorWidth,
				0f, 0f);
		// Updated only after the animation is built, so the start offset uses the old page;
		// setFillAfter keeps the cursor at the end position.
		currentPage = selectedP;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursorImage.startAnimation(animation);
		rechargeTab.setSelected(0 == selectedP);
		consumerTab.setSelected(1 == selectedP);
	}

	private void initCursor() {
		cursorImage = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mycenter_cursor);
		// Cropped to half the screen width and the original height so the cursor matches one of
		// the two tabs.
		bitmap = BitmapUtils.cropBitmap(bitmap, screenWidth / 2, bitmap.getHeight());
		cursorWidth = bitmap.getWidth();
		Matrix matrix = new Matrix();
		// Shifts the image by half the screen width times initialPage, so it starts under the
		// second tab.
		matrix.postTranslate(screenWidth / 2 * initialPage, 0f);
		cursorImage.setImageMatrix(matrix);
		cursorImage.setImageBitmap(bitmap);// 初始化光标的图片
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.ybq_in_fromleft, R.anim.ybq_out_fromright);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.recharge_back:
				onBackPressed();
				break;
			case R.id.recharge_recharge:
				viewPager.setCurrentItem(0);
				break;
			case R.id.recharge_consumer:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		// Registers this screen in the shared ActivityStack before the views are built.
		ActivityStack.getInstance().pushActivity(this);//放入Activity栈
		initViews();

	}

}
