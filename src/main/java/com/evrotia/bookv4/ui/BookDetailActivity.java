/*
 * Shows one book's details in a three-page ViewPager (related, introduction, discussion) with a
 * sliding cursor under the tab buttons, plus back, share and bookshelf actions. Tab taps only
 * change the pager page, and a CursorPageListener is attached to the pager. moveCursor animates
 * the cursor from currentPage to the new index and updates the tab selection. The from and
 * readLast extras read in onCreate decide whether leaving opens MainActivity. Sharing copies a
 * cached cover file to a .png path, which onResume and onDestroy delete.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.net.http.Md5Util;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.bitmap.ImageDirectory;
import com.evrotia.bookv4.common.BitmapUtils;
import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.widget.FragmentBookDiscuss;
import com.evrotia.bookv4.widget.FragmentBookIntroduce;
import com.evrotia.bookv4.widget.FragmentBookRelated;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍详情
 */
public class BookDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private Button introduceTab; // 介绍
    private Button relatedTab; // 相关
    private Button discussTab; // 讨论
    private ImageView shareButton;
    private ImageView shelfButton;
    public ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;
    private ImageView cursor;// 动画图片
    private int cursorWidth;// 动画图片宽度
    public BookInfo bookInfo;
    public FragmentBookIntroduce introduceFragment;
    public FragmentBookRelated relatedFragment;
    public FragmentBookDiscuss discussFragment;
    /**
     * The order sets the page indexes: 0 is related, 1 is introduction and 2 is discussion.
     * moveCursor and onClick rely on it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Set by setBackListener and asked to consume the back press while the discussion page (index
     * 2) is showing.
     */
    private BackPressListener backListener;
    /**
     * currentPage tracks the page the cursor sits under. initialPage is the page the cursor image
     * is first offset to, so cursor offsets are measured from page 1.
     */
    private int currentPage = 1;
    private int initialPage = 1;
    /**
     * Compared with "wandou" and "single_fisrt" in onBackPressed and onClick. Any other value, or
     * null, falls through to plain back navigation.
     */
    private String from; // 打开书籍详情的入口
    /**
     * Holds the readLast extra; only the value "readLast" makes back start MainActivity.
     */
    private String lastFromExtra;
    /**
     * Path of the .png copy made when sharing, kept so that onResume and onDestroy can delete it.
     */
    private String tempImagePath;

    private void initViews() {
        // initCursor runs first because it sets cursorWidth, which moveCursor needs at the end of
        // this method.
        initCursor();
        viewPager = (ViewPager) findViewById(R.id.vpager);
        backButton = (ImageView) findViewById(R.id.detail_back_button);
        shelfButton = (ImageView) findViewById(R.id.bookshelf_button);
        introduceTab = (Button) findViewById(R.id.introduce_tab);
        relatedTab = (Button) findViewById(R.id.related_tab);
        discussTab = (Button) findViewById(R.id.discuss_tab);
        shareButton = (ImageView) findViewById(R.id.share_button);

        backButton.setOnClickListener(this);
        introduceTab.setOnClickListener(this);
        relatedTab.setOnClickListener(this);
        shelfButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        discussTab.setOnClickListener(this);

        introduceFragment = new FragmentBookIntroduce();
        relatedFragment = new FragmentBookRelated();
        discussFragment = new FragmentBookDiscuss();
        fragments.add(relatedFragment);
        fragments.add(introduceFragment);
        fragments.add(discussFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // currentPage is 1 here, so the pager opens on the introduction page.
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new CursorPageListener(this));
        // A limit of 3, with only three pages, keeps every fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        // With currentPage already 1, the animation runs from 0 to 0, so this call only sets the
        // tab selection states.
        moveCursor(1);
    }

    /**
     * 移动动画
     */
    final void moveCursor(int index) {
        // Offsets are relative to the middle page. With cursorWidth 360, a move from page 1 to 0
        // gives fromPos 0 and toPos -360, one tab to the left; a move from 1 to 2 gives +360.
        float fromPos = cursorWidth * (currentPage - initialPage);
        float toPos = cursorWidth * (index - initialPage);

        TranslateAnimation animation = new TranslateAnimation(fromPos, toPos, 0, 0);
        currentPage = index;
        // fillAfter keeps the cursor at toPos after the animation ends, instead of snapping back
        // to the matrix position.
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);

        introduceTab.setSelected(index == 1);
        relatedTab.setSelected(index == 0);
        discussTab.setSelected(index == 2);
    }

    /**
     * 初始化动画
     */
    private void initCursor() {
        cursor = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);// 获取分辨率
        int screenW = displaymetrics.widthPixels;
        // 获取图片宽度
        Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.book_tab_button_select);
        Bitmap bitmap = BitmapUtils
                .scaleBitmap(cursorBitmap, screenW / 3, cursorBitmap.getHeight());
        cursorWidth = bitmap.getWidth();

        Matrix matrix = new Matrix();
        // Shifts the cursor image by one tab width times initialPage, so it starts under the
        // middle tab, which moveCursor treats as zero.
        matrix.postTranslate(screenW / 3 * initialPage, 0);
        cursor.setImageMatrix(matrix); // 设置动画初始位置
        cursor.setImageBitmap(bitmap);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public void setBackListener(BackPressListener listener) {
        backListener = listener;
    }

    /**
     * Any failure in reading or writing is caught and only printed. Callers must check whether
     * newFile exists afterwards, as the share branch does.
     */
    public void cacheImage(String oldFile, String newFile) {
        byte[] load = null;
        try {
            load = readBytes(oldFile);
            writeBytes(newFile, load);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeBytes(String fileName, byte[] data) throws IOException {
        File file = new File(fileName);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks until read returns -1.
     */
    public byte[] readBytes(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int size = -1;

        while ((size = in.read(buffer)) != -1) {
            bout.write(buffer, 0, size);
        }

        byte[] data = bout.toByteArray();
        in.close();
        bout.close();
        return data;
    }

    @Override
    public void onBackPressed() {
        // The checks below are independent. More than one may start MainActivity, and none of them
        // stops the back handling that follows.
        boolean consumed = false;
        if (lastFromExtra != null && lastFromExtra.equals("readLast")) {

            Intent i = new Intent(this, MainActivity.class);
            this.startActivity(i);
        }
        if (from != null && from.equals("single_fisrt")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("index", 0);
            Toast.makeText(this, getString(R.string.book_not_cached), Toast.LENGTH_SHORT).show();
            this.startActivity(intent);
        }
        if (from != null && from.equals("wandou")) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // on the discuss page the fragment may handle the back press itself
        if (viewPager.getCurrentItem() == 2 && discussFragment != null) {
            // While the discussion page is showing, the listener decides. If it returns true the
            // activity stays; otherwise super.onBackPressed runs.
            consumed = backListener.onBack();
        }
        if (!consumed) {
            super.onBackPressed();
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detail_back_button:
            // The "wandou" and "single_fisrt" entries go straight to MainActivity and finish here;
            // every other entry goes through onBackPressed.
            if (from != null && from.equals("wandou")) {
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.back_slide_out_over);
                this.finish();
            } else if (from != null && from.equals("single_fisrt")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("index", 0);
                Toast.makeText(this, getString(R.string.book_not_cached), Toast.LENGTH_SHORT).show();
                this.startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.slide_in_over, R.anim.no_slide_out_over);

            } else {
                onBackPressed();
            }
            break;

        case R.id.share_button: {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (!StringUtils.isEmpty(bookInfo.Webface)) {
                String dir = ImageDirectory.getDirectory(BookDetailActivity.this, "3GBOOK/bookpic")
                        .getAbsolutePath();
                dir = dir + "/";
                // The cover name is switched to the configured size by replacing everything from
                // the first underscore on. For example, "cover_120.jpg" with size 200 becomes
                // "cover_200". A name without an underscore is used unchanged.
                int underscore = bookInfo.Webface.indexOf("_");
                String sizedFace = underscore < 0 ? bookInfo.Webface : bookInfo.Webface.replace(
                        bookInfo.Webface.substring(underscore),
                        ("_" + ReaderApplication.picConfig.size));
                tempImagePath = dir + Md5Util.md5(sizedFace) + ".png";
                // The cover is looked for at the MD5 of the name plus .0 and copied to the same
                // MD5 name with .png. If the sized file is missing, both paths fall back to the
                // MD5 of the unmodified Webface.
                String targetFile = dir + Md5Util.md5(sizedFace) + ".0";
                File picFile = new File(targetFile);
                if (picFile == null || !picFile.exists()) {
                    targetFile = dir + Md5Util.md5(bookInfo.Webface) + ".0";
                    tempImagePath = dir + Md5Util.md5(bookInfo.Webface) + ".png";
                    picFile = new File(targetFile);
                }
                if (picFile != null && picFile.exists() && picFile.isFile()) {
                    try {
                        cacheImage(targetFile, tempImagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The stream extra is added only if the copy really exists; otherwise the
                    // share carries text only.
                    File tempFile = new File(tempImagePath);
                    if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                    }
                }
            }
            share.putExtra(Intent.EXTRA_SUBJECT,
                    BookDetailActivity.this.getResources().getString(R.string.bookmall_name));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    String.format(BookDetailActivity.this.getString(R.string.book_share_message),
                            bookInfo.BookName));
            share.putExtra("Kdescription", String.format(
                    getString(R.string.book_share_message), bookInfo.BookName));
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getTitle()));
            break;
        }

        case R.id.bookshelf_button:
            if (from != null && from.equals("single_fisrt")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("index", 0);
                Toast.makeText(this, getString(R.string.book_not_cached), Toast.LENGTH_SHORT).show();
                this.startActivity(intent);
                this.finish();
                overridePendingTransition(R.anim.slide_in_over, R.anim.no_slide_out_over);

            } else {
                System.out.println("要跳转到书架 ");
                Intent intent = new Intent(this, MainActivity.class);
                // MainActivity is started with onbookshelf set to 1 first. Then onBackPressed
                // runs, which may start MainActivity again depending on from and readLast, and
                // normally closes this activity.
                intent.putExtra("onbookshelf", 1);
                startActivity(intent);
                onBackPressed();
            }
            break;

        // 相关
        case R.id.related_tab:
            viewPager.setCurrentItem(0);
            break;

        // 介绍
        case R.id.introduce_tab:
            viewPager.setCurrentItem(1);
            break;

        // 讨论
        case R.id.discuss_tab:
            viewPager.setCurrentItem(2);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);
        ActivityStack.getInstance().pushActivity(this);
        // bookInfo must be supplied by the caller, because the share branch reads its fields
        // directly.
        bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
        from = (String) getIntent().getStringExtra("from");
        lastFromExtra = (String) getIntent().getStringExtra("readLast");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!StringUtils.isEmpty(tempImagePath)) {
            File tempFile = new File(tempImagePath);
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the share chooser resumes this activity, so the temporary .png copy is
        // removed here as well as in onDestroy.
        if (!StringUtils.isEmpty(tempImagePath)) {
            File tempFile = new File(tempImagePath);
            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }

    protected void onPause() {
        super.onPause();
    }
}
