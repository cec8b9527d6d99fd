package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadProgress;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.CurlPageView;
import com.evrotia.bookv4.widget.FragmentBookLabel;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page readers (slide, curl, vertical), their settings and bookmarks, against the stand-in server. */
public class ReaderJobsTest extends AppTestBase {

	/** Chapter text the tests make: n numbered lines, each its own paragraph, so a chapter spans pages. */
	static String lines(String tag, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			s.append(tag).append(i).append("。\n");
		}
		return s.toString();
	}

	/** What the host does for every frame: draw the window (views' computeScroll runs their animations). */
	static void frames(Activity a, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			settle(50);
			View root = a.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** A finger on the screen: the window routes the events to the view under it. */
	static void tap(Activity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap near the right (forward) or left (back) bottom corner of the page; the new page (or another screen), then the frames of the turn. */
	static void turn(BookReadActivity r, boolean forward) throws Exception {
		tap(r, forward ? r.screenWidth - 10 : 10, r.screenHeight - 10);
		waitFor(() -> r.isPendingFlip || shadowOf(r).peekNextStartedActivity() != null);
		frames(r, 10);
	}

	/** The first page of the first book read shows a hint over it; a tap closes it for good. */
	static void closeHint(BookReadActivity r) throws Exception {
		View hint = r.findViewById(R.id.bookread_prompt);
		assertEquals(View.VISIBLE, hint.getVisibility());
		settle(100);
		tap(r, r.screenWidth / 2, r.screenHeight / 2);
		settle(100);
		assertEquals(View.GONE, hint.getVisibility());
	}

	static boolean pageShown(BookReadActivity r) {
		return r.readView != null && r.readView.bookMenu != null && r.loadingView.getVisibility() == View.GONE;
	}

	/** The shelf of the home screen, and a click on the book of that name: the intent the app starts. */
	static Intent openFromShelf(String bookName) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2));
		int pos = 0;
		while (!bookName.equals(((BookInfo) grid.getAdapter().getItem(pos)).BookName)) {
			pos++;
		}
		grid.performItemClick(null, pos, pos);
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void chapterFilePagesForwardIntoTheNextChapterAndBack() throws Exception {
		// two chapters of book 102 already on the device, as BookRepository writes them: no content request is made
		String dir = AppPrefs.sdcardBookPath + "bookcon/102/";
		FileUtils.writeFile(dir, "1.t", lines("甲", 40), false);
		FileUtils.writeFile(dir, "2.t", lines("乙", 40), false);
		BookInfo book = new BookInfo();
		book.BookId = 102;
		book.BookName = "城南旧事录";
		Intent open = new Intent(app, BookReadActivity.class).putExtra("bookInfo", book).putExtra("menuid", 1)
				.putExtra("continueread", 0);
		BookReadActivity r = Robolectric.buildActivity(BookReadActivity.class, open).setup().get();
		assertTrue(waitFor(() -> pageShown(r)));
		assertTrue(r.readView.getContentByBegin().startsWith("甲1。"));

		// forward page by page (turnToNext posts the result to the activity's ReadHandler) until chapter 2
		int lastBegin = -1;
		while (r.readView.currentMenuId == 1) {
			lastBegin = r.readView.m_mbBufBegin;
			r.turnToNext();
			assertTrue(waitFor(() -> r.isPendingFlip));
			r.isPendingFlip = false;
		}
		assertTrue(lastBegin > 0);
		assertEquals(2, r.readView.currentMenuId);
		assertEquals(0, r.readView.m_mbBufBegin);
		assertTrue(r.readView.getContentByBegin().startsWith("乙1。"));
		assertEquals(2, r.menuId);

		// and back: the page that ends chapter 1, then forward again to the same offset of chapter 2
		r.turnToPrevious();
		assertTrue(waitFor(() -> r.isPendingFlip));
		r.isPendingFlip = false;
		assertEquals(1, r.readView.currentMenuId);
		assertTrue(r.readView.m_mbBufBegin > 0);
		assertEquals(FileUtils.readFile(dir + "1.t").length(), r.readView.m_mbBufEnd);
		r.turnToNext();
		assertTrue(waitFor(() -> r.isPendingFlip));
		assertEquals(2, r.readView.currentMenuId);
		assertEquals(0, r.readView.m_mbBufBegin);
	}

	@Test
	public void readPageByPageAcrossChaptersToTheEndAndReopenWhereLeft() throws Exception {
		server.addChapter(102, "第三章 长街", lines("行", 30), false);
		Intent open = openFromShelf("城南旧事录");
		assertEquals(BookReadActivity.class.getName(), open.getComponent().getClassName());

		// the server goes away before the reader asks for the chapters: the app's error, then its retry button
		server.stop();
		BookReadActivity r = Robolectric.buildActivity(BookReadActivity.class, open).setup().get();
		assertTrue(waitFor(() -> r.errorView.getVisibility() == View.VISIBLE));
		assertEquals(app.getString(R.string.err_server), r.errorView.tv_msg.getText().toString());
		server = apistub.ApiServer.start();
		server.pointApp();
		server.addChapter(102, "第三章 长街", lines("行", 30), false);
		r.errorView.refreshBt.performClick();
		assertTrue(waitFor(() -> pageShown(r)));
		assertEquals(View.GONE, r.errorView.getVisibility());
		assertTrue(r.pageView instanceof com.evrotia.bookv4.widget.PageFlipView);
		assertEquals("第一章 老街", r.readView.bookMenu.MenuName);
		assertTrue(r.readView.getContentByBegin().startsWith("城南的老街"));
		assertTrue(new File(AppPrefs.sdcardBookPath + "bookcon/102/1.t").exists());
		closeHint(r);

		// taps on the right turn forward across chapter ends, on the left back
		turn(r, true);
		assertEquals("第二章 邻居", r.readView.bookMenu.MenuName);
		turn(r, true);
		assertEquals(3, r.readView.currentMenuId);
		assertTrue(r.readView.getContentByBegin().startsWith("行1。"));
		turn(r, true);
		int saved = r.readView.m_mbBufBegin;
		assertTrue(saved > 0);
		turn(r, false);
		turn(r, false);
		assertEquals(2, r.readView.currentMenuId);
		turn(r, true);
		turn(r, true);
		assertEquals(saved, r.readView.m_mbBufBegin);

		// the curl effect reopens the book from the shelf where it was left
		AppPrefs.getInstance(app).saveString("rdreadspecialeffects", "2");
		Intent again = openFromShelf("城南旧事录");
		assertEquals(1, again.getIntExtra("continueread", 0));
		BookReadActivity c = Robolectric.buildActivity(BookReadActivity.class, again).setup().get();
		assertTrue(waitFor(() -> pageShown(c)));
		assertTrue(c.pageView instanceof CurlPageView);
		assertEquals(3, c.readView.currentMenuId);
		assertEquals(saved, c.readView.m_mbBufBegin);
		// past the last page of the book comes the end-of-book screen
		for (int i = 0; i < 10 && shadowOf(c).peekNextStartedActivity() == null; i++) {
			turn(c, true);
		}
		Intent end = shadowOf(c).getNextStartedActivity();
		assertEquals(ReadLastActivity.class.getName(), end.getComponent().getClassName());
		assertEquals(102, end.getIntExtra("bookid", 0));
		assertTrue(c.isFinishing());
	}

	/** A finger dragging the list up (forward) or down, in ten moves. */
	static void drag(Activity a, float fromY, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			settle(20);
			a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
		settle(300);
	}

	/** The book page of book 102 and a click on its read button: the reader the app starts. */
	static Intent openFromBookPage() throws Exception {
		BookInfo book = new BookInfo();
		book.BookId = 102;
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookInfo", book)).setup().get();
		View read = detail.findViewById(R.id.bt_intro_readBook);
		assertTrue(waitFor(() -> read.isShown()));
		settle(500);
		read.performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void readVerticallyFromTheBookPageScrollingAcrossChapters() throws Exception {
		server.addChapter(102, "第三章 长街", lines("行", 60), false);
		AppPrefs.getInstance(app).saveString("rdreadspecialeffects", "1");
		Intent open = openFromBookPage();
		assertEquals(BookReadVerticalActivity.class.getName(), open.getComponent().getClassName());
		BookReadVerticalActivity v = Robolectric.buildActivity(BookReadVerticalActivity.class, open).setup().get();
		assertTrue(waitFor(() -> v.adapter != null && v.loadingView.getVisibility() == View.GONE));
		assertEquals("城南的老街铺着青石板。", v.pages.get(0).getContent().get(0));

		// dragging the list up appends the next chapters' pages; the page on screen is saved as the position
		drag(v, 300, 100);
		assertEquals(3, v.pageFactory.nextMenuId);
		assertEquals("第二章 邻居", v.pages.get(1).MenuName);
		for (int i = 0; i < 10 && shadowOf(v).peekNextStartedActivity() == null; i++) {
			drag(v, 300, 100);
		}
		Intent end = shadowOf(v).getNextStartedActivity();
		assertEquals(ReadLastActivity.class.getName(), end.getComponent().getClassName());
		assertTrue(awaitBackground()); // the reader saves each page's position in an AsyncTask
		ReadRecord saved = ReadHistoryTask.findHistoryRecord(102);
		assertEquals(3, saved.menu_id);
		assertTrue(saved.buf_begin > 0);

		// opened again from the book page: chapter 3 where it was left; dragging down brings chapter 2 back before it
		Intent again = openFromBookPage();
		assertEquals(3, again.getIntExtra("menuid", 0));
		BookReadVerticalActivity w = Robolectric.buildActivity(BookReadVerticalActivity.class, again).setup().get();
		assertTrue(waitFor(() -> w.adapter != null && w.loadingView.getVisibility() == View.GONE));
		assertEquals(saved.buf_begin, w.pages.get(0).begin);
		drag(w, 100, 400);
		assertEquals(0, w.pages.get(0).begin);
		assertEquals(3, w.pages.get(0).currnetMenuId);
		for (int i = 0; i < 6 && w.pageFactory.perMenuId == 3; i++) {
			drag(w, 100, 400);
		}
		assertEquals(2, w.pageFactory.perMenuId);
		assertEquals("第二章 邻居", w.pages.get(0).MenuName);
	}

	@Test
	public void verticalReaderPagedToTheEndByVolumeKeyHandsOverToThePageReader() throws Exception {
		AppPrefs.getInstance(app).saveString("rdreadspecialeffects", "1");
		BookReadVerticalActivity v = Robolectric.buildActivity(BookReadVerticalActivity.class, openFromBookPage()).setup().get();
		assertTrue(waitFor(() -> v.adapter != null && v.loadingView.getVisibility() == View.GONE));
		// volume down to the last page, then the settings screen: back to the slide effect
		for (int i = v.pages.size(); i > 0; i--) {
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		assertEquals(v.pages.size(), v.pageIndex);
		v.findViewById(R.id.read_style_btn).performClick();
		v.menuController.settingsPopup.getContentView().findViewById(R.id.settings_buttons_settings).performClick();
		Intent settings = shadowOf(v).getNextStartedActivityForResult().intent;
		ReadSettingActivity s = Robolectric.buildActivity(ReadSettingActivity.class, settings).setup().get();
		s.findViewById(R.id.read_special_effect_btn0).performClick();
		s.findViewById(R.id.back_btn).performClick();
		shadowOf(v).receiveResult(settings, shadowOf(s).getResultCode(), null);
		Intent slide = shadowOf(v).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals(1, slide.getIntExtra("menuid", 0));
		assertTrue(v.isFinishing());
	}

	/** The reader as the shelf opens it for a book read the first time (OpenBookHandler's extras). */
	static BookReadActivity openReader(int bookId, String name) throws Exception {
		BookInfo book = new BookInfo();
		book.BookId = bookId;
		book.BookName = name;
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BookReadActivity.class).putExtra("bookInfo", book)
				.putExtra("from", "bookself").putExtra("menuid", 1).putExtra("continueread", 0);
		BookReadActivity r = Robolectric.buildActivity(BookReadActivity.class, open).setup().get();
		assertTrue(waitFor(() -> pageShown(r)));
		closeHint(r);
		return r;
	}

	/** A tap in the middle of the page opens the reader's panel. */
	static void openPanel(BookReadActivity r) throws Exception {
		tap(r, r.screenWidth / 2, r.screenHeight / 2);
		assertTrue(waitFor(() -> r.isSettingPanelShowing()));
	}

	@Test
	public void readingSettingsFromThePanelAndTheSettingsScreen() throws Exception {
		server.addChapter(102, "第三章 长街", lines("行", 40), false);
		BookReadActivity r = openReader(102, "城南旧事录");
		turn(r, true);
		turn(r, true);
		assertEquals(3, r.readView.currentMenuId);
		int end = r.readView.m_mbBufEnd;

		// panel: background style, then a bigger font lays the page out again with fewer lines
		openPanel(r);
		assertEquals(View.VISIBLE, r.controlPanel.topBar.getVisibility());
		r.findViewById(R.id.read_style_btn).performClick();
		assertTrue(r.controlPanel.settingsPopup.isShowing());
		assertEquals(View.GONE, r.controlPanel.overlayView.getVisibility());
		View popup = r.controlPanel.settingsPopup.getContentView();
		((android.widget.GridView) popup.findViewById(R.id.read_settings_byrule_layout)).performItemClick(null, 2, 2);
		assertEquals("2", AppPrefs.getInstance(app).getString2("readstyle", "0"));
		for (int i = 0; i < 4; i++) {
			popup.findViewById(R.id.settings_button_font_increase).performClick();
		}
		frames(r, 6);
		String size = ((android.widget.TextView) popup.findViewById(R.id.settings_fontsize_text)).getText().toString();
		assertEquals(size, AppPrefs.getInstance(app).getString2("rdfontsize", ""));
		assertTrue(r.readView.m_mbBufEnd < end);
		r.controlPanel.settingsPopup.dismiss();

		// day/night
		openPanel(r);
		r.findViewById(R.id.read_daynight_btn).performClick();
		assertTrue(AppPrefs.getInstance(app).getBoolean2("nightstyle", false));
		assertEquals(app.getString(R.string.read_day_mode), ((android.widget.TextView) r.findViewById(R.id.read_daynight_btn)).getText().toString());

		// the settings screen: vertical reading and a wider line gap; back there reopens the book in the vertical reader
		r.findViewById(R.id.read_style_btn).performClick();
		popup.findViewById(R.id.settings_buttons_settings).performClick();
		Intent settings = shadowOf(r).getNextStartedActivityForResult().intent;
		ReadSettingActivity s = Robolectric.buildActivity(ReadSettingActivity.class, settings).setup().get();
		String gap = AppPrefs.getInstance(app).getString2("rdfontpadding", "");
		s.findViewById(R.id.select_font_padding_plus).performClick();
		assertNotEquals(gap, AppPrefs.getInstance(app).getString2("rdfontpadding", ""));
		s.findViewById(R.id.read_special_effect_btn1).performClick();
		s.findViewById(R.id.back_btn).performClick();
		assertEquals(1001, shadowOf(s).getResultCode());
		shadowOf(r).receiveResult(settings, 1001, null);
		Intent vertical = shadowOf(r).getNextStartedActivity();
		assertEquals(BookReadVerticalActivity.class.getName(), vertical.getComponent().getClassName());
		assertEquals(3, vertical.getIntExtra("menuid", 0));
		assertEquals(1, vertical.getIntExtra("continueread", 0));
		assertTrue(r.isFinishing());
	}

	@Test
	public void bookmarkTwoPagesAndOpenOneFromTheBookmarkList() throws Exception {
		server.addChapter(102, "第三章 长街", lines("行", 40), false);
		BookReadActivity r = openReader(102, "城南旧事录");
		turn(r, true);
		turn(r, true);
		turn(r, true);
		assertEquals(3, r.readView.currentMenuId);
		int marked = r.readView.m_mbBufBegin;
		assertTrue(marked > 0);

		// the panel checks the page (not marked yet), the bookmark button marks it
		openPanel(r);
		android.widget.ImageView mark = (android.widget.ImageView) r.findViewById(R.id.read_bookmark_btn);
		assertTrue(waitFor(() -> mark.isEnabled()));
		mark.performClick();
		assertTrue(waitFor(() -> !mark.isEnabled()));
		assertEquals(app.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast());
		r.controlPanel.dismissOverlay();
		// the same page again: the panel shows it marked; another page is not, and gets the second bookmark
		openPanel(r);
		r.controlPanel.dismissOverlay();
		assertTrue(waitFor(() -> !mark.isEnabled()));
		turn(r, false);
		openPanel(r);
		assertTrue(waitFor(() -> mark.isEnabled()));
		mark.performClick();
		assertTrue(waitFor(() -> !mark.isEnabled()));

		// the chapter list's bookmarks tab lists both; the first one made opens the reader at its page
		r.findViewById(R.id.read_menu_btn).performClick();
		Intent menu = shadowOf(r).getNextStartedActivityForResult().intent;
		BookMenuActivity m = Robolectric.buildActivity(BookMenuActivity.class, menu).setup().get();
		m.findViewById(R.id.btn_label_tab).performClick();
		View tab = m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentBookLabel)
				.findFirst().get().getView();
		android.widget.ListView labels = (android.widget.ListView) tab.findViewById(R.id.actual_listview);
		assertTrue(waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 2));
		int at = ((ReadProgress) labels.getAdapter().getItem(0)).buf_begin == marked ? 0 : 1;
		labels.performItemClick(null, at, at);
		assertEquals(FragmentBookLabel.ONCLICK_MENU_RESULT_CODE, shadowOf(m).getResultCode());
		shadowOf(r).receiveResult(menu, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertTrue(waitFor(() -> pageShown(r) && r.readView.m_mbBufBegin == marked));
		assertEquals(3, r.readView.currentMenuId);
	}
}
