/*
 * Robolectric tests that drive the book store reached from the home screen's top menu: the
 * boutique panels, the rank tabs, the guess page with its label settings, the topics home, and the
 * banner loader's cache. Each UI test opens the main activity through HomeJobsTest.openMain, then
 * the store through openStore, and polls fragment fields with waitFor until the asynchronous
 * answers arrive. Texts are then read from the views, and taps are checked through
 * shadowOf(...).getNextStartedActivity(). That call removes the intent it returns, so every tap is
 * followed by exactly one such read, in order. The UserSession singleton, the shared preferences
 * and the network shadow carry state between steps within a test.
 */
package com.evrotia.bookv4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.task.HeadBoutiqueLoader;
import com.evrotia.bookv4.task.LabelStore;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.DownLoadCPActivity;
import com.evrotia.bookv4.ui.HomeJobsTest;
import com.evrotia.bookv4.ui.LabelSettingActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.RankActivity;
import com.evrotia.bookv4.ui.TopicDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** The book store in the home screen's left menu, against the stand-in server. */
public class BookstoreJobsTest extends AppTestBase {

	/**
	 * Opens the store fragment and waits until its viewPager is set, which the boutique, guess and
	 * topic steps rely on before they look for child fragments; a false from waitFor fails the
	 * test here rather than later with a null.
	 */
	static FragmentBookStore openStore(MainActivity main) throws Exception {
		main.findViewById(R.id.topMenu_id).performClick();
		FragmentBookStore store = (FragmentBookStore) main.getSupportFragmentManager().findFragmentById(R.id.bookstore_header);
		assertTrue(waitFor(() -> store.viewPager != null));
		return store;
	}

