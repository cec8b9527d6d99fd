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
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.CurlPageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issues E and J: the page readers (slide, curl, vertical), their settings and bookmarks, against the stand-in server. */
public class ReaderJobsTest extends AppTestBase {

	/** Chapter text the tests make: n numbered lines, each its own paragraph, so a chapter spans pages. */
	static String lines(String tag, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			s.append(tag).append(i).append("。\n");
		}
		return s.toString();
	}

	/** Files on the external storage outlive a test (AppPrefs keeps the first path): start each test without them. */
	@Before
	public void clearBookFiles() {
		delete(new File(AppPrefs.sdcardBookPath));
	}

	static void delete(File f) {
		File[] in = f.listFiles();
		for (int i = 0; in != null && i < in.length; i++) {
			delete(in[i]);
		}
		f.delete();
	}

	/** What the host does for every frame: draw the window (views' computeScroll runs their animations). */
	static void frames(Activity a, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			settle(50);
			View root = a.getWindow().getDecorView();
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap near the right (forward) or left (back) bottom corner of the page, then the frames of the turn. */
	static void turn(BookReadActivity r, boolean forward) throws Exception {
		tap(r.pageView, forward ? r.screenWidth - 10 : 10, r.screenHeight - 10);
		frames(r, 12);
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
		assertTrue(r.readView.m_mbBufBegin >= lastBegin - 40);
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
	static void drag(View v, float fromY, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			settle(20);
			v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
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
		assertEquals("城南的老街铺着青石板。", v.MenuController.get(0).getContent().get(0));

		// dragging the list up appends the next chapters' pages; the page on screen is saved as the position
		drag(v.listView, 300, 100);
		assertEquals(3, v.pageLayout.nextMenuId);
		assertEquals("第二章 邻居", v.MenuController.get(1).MenuName);
		for (int i = 0; i < 10 && shadowOf(v).peekNextStartedActivity() == null; i++) {
			drag(v.listView, 300, 100);
		}
		Intent end = shadowOf(v).getNextStartedActivity();
		assertEquals(ReadLastActivity.class.getName(), end.getComponent().getClassName());
		ReadRecord saved = ReadHistoryTask.findHistoryRecord(102);
		assertEquals(3, saved.menu_id);
		assertTrue(saved.buf_begin > 0);

		// opened again from the book page: chapter 3 where it was left; dragging down brings chapter 2 back before it
		Intent again = openFromBookPage();
		assertEquals(3, again.getIntExtra("menuid", 0));
		BookReadVerticalActivity w = Robolectric.buildActivity(BookReadVerticalActivity.class, again).setup().get();
		assertTrue(waitFor(() -> w.adapter != null && w.loadingView.getVisibility() == View.GONE));
		assertEquals(saved.buf_begin, w.MenuController.get(0).begin);
		drag(w.listView, 100, 400);
		assertEquals(0, w.MenuController.get(0).begin);
		assertEquals(3, w.MenuController.get(0).currnetMenuId);
		for (int i = 0; i < 6 && w.pageLayout.perMenuId == 3; i++) {
			drag(w.listView, 100, 400);
		}
		assertEquals(2, w.pageLayout.perMenuId);
		assertEquals("第二章 邻居", w.MenuController.get(0).MenuName);
	}
}
