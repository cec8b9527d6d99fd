/*
 * Shows four ranking lists as pages in a ViewPager, with four tab buttons and a sliding indicator
 * image under them. The rank_type extra picks the title. For type 0 it also relabels the tabs and
 * gives the pages sort codes 6, 4, 3 and 5; any other type gives codes 0, 3, 1 and 2. Each
 * FragmentRank gets its own bundle holding rank_type and rank_sort. A tab click moves the pager,
 * and page changes go to ListItemPageChangeListener, which gets this activity. moveIndicator
 * slides the indicator and marks the selected tab.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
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
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.common.BitmapUtils;
import com.evrotia.bookv4.widget.FragmentRank;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private ViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Replaced with a new Bundle before each fragment's arguments are set, so no two fragments
     * share one.
     */
    private Bundle arguments = new Bundle();

    private ImageView backButton;
    public ProgressBar loadingBar;

    private TextView titleView;

    private Button tabOne;

    private Button tabTwo;

    private Button tabThree;

    private Button tabFour;

    private ImageView indicatorView;

    /**
     * The width of the scaled indicator bitmap, which is a quarter of the screen width. It is the
     * step for each tab in moveIndicator.
     */
    private int indicatorWidth;

    /**
     * The page the indicator was last moved to; the next animation starts from there.
     */
    private int currentPage = 0;

    private int rankType;

    /**
     * Stays 0 in this class, so it shifts neither the matrix nor the animation positions.
     */
    private int indicatorOffset = 0;

    private void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        rankType = getIntent().getIntExtra("rank_type", 0);

        switch (rankType) {
        case 0:
            titleView.setText(R.string.rank);
            break;

        case 1:
            titleView.setText(R.string.male_rank);
            break;

        case 2:
            titleView.setText(R.string.female_rank);
            break;

        case 3:
            titleView.setText(R.string.press_rank);
            break;

        case 4:
            titleView.setText(R.string.baoshe_rank);
            break;

        default:
            break;
        }

        // Scales the indicator image and sets its width before the pager is wired up, because
        // moveIndicator(0) at the end of this method needs indicatorWidth.
        initIndicator();
        indicatorView = (ImageView) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        backButton = (ImageView) findViewById(R.id.back);
        loadingBar = (ProgressBar) findViewById(R.id.title_progress);
        tabOne = (Button) findViewById(R.id.top);
        tabTwo = (Button) findViewById(R.id.hot);
        tabThree = (Button) findViewById(R.id.bottom_one);
        tabFour = (Button) findViewById(R.id.bottom_two);

        backButton.setOnClickListener(this);
        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        tabFour.setOnClickListener(this);

        FragmentRank one = new FragmentRank();
        FragmentRank two = new FragmentRank();
        FragmentRank three = new FragmentRank();
        FragmentRank four = new FragmentRank();

        // Any rank type other than 0 keeps the tab labels from the layout and uses the second set
        // of sort codes.
        if (rankType != 0) {

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 3);
            two.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 1);
            three.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 2);
            four.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 0);
            one.setArguments(arguments);

            fragments.add(one);
            fragments.add(two);
            fragments.add(three);
            fragments.add(four);
        } else {
            tabOne.setText(getResources().getString(R.string.total_rank));
            tabTwo.setText(getResources().getString(R.string.hot_rank));
            tabThree.setText(getResources().getString(R.string.click_rank));
            tabFour.setText(getResources().getString(R.string.new_rank));

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 6);
            one.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 4);
            two.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 3);
            three.setArguments(arguments);

            arguments = new Bundle();
            arguments.putInt("rank_type", rankType);
            arguments.putInt("rank_sort", 5);
            four.setArguments(arguments);

            fragments.add(one);
            fragments.add(two);
            fragments.add(three);
            fragments.add(four);
        }

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ListItemPageChangeListener(this));
        // With four pages, a limit of 3 keeps every page's fragment alive, so switching tabs never
        // rebuilds one.
        viewPager.setOffscreenPageLimit(3); // 有这么多页都不再创建Fragment
        // currentPage is already 0, so this animates from 0 to 0 and only marks the first tab as
        // selected.
        moveIndicator(0);
    }

    /**
     * Animates from the last page's offset to the new page's offset. For example, with a
     * 1080-pixel screen the width is 270, and going from page 1 to page 3 slides from 270 to 810.
     * setFillAfter keeps the image at the end position. currentPage is updated here so the next
     * move starts where this one ends.
     */
    final void moveIndicator(int pos) {
        float from = indicatorWidth * (currentPage - indicatorOffset);
        float to = indicatorWidth * (pos - indicatorOffset);
        Animation anim = new TranslateAnimation(from, to, 0, 0);
        currentPage = pos;
        anim.setFillAfter(true);
        anim.setDuration(300);
        indicatorView.startAnimation(anim);
        tabOne.setSelected(pos == 0);
        tabTwo.setSelected(pos == 1);
        tabThree.setSelected(pos == 2);
        tabFour.setSelected(pos == 3);
    }

    /**
     * screenW / 4 is integer division, so a 1081-pixel screen also gives a 270-pixel indicator.
     * The bitmap keeps its original height.
     */
    private void initIndicator() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        indicatorView = (ImageView) findViewById(R.id.indicator);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator);
        Bitmap r = BitmapUtils.scaleBitmap(bitmap, screenW / 4, bitmap.getHeight());
        indicatorWidth = r.getWidth();
        Matrix matrix = new Matrix();
        matrix.postTranslate(indicatorOffset * (screenW / 4), 0);
        indicatorView.setImageMatrix(matrix);
        indicatorView.setImageBitmap(r);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request and result code pair, opens MainActivity at index 0 and closes the
        // ranking screen.
        if (requestCode == 32021 && resultCode == 20232) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.putExtra("index", 0);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling, then plays the slide-out transition.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The four tab buttons map to pages 0 to 3 in layout order.
        switch (v.getId()) {
        case R.id.back:
            onBackPressed();
            break;

        case R.id.top:
            viewPager.setCurrentItem(0);
            break;

        case R.id.hot:
            viewPager.setCurrentItem(1);
            break;

        case R.id.bottom_one:
            viewPager.setCurrentItem(2);
            break;

        case R.id.bottom_two:
            viewPager.setCurrentItem(3);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.rank);
        initViews();
    }

}