	/** Runs the main looper a task at a time, 10 ms apart, as frames do: a gallery's scroll re-posts itself at once. */
	static void frames(int n) {
		// The clock moves before each task so that posts delayed by up to 10 ms come due. Running
		// only one task per step keeps a runnable that re-posts itself from spinning forever, so
		// 60 frames give about 600 ms of simulated scrolling.
		for (int i = 0; i < n; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/**
	 * Throws if the id is missing from root or is not a TextView, so a layout change shows up as
	 * an exception rather than a wrong string.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String bookOf(Intent intent) {
		// Detail, guess and topic taps all carry the book under the "bookInfo" extra; a missing
		// extra ends in a NullPointerException here.
		return ((BookInfo) intent.getSerializableExtra("bookInfo")).BookName;
	}

	@Test
	public void boutiqueFillsEachPanelFromItsPath() throws Exception {
		MainActivity main = HomeJobsTest.openMain();
		FragmentBoutique b = openStore(main).getFragmentBoutique();
		// Each panel is filled from its own answer, so all nine lists must be set before any text
		// is read.
		assertTrue(waitFor(() -> b.headList != null && b.limitedList != null && b.maleList != null && b.femaleList != null
				&& b.sellwellList != null && b.newRankList != null && b.advices != null && b.publicList != null
				&& b.adviceList != null));
		View v = b.getView();
		assertTrue(waitFor(() -> v.findViewById(R.id.book_list_gallery2).isShown())); // shown a second after the first answer
		assertEquals("城南旧事录 月下花笺", text(v, R.id.trio_title1) + " " + text(v, R.id.trio_title2)); // discount
		assertEquals("青山剑客 城南旧事录", text(v, R.id.grid_title1) + " " + text(v, R.id.grid_title2)); // boys, by hits
		assertEquals("月下花笺 读书的艺术", text(v, R.id.name_0) + " " + text(v, R.id.name_1)); // girls
		assertEquals("青山剑客 月下花笺 城南旧事录 读书的艺术", text(v, R.id.six_title1) + " " + text(v, R.id.six_title2) + " "
				+ text(v, R.id.six_title3) + " " + text(v, R.id.six_title4)); // sell-well
		assertEquals("月下花笺 青山剑客", text(v, R.id.list_title1) + " " + text(v, R.id.list_title2)); // newest chapters first
		assertEquals("读书的艺术", text(v, R.id.quad_title1)); // publishers
		assertEquals(2, b.advices.list.size());
		ViewFlipper ticker = (ViewFlipper) v.findViewById(R.id.adv_recommend);
		assertEquals(2, ticker.getChildCount());
		assertEquals("签到领好礼", ((TextView) ticker.getChildAt(1).findViewById(R.id.advtext)).getText().toString());
		ticker.getChildAt(0).performClick(); // a "url" entry opens its page, a "down" entry the downloads
		// The first ticker entry's page URL is built from the server's base URL, so the check does
		// not depend on the port.
		assertEquals(server.baseUrl() + "apkinfo/About/detail?id=1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		ticker.getChildAt(1).performClick();
		assertEquals(DownLoadCPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// the banner: one dot a book (a refresh adds none), arrows move the way they point
		Gallery gallery = (Gallery) v.findViewById(R.id.book_list_gallery2);
		LinearLayout dots = (LinearLayout) v.findViewById(R.id.banner_indicator_container2);
		assertEquals(2, dots.getChildCount());
		// Handing the same two books to the gallery again must not add dots: the count stays at
		// two.
		b.headGallery.setBooks(b.headList);
		assertEquals(2, dots.getChildCount());
		settle(200); // the new timer's first step comes 5 s after setBooks: the arrows are done by then
		// The position is read only after settling, so the arrow steps below are measured from a
		// resting gallery.
		int at = gallery.getSelectedItemPosition();
		v.findViewById(R.id.next_button).performClick();
		frames(60);
		assertEquals(at + 1, gallery.getSelectedItemPosition());
		// From at + 1, two previous taps land on at - 1; for example, 7 goes to 8, then 7, then 6.
		v.findViewById(R.id.previous_button).performClick();
		frames(60);
		v.findViewById(R.id.previous_button).performClick();
		frames(60);
		assertEquals(at - 1, gallery.getSelectedItemPosition());

		// taps: the banner's book and a panel's book open their detail pages, "more" opens the ranks
		gallery.performItemClick(gallery.getSelectedView(), at - 1, 0);
		// Gallery positions cycle through the two head books, so the position modulo 2 picks the
		// list entry; for example, position 5 maps to index 1.
		assertEquals(b.headList.get((at - 1) % 2).BookName, bookOf(shadowOf(main).getNextStartedActivity()));
		v.findViewById(R.id.trio_item2).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("月下花笺", bookOf(detail));
		v.findViewById(R.id.more_male_bt).performClick();
		Intent rank = shadowOf(main).getNextStartedActivity();
		assertEquals(RankActivity.class.getName(), rank.getComponent().getClassName());
		// The boys' "more" button asks the rank screen for rank type 1.
		assertEquals(1, rank.getIntExtra("rank_type", -1));
	}

	@Test
	public void recommendPanelWithOneEntryOpensItAndIgnoresTheEmptyRightImage() throws Exception {
		// the server's last answer (kept for two hours) had one recommendation
		UserSession.getInstance().put("boutique_adrecom_4.1.2",
				"{\"list\":[{\"title\":\"好书单\",\"type\":\"url\",\"imgurl\":\"\",\"url\":\"" + server.baseUrl() + "apkinfo/About/detail?id=1\"}]}");
		MainActivity main = HomeJobsTest.openMain();
		FragmentBoutique b = openStore(main).getFragmentBoutique();
		assertTrue(waitFor(() -> b.advices != null && b.headList != null));
		// With the cached answer still fresh, the fragment uses it instead of the server's two
		// entries.
		assertEquals(1, b.advices.list.size());
		View v = b.getView();
		v.findViewById(R.id.recommend_right_image).performClick();
		// With one entry, the right image has nothing behind it, so a tap starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		v.findViewById(R.id.recommend_left_image).performClick();
		assertEquals("好书单", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void boutiqueOfflineWithoutCacheShowsTheErrorAndItsRetryReloads() throws Exception {
		MainActivity main = HomeJobsTest.openMain();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The live network info is kept so that the same object can be restored after the offline
		// part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is removed before the store opens, so the boutique's first load finds no
		// connection and no cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		FragmentBoutique b = openStore(main).getFragmentBoutique();
		assertTrue(waitFor(() -> b.errmsgView.isShown()));
		assertEquals(main.getString(R.string.err_network), b.errmsgView.tv_msg.getText().toString());
		assertEquals(View.GONE, b.boutiqueMainView.getVisibility());
		b.errmsgView.netSetBt.performClick();
		// The net-settings button opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// back online; (the handler shows the net-settings button for this case, the retry button is the reload)
		shadowOf(cm).setActiveNetworkInfo(online);
		// The network comes back before the retry, so the reload reaches the server and replaces
		// the error view with the panels.
		b.errmsgView.refreshBt.performClick();
		assertTrue(waitFor(() -> b.headList != null && b.boutiqueMainView.isShown()));
		assertEquals(View.GONE, b.errmsgView.getVisibility());
		assertEquals("城南旧事录", text(b.getView(), R.id.trio_title1));
	}

	@Test
	public void ranksShowFourSortsPageOnScrollAndOpenABook() throws Exception {
		MainActivity main = HomeJobsTest.openMain();
		FragmentBoutique b = openStore(main).getFragmentBoutique();
		assertTrue(waitFor(() -> b.newRankList != null && b.getView().findViewById(R.id.more_layout_rank).isShown()));
		b.getView().findViewById(R.id.more_layout_rank).performClick();
		// The intent started by "more" is used to build and set up the rank activity itself, so
		// its tabs really load.
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		List<FragmentRank> tabs = new ArrayList<FragmentRank>();
		// The cast assumes every fragment in the rank activity is a FragmentRank; anything else
		// fails the test here.
		for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
			tabs.add((FragmentRank) f);
		}
		assertEquals(4, tabs.size());
		// All four tabs load in parallel, so the wait covers them together before single tabs are
		// inspected.
		assertTrue(waitFor(() -> tabs.stream().allMatch(t -> t.bookList.size() == 4)));
		assertEquals("青山剑客", tabs.get(0).bookList.get(0).BookName); // sort 6: by reads
		assertEquals("月下花笺", tabs.get(2).bookList.get(0).BookName); // sort 3: newest chapter first
		// bottom_one selects the third page, at index 2, the tab checked below.
		rank.findViewById(R.id.bottom_one).performClick();
		assertEquals(2, ((ViewPager) rank.findViewById(R.id.viewpage)).getCurrentItem());

		// a tap on a row opens that book
		ListView list = (ListView) tabs.get(2).getView().findViewById(R.id.noScrollListView);
		// Rows exist only after the adapter has laid them out, so the wait comes before the tap.
		assertTrue(waitFor(() -> list.getChildCount() > 1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(rank).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("青山剑客", bookOf(detail));

		// a drag to the end of the list asks for page 2, which is empty: the footer says so; a tap on it opens nothing
		drag(list);
		assertTrue(waitFor(() -> tabs.get(2).listFootMoreTv.isShown() && !tabs.get(2).isRefreshing));
		assertEquals(rank.getString(R.string.library_books_load_more), tabs.get(2).listFootMoreTv.getText().toString());
		// The empty second page leaves pageNow at 1 and the list at four books.
		assertEquals(1, tabs.get(2).pageNow);
		assertEquals(4, tabs.get(2).bookList.size());
		// The last child is the footer, at position 4 after the four rows; a tap on it starts
		// nothing.
		list.performItemClick(list.getChildAt(list.getChildCount() - 1), 4, 4);
		assertEquals(null, shadowOf(rank).getNextStartedActivity());
	}

	@Test
	public void guessFromHistoryAndShelfThenByTheLabelsChosen() throws Exception {
		BookInfo read = new BookInfo();
		read.BookId = 103;
		read.BookName = "月下花笺";
		// The history record is written off the main thread; the wait below makes sure it exists
		// before the guess page reads it.
		new ReadHistoryTask(read, null).execute(4); // as the reader records a book read
		assertTrue(waitFor(() -> ReadHistoryTask.findHistoryRecord(103) != null));
		MainActivity main = HomeJobsTest.openMain();
		openStore(main);
		// The guess fragment is reached through the field the application holds, not through the
		// fragment manager.
		main.findViewById(R.id.tv_like).performClick();
		FragmentGuess guess = ((ReaderApplication) app).guessFragment;
		View top = guess.getView().findViewById(R.id.lo_guess_record);
		// index == 0 together with the record panel shown marks that both answers have been drawn.
		assertTrue(waitFor(() -> guess.guessInfo != null && guess.index == 0 && top.isShown())); // history and label answers in
		assertEquals("月下花笺", text(top, R.id.name1)); // recently read
		assertEquals("读书的艺术", text(guess.getView().findViewById(R.id.lo_guess_collect), R.id.name1)); // like the shelf's
		assertEquals(null, guess.labelBookList); // no label chosen yet: no label books

		// choose labels: 东方玄幻 (boys), 古代言情 (girls); 异界大陆 on and off again
		guess.getView().findViewById(R.id.label_setting).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The label activity is built from the intent the label button started, so its two pages
		// load from that request.
		LabelSettingActivity labels = Robolectric.buildActivity(LabelSettingActivity.class, intent).setup().get();
		List<FragmentLabelBoyOrGirl> pages = new ArrayList<FragmentLabelBoyOrGirl>();
		for (Fragment f : labels.getSupportFragmentManager().getFragments()) {
			pages.add((FragmentLabelBoyOrGirl) f);
		}
		// The boys' page has two categories and the girls' page one; the taps below need those
		// children.
		assertTrue(waitFor(() -> pages.get(0).labelContent.getChildCount() == 2 && pages.get(1).labelContent.getChildCount() == 1));
		View xuanhuan = pages.get(0).labelContent.getChildAt(0);
		assertEquals("玄幻", text(xuanhuan, R.id.label_txt));
		GridView boy = (GridView) xuanhuan.findViewById(R.id.label_grid);
		for (int i : new int[] { 0, 1, 1 }) { // each tap saves the file on a thread of its own: a user's taps come apart
			boy.performItemClick(boy.getChildAt(i), i, i);
			settle(200);
		}
		// Switches to the girls' page so its grid is laid out before it is tapped.
		labels.findViewById(R.id.pl_hot_female).performClick();
		GridView girl = (GridView) pages.get(1).labelContent.getChildAt(0).findViewById(R.id.label_grid);
		girl.performItemClick(girl.getChildAt(0), 0, 0);
		// After taps 0, 1, 1 the first label is on and the second was turned on and off again,
		// giving [1, 0].
		assertEquals("[1, 0]", "[" + pages.get(0).labelList.get(0).Stype.get(0).selected + ", "
				+ pages.get(0).labelList.get(0).Stype.get(1).selected + "]");
		// The girls' choice is saved to label_girl.dat off the main thread, so the test waits for
		// the file before going back.
		assertTrue(waitFor(() -> FileUtils.readFile(LabelStore.userDir + "label_girl.dat").contains("\"selected\":1")));
		settle(200);

		// back: the guess page lists the books of the chosen labels, a tap opens one
		labels.findViewById(R.id.pl_back).performClick();
		assertTrue(waitFor(() -> guess.labelBookList != null && guess.labelBookList.size() == 2));
		assertEquals("青山剑客 月下花笺", guess.labelBookList.get(0).BookName + " " + guess.labelBookList.get(1).BookName);
		ListView list = (ListView) guess.getView().findViewById(R.id.framgnet_guess_listview);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("月下花笺", bookOf(shadowOf(main).getNextStartedActivity()));
	}

	@Test
	public void topicsHomeFillsItsFourSectionsAndOpensATopicOrItsBook() throws Exception {
		MainActivity main = HomeJobsTest.openMain();
		openStore(main);
		main.findViewById(R.id.tv_topic).performClick();
		FragmentNewTopics topics = ((ReaderApplication) app).newTopicsFragment;
		ListView joined = (ListView) main.findViewById(R.id.discuss_list);
		// The joined list and the first like-shelf book are filled by separate answers, so both
		// are awaited.
		assertTrue(waitFor(() -> joined.getChildCount() == 2 && text(topics.getView(), R.id.bookName1).length() > 0));
		View v = topics.getView();
		assertEquals("你读过最难忘的开头是哪一句？", text(v, R.id.content)); // the week's topic
		assertEquals("青山剑客 月下花笺", text(v, R.id.topic_book_title_tv) + " " + text(v, R.id.topic_book_title_tv2)); // hot
		assertEquals("青山剑客", text(v, R.id.bookName1)); // like the shelf's books (玄幻, 都市)
		assertEquals(View.GONE, v.findViewById(R.id.topicLayout2).getVisibility());

		// Row 1 is the second joined topic; it opens the topic detail in editor mode.
		joined.performItemClick(joined.getChildAt(1), 1, 1);
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("古风小说里你最爱的诗句", ((TopicDetail) topic.getSerializableExtra("topic")).content);
		assertEquals(FragmentTopicDiscuss.EDITOR, topic.getIntExtra(FragmentTopicDiscuss.TYPE, -1));
		// The cover of the first hot book opens that book, not the topic.
		v.findViewById(R.id.topic_book_cover_iv).performClick();
		assertEquals("青山剑客", bookOf(shadowOf(main).getNextStartedActivity()));
	}

	/** UserSession's expiry as the boutique's banner loader uses it (refresh after 120 minutes). */
	@Test
	public void bannerCacheServesWhileFreshAndAsksTheServerOnceStale() throws Exception {
		List<Object> got = new ArrayList<Object>();
		// Loader results arrive as messages on the main looper; the handler only collects each
		// message's obj for the checks.
		Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(m.obj));
		UserSession cache = UserSession.getInstance();
		cache.put("boutique_head_3.2", "[{\"BookId\":9,\"BookName\":\"旧横幅\"},{\"BookId\":8,\"BookName\":\"旧书\"}]");
		// Building the loader is what starts the load, on its own thread here, and it answers by a
		// message to the handler.
		new Thread(() -> new HeadBoutiqueLoader(app, handler)).start();
		assertTrue(waitFor(() -> got.size() == 1));
		assertEquals("旧横幅 旧书", names(got.get(0)));
		// written three hours ago: stale, so the loader asks the server and keeps its answer
		app.getSharedPreferences("user_session_time", 0).edit()
				.putLong("boutique_head_3.2", System.currentTimeMillis() - 3 * 3600 * 1000L).commit();
		// Three hours back is 10,800,000 ms, that is 180 minutes, past the 120-minute limit.
		assertTrue(cache.isExpired("boutique_head_3.2", 120));
		new Thread(() -> new HeadBoutiqueLoader(app, handler)).start();
		assertTrue(waitFor(() -> got.size() == 2));
		assertEquals("青山剑客 城南旧事录", names(got.get(1)));
		assertTrue(cache.get("boutique_head_3.2").contains("青山剑客"));
		// The server's answer is written together with a new time, so the entry is fresh again.
		assertTrue(!cache.isExpired("boutique_head_3.2", 120));
		// offline, the cached list is shown
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline, the loader falls back to the cached list even though it is fresh.
		shadowOf(cm).setActiveNetworkInfo(null);
		new Thread(() -> new HeadBoutiqueLoader(app, handler)).start();
		assertTrue(waitFor(() -> got.size() == 3));
		assertEquals("青山剑客 城南旧事录", names(got.get(2)));
		// stale again and no server answers: the cached list once more
		shadowOf(cm).setActiveNetworkInfo(online);
		app.getSharedPreferences("user_session_time", 0).edit()
				.putLong("boutique_head_3.2", System.currentTimeMillis() - 3 * 3600 * 1000L).commit();
		// Nothing listens on port 1 of the local host, so the request fails and the stale cached
		// list is what comes back.
		ApiConstants.apkInfoBaseUrl = "http://127.0.0.1:1/apkinfo/";
		new Thread(() -> new HeadBoutiqueLoader(app, handler)).start();
		assertTrue(waitFor(() -> got.size() == 4));
		assertEquals("青山剑客 城南旧事录", names(got.get(3)));
	}

	static String names(Object books) {
		// Joins book names with single spaces; an empty list gives "".
		StringBuilder s = new StringBuilder();
		// The unchecked cast assumes the loader's message object is a List of BookInfo.
		for (BookInfo b : (List<BookInfo>) books) {
			s.append(s.length() > 0 ? " " : "").append(b.BookName);
		}
		return s.toString();
	}

	static void drag(View v) {
		// Every event shares one down time t, as the events of a single gesture must.
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// The finger goes down at y 200 in the middle of the view.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		// Five moves of 30 px each, 10 ms apart, take the finger up to y 50, so the list scrolls
		// toward its end.
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 200 - i * 30, 0));
		}
		// Lifting at y 50 at t + 60 ends the drag where the last move left it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 50, 0));
	}
}
