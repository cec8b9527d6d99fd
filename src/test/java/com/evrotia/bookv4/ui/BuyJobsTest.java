/*
 * Drives the reader, order, offline-download and end-of-book screens through Robolectric against
 * the test server's books and balances, then checks each screen's intents, texts and stored
 * preferences. The helpers orderScreen and downloadScreen return the intent a screen starts, and
 * each test builds the next activity from that intent itself. Results go back by hand with
 * receiveResult, because no activity stack links the built activities. Every payment is checked as
 * a drop in server.balance for account 20001, the ggid that the "reader" login or an explicit
 * UserSession put yields.
 */
package com.evrotia.bookv4.ui;

import static com.evrotia.bookv4.ui.ReaderJobsTest.openReader;
import static com.evrotia.bookv4.ui.ReaderJobsTest.pageShown;
import static com.evrotia.bookv4.ui.ReaderJobsTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.model.BookInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying chapters, offline download and the end of a book, against the stand-in server. */
public class BuyJobsTest extends AppTestBase {

	/** The order screen the reader opens for a chapter it may not show yet (request 20110). */
	static Intent orderScreen(BookReadActivity r) throws Exception {
		// Waits for a screen started for a result and then takes it off the queue, so the next
		// call sees the next started screen.
		assertTrue(waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult order = shadowOf(r).getNextStartedActivityForResult();
		assertEquals(OrderActivity.class.getName(), order.intent.getComponent().getClassName());
		// The reader's order request uses code 20110. A result for it must later be handed back
		// under this same intent.
		assertEquals(20110, order.requestCode);
		return order.intent;
	}

	@Test
	public void buyAVipChapterAfterLoginAndTopUpThenAutoBuyTheNext() throws Exception {
		// The last argument marks the chapter as VIP, so chapter 4 of book 101 is a second paid
		// chapter for auto-buy to take after chapter 3.
		server.addChapter(101, "第四章 夜谈", "夜深了，林青与对手在客栈里对饮。\n", true);
		BookReadActivity r = openReader(101, "青山剑客");
		// Two forward turns bring the reader to chapter 3.
		turn(r, true);
		turn(r, true);
		// chapter 3 is a VIP chapter: logged out, the reader opens the login and the order screen (either first)
		assertTrue(waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null));
		// Both started screens are taken off the queue. The swap below puts the order screen in
		// first and the login in login, whichever of them arrived first.
		ShadowActivity.IntentForResult first = shadowOf(r).getNextStartedActivityForResult();
		assertTrue(waitFor(() -> shadowOf(r).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult login = shadowOf(r).getNextStartedActivityForResult();
		if (login.intent.getComponent().getClassName().equals(OrderActivity.class.getName())) {
			ShadowActivity.IntentForResult order = login;
			login = first;
			first = order;
		}
		assertEquals(OrderActivity.class.getName(), first.intent.getComponent().getClassName());
		assertEquals(20110, first.requestCode);
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// frompage "read" tells the login it came from the reader. Its request code 1004 is the
		// one the reader retries on.
		assertEquals("read", login.intent.getStringExtra("frompage"));
		assertEquals(1004, login.requestCode);
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class, login.intent).setup().get();
		((EditText) l.findViewById(R.id.login_username)).setText("reader");
		((EditText) l.findViewById(R.id.login_password)).setText("reader123");
		l.findViewById(R.id.login_loginbtn).performClick();
		assertTrue(waitFor(() -> l.isFinishing()));
		// A successful login finishes with result code 1004, the same value as its request code.
		assertEquals(1004, shadowOf(l).getResultCode());
		// back in the reader, the retry asks again: now the order screen, with no money to pay
		shadowOf(r).receiveResult(login.intent, 1004, null);
		Intent order = orderScreen(r);
		// menuid carries the chapter id being bought, here 3.
		assertEquals(3, order.getIntExtra("menuid", 0));
		OrderActivity o = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
		Button pay = (Button) o.findViewById(R.id.order_button);
		// orderItems becomes non-null once the order data has loaded, so price and button text are
		// read only after that.
		assertTrue(waitFor(() -> o.orderItems != null));
		// One chapter costs 10 and the balance is 0. The button therefore offers recharge-and-buy,
		// and option2 is disabled.
		assertEquals("10", ((TextView) o.findViewById(R.id.current_price)).getText().toString());
		assertEquals(app.getString(R.string.order_recharge_buy), pay.getText().toString());
		assertFalse(o.findViewById(R.id.order_option2).isEnabled());
		// With no money, pay opens WebActivity with pageid 4 (the recharge page in every test
		// here) and charges nothing, so the balance stays 0.
		pay.performClick();
		Intent recharge = shadowOf(o).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(4, recharge.getIntExtra("pageid", 0));
		assertEquals(0, server.balance("20001"));

		// the test tops the balance up; the order screen again: one chapter, auto-buy on
		server.credit("20001", 100);
		// A second order screen is built from the same intent so that it loads the new balance of
		// 100.
		OrderActivity o2 = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
		Button pay2 = (Button) o2.findViewById(R.id.order_button);
		assertTrue(waitFor(() -> o2.orderItems != null));
		assertEquals(app.getString(R.string.order_buy), pay2.getText().toString());
		// option4 shows a price of 20, twice the single chapter's 10. Picking option1 again means
		// only 10 is paid, and 100 - 10 = 90 is checked below.
		o2.findViewById(R.id.order_option4).performClick();
		assertEquals("20", ((TextView) o2.findViewById(R.id.current_price)).getText().toString());
		o2.findViewById(R.id.order_option1).performClick();
		o2.findViewById(R.id.order_info_checkbox).performClick();
		// The checkbox stores "1" in USER_CONFIG under IS_AUTO_BUY followed by the book id, which
		// gives IS_AUTO_BUY101 here.
		assertEquals("1", PrefsUtil.getStringOrNull(app, "USER_CONFIG", "IS_AUTO_BUY101"));
		pay2.performClick();
		assertTrue(waitFor(() -> o2.isFinishing()));
		// 10102 is the result code of a completed purchase.
		assertEquals(10102, shadowOf(o2).getResultCode());
		assertEquals(90, server.balance("20001"));

		// the bought chapter comes encrypted ("pass") and is shown and kept decrypted
		shadowOf(r).receiveResult(order, 10102, shadowOf(o2).getResultIntent());
		assertTrue(waitFor(() -> pageShown(r) && r.readView.currentMenuId == 3));
		assertTrue(r.readView.getContentByBegin().startsWith("比剑台下人山人海。"));
		// The chapter is kept at bookcon/<bookId>/<chapterId>.t under the SD-card book path, and
		// it holds the same plain text the view shows.
		assertTrue(FileUtils.readFile(AppPrefs.sdcardBookPath + "bookcon/101/3.t").startsWith("比剑台下人山人海。"));
		// with auto-buy on, the next VIP chapter is bought from the balance without the order screen
		turn(r, true);
		// No order screen is involved here. The next turn reaches chapter 4 directly, and the
		// balance falls from 90 to 80, one more charge of 10.
		assertTrue(waitFor(() -> r.readView.currentMenuId == 4));
		assertTrue(r.readView.getContentByBegin().startsWith("夜深了"));
		assertEquals(80, server.balance("20001"));
	}

	/** The book page of a book and a click on its download button: the intent the app starts. */
	static Intent downloadScreen(int bookId) throws Exception {
		// Only BookId is set on the BookInfo passed as the "bookInfo" extra.
		BookInfo book = new BookInfo();
		book.BookId = bookId;
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookInfo", book)).setup().get();
		View button = detail.findViewById(R.id.btn_dnld_book);
		// The click waits until the button is visible. settle(500) then lets 500 ms more of queued
		// work run.
		assertTrue(waitFor(() -> button.isShown()));
		settle(500);
		button.performClick();
		// Returns the started intent rather than a screen, so callers can build the download
		// screen as many times as they need.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void downloadAChapterRangePauseResumeAndFindTheBookOnTheShelf() throws Exception {
		// Adds chapters 3 to 120 to book 103. Only chapter 5 is VIP, so the first-100 tier holds
		// exactly one paid chapter.
		for (int i = 3; i <= 120; i++) {
			server.addChapter(103, "第" + i + "章", "第" + i + "章的正文。\n", i == 5);
		}
		// The session ggid is set directly instead of logging in, so downloads charge account
		// 20001.
		UserSession.getInstance().putString("ggid", "20001");
		Intent open = downloadScreen(103);
		assertEquals(OfflineDnldChapterActvity.class.getName(), open.getComponent().getClassName());

		// tiers: 200 and 500 chapters are more than the book has; the first 100 hold one VIP chapter (10); no money: unlock means recharge
		OfflineDnldChapterActvity d = Robolectric.buildActivity(OfflineDnldChapterActvity.class, open).setup().get();
		assertTrue(waitFor(() -> d.chapters != null));
		d.radio200.performClick();
		// For a tier the book cannot fill, the description shows the literal text "no_data".
		assertEquals("no_data", ((TextView) d.findViewById(R.id.off_dnld_txt_desc)).getText().toString());
		d.radio100.performClick();
		// The description shows the tier's cost, 10 for chapter 5. With a balance of 0 the button
		// reads unlock and leads to recharge.
		assertEquals("10", ((TextView) d.findViewById(R.id.off_dnld_txt_desc)).getText().toString());
		assertEquals(app.getString(R.string.open_ulock), d.payButton.getText().toString());
		d.payButton.performClick();
		Intent recharge = shadowOf(d).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(4, recharge.getIntExtra("pageid", 0));

		// topped up: the download starts (paying the VIP chapter) and is paused at once
		server.credit("20001", 100);
		// A fresh screen reads the credited balance of 100, and its button now starts the
		// download.
		OfflineDnldChapterActvity d2 = Robolectric.buildActivity(OfflineDnldChapterActvity.class, open).setup().get();
		assertTrue(waitFor(() -> d2.chapters != null));
		d2.radio100.performClick();
		assertEquals(app.getString(R.string.start_offline_download), d2.payButton.getText().toString());
		// The first click starts the download and the second pauses it.
		d2.payButton.performClick();
		d2.payButton.performClick();
		settle(1000);
		// The progress is saved in AppPrefs under the book id "103". The part before "/100" is the
		// count already done, which the reopened screen shows.
		String paused = AppPrefs.getInstance(app).getString2("103", "");
		assertTrue(paused.endsWith("/100/1"));
		// Chapter 5 was paid before the pause: 100 - 10 = 90.
		assertEquals(90, server.balance("20001"));
		d2.finish();

		// opened again it resumes from the saved progress and finishes the range
		OfflineDnldChapterActvity d3 = Robolectric.buildActivity(OfflineDnldChapterActvity.class, open).setup().get();
		// The reopened screen rebuilds "<done>/100" from the saved string and locks the tier radio
		// while that progress exists.
		assertEquals(paused.substring(0, paused.indexOf("/100")) + "/100", d3.progressText.getText().toString());
		assertFalse(d3.radio100.isEnabled());
		// The click resumes the download. When it ends, the screen finishes, toasts the book name
		// with the done text, and clears the saved progress to "".
		d3.payButton.performClick();
		assertTrue(waitFor(() -> d3.isFinishing()));
		assertEquals("月下花笺" + app.getString(R.string.offline_download_done), ShadowToast.getTextOfLatestToast());
		assertEquals("", AppPrefs.getInstance(app).getString2("103", ""));
		// Chapter files 1 to 101 all exist after the 100-chapter range.
		for (int i = 1; i <= 101; i++) {
			assertTrue(new File(AppPrefs.sdcardBookPath + "bookcon/103/" + i + ".t").exists());
		}
		// The paid chapter 5 is kept as exactly the text the server was given.
		assertEquals("第5章的正文。\n", FileUtils.readFile(AppPrefs.sdcardBookPath + "bookcon/103/5.t"));

		// the book is on the shelf
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		// The shelf counts as loaded once its adapter holds more than one item. Its first item is
		// the downloaded book.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1));
		assertEquals("月下花笺", ((BookInfo) grid.getAdapter().getItem(0)).BookName);
	}

	@Test
	public void aDownloadLeftRunningIsPausedInItsOwnRangeWhenItsScreenOpensAgain() throws Exception {
		for (int i = 3; i <= 120; i++) {
			// No chapter is VIP here, so the download starts without any payment.
			server.addChapter(103, "第" + i + "章", "第" + i + "章的正文。\n", false);
		}
		UserSession.getInstance().putString("ggid", "20001");
		Intent open = downloadScreen(103);
		// The controller is kept so the test can drive the first screen's lifecycle to destroy.
		ActivityController<OfflineDnldChapterActvity> first = Robolectric.buildActivity(OfflineDnldChapterActvity.class, open).setup();
		OfflineDnldChapterActvity d = first.get();
		assertTrue(waitFor(() -> d.chapters != null));
		d.radio100.performClick();
		d.payButton.performClick();
		first.pause().stop().destroy(); // closed while the first 100 chapters download
		OfflineDnldChapterActvity again = Robolectric.buildActivity(OfflineDnldChapterActvity.class, open).setup().get();
		// A new screen for the same intent sees the download still running.
		assertTrue(again.isDownloading);
		again.payButton.performClick();
		// Pausing from the new screen saves progress that again ends in "/100/1", so the range of
		// the first screen is kept.
		assertTrue(AppPrefs.getInstance(app).getString2("103", "").endsWith("/100/1"));
	}

	@Test
	public void endOfBookGuessYouLikeRewardAndRecommendVotes() throws Exception {
		// book 103 read to its end opens the end-of-book screen
		BookReadActivity r = openReader(103, "月下花笺");
		// Turns forward at most four times and stops as soon as the reader starts another screen,
		// which is the end-of-book screen.
		for (int i = 0; i < 4 && shadowOf(r).peekNextStartedActivity() == null; i++) {
			turn(r, true);
		}
		Intent end = shadowOf(r).getNextStartedActivity();
		ReadLastActivity last = Robolectric.buildActivity(ReadLastActivity.class, end).setup().get();
		// guess-you-like from the book just read: the other book for the same readers (104), which opens its page
		assertTrue(waitFor(() -> last.recommendation != null));
		assertEquals("读书的艺术", ((TextView) last.findViewById(R.id.like_book_title1)).getText().toString());
		assertEquals(View.GONE, last.findViewById(R.id.like_book_cover2).getVisibility());
		// a reward needs the login first (frompage "reward")
		last.findViewById(R.id.reward_submit).performClick();
		Intent login = shadowOf(last).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("reward", login.getStringExtra("frompage"));
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.login_username)).setText("reader");
		((EditText) l.findViewById(R.id.login_password)).setText("reader123");
		l.findViewById(R.id.login_loginbtn).performClick();
		assertTrue(waitFor(() -> l.isFinishing()));

		// logged in with no money: the reward dialog offers the recharge page
		ReadLastActivity last2 = Robolectric.buildActivity(ReadLastActivity.class, end).setup().get();
		TextView votes = (TextView) last2.findViewById(R.id.reward_count);
		assertTrue(waitFor(() -> votes.getText().length() > 0));
		// The vote count reads "2" followed by the votes suffix.
		assertEquals("2" + app.getString(R.string.recommend_votes_suffix), votes.getText().toString());
		last2.findViewById(R.id.reward_submit).performClick();
		// The two-button balance dialog is held in the progressDialog field. The test waits until
		// that dialog has its confirm button and is showing.
		assertTrue(waitFor(() -> last2.progressDialog.findViewById(R.id.confirm) != null && last2.progressDialog.isShowing()));
		assertEquals(app.getString(R.string.balance_not_enough),
				((TextView) last2.progressDialog.findViewById(R.id.two_button_description)).getText().toString());
		last2.progressDialog.findViewById(R.id.confirm).performClick();
		// Confirm opens the recharge page, pageid 4.
		Intent recharge = shadowOf(last2).getNextStartedActivity();
		assertEquals(4, recharge.getIntExtra("pageid", 0));

		// topped up: a reward of 500 is paid; one vote, then the last one
		server.credit("20001", 800);
		ReadLastActivity last3 = Robolectric.buildActivity(ReadLastActivity.class, end).setup().get();
		// maxAmount reaching 800 shows that the credited balance has loaded.
		assertTrue(waitFor(() -> last3.maxAmount == 800));
		last3.findViewById(R.id.reward_amount_500).performClick();
		last3.findViewById(R.id.reward_submit).performClick();
		// Paying the 500 reward leaves 800 - 500 = 300.
		assertTrue(waitFor(() -> server.balance("20001") == 300));
		assertTrue(waitFor(() -> last3.progressDialog.findViewById(R.id.description) != null));
		assertEquals(app.getString(R.string.reward_success),
				((TextView) last3.progressDialog.findViewById(R.id.description)).getText().toString());
		last3.findViewById(R.id.reward_button1).performClick();
		// One vote lowers maxReward from 2 to 1, and button2 is then disabled.
		assertTrue(waitFor(() -> last3.maxReward == 1));
		assertEquals(String.format(app.getString(R.string.recommend_true_description), "1"), ShadowToast.getTextOfLatestToast());
		assertFalse(last3.findViewById(R.id.reward_button2).isEnabled());
		last3.findViewById(R.id.reward_button_max).performClick();
		// The max button uses the last vote: maxReward reaches 0, the toast carries "2", and max
		// is disabled.
		assertTrue(waitFor(() -> last3.maxReward == 0));
		assertEquals(String.format(app.getString(R.string.recommend_true_description), "2"), ShadowToast.getTextOfLatestToast());
		assertFalse(last3.findViewById(R.id.reward_button_max).isEnabled());
	}
}
