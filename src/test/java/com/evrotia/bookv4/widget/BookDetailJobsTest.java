/*
 * Drives the book detail screen's three tabs and the chapter menu through the app's own tasks,
 * against a server the tests fill with books, chapters, money and rewards before any screen is
 * built, since screens load their data while being created. The helpers prepare the shared state:
 * login puts a ggid in the session, reward turns credited money into reward records, and open
 * builds the detail activity and waits until its introduction and rewards have arrived. Each test
 * then clicks views and checks texts, toasts and the intents or services started, reading them
 * from Robolectric shadows. Each getNextStartedActivity call takes the oldest intent off the
 * queue, so every check must follow its own click.
 */
package com.evrotia.bookv4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.MusicService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookContentTask;
import com.evrotia.bookv4.task.BookDownloadThread;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.BuyBookTask;
import com.evrotia.bookv4.task.LabelTask;
import com.evrotia.bookv4.task.LoginTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.BookMenuActivity;
import com.evrotia.bookv4.ui.OrderActivity;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The book detail tabs (introduction, related, discussion) and the chapter list with bookmarks. */
public class BookDetailJobsTest extends AppTestBase {

	private void login() throws Exception {
		// The wait below ends once the session's ggid is non-empty, which is how the login task
		// reports a signed-in user to the other tasks.
		new LoginTask(app, new Handler()).execute("reader", "reader123");
		waitFor(() -> !UserSession.getInstance().getValue("ggid").isEmpty());
	}

	/** A user's reward through the app's own task, paid from money the test gives. */
	private void reward(String ggid, int amount) throws Exception {
		// The task is asked to spend exactly what was credited, so the wait for a zero balance
		// ends only after the whole reward is paid; it assumes the user held nothing before the
		// credit.
		server.credit(ggid, amount);
		new BuyBookTask(app, new Handler(), 101, amount, ggid).execute();
		waitFor(() -> server.balance(ggid) == 0);
	}

	/** Opens the book's page as a list tap does (extra "bookInfo") and waits for its details and rewards. */
	private BookDetailActivity open(int bookId, String name, String type) throws Exception {
		// Only id, name and type are set, as on a list item; everything else must come from the
		// server, and without it the page shows these values alone, as the book 999 case below
		// checks.
		BookInfo b = new BookInfo();
		b.BookId = bookId;
		b.BookName = name;
		b.FtypeName = type;
		BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(app, BookDetailActivity.class).putExtra("bookInfo", b)).setup().get();
		// Both conditions are needed: the reward info alone can arrive before the introduction is
		// bound, and the flipper check below must see the reward pages already added.
		waitFor(() -> a.introduceFragment.rewardInfo != null && a.introduceFragment.pb_intro.getVisibility() == View.GONE);
		// Robolectric's ShadowViewAnimator divides by the child count where a device wraps to the first child:
		// an empty reward flipper must not flip here.
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.vf_intro_rewardlast);
		if (flipper.getChildCount() == 0) {
			flipper.stopFlipping();
		}
		return a;
	}

	/**
	 * Casts to TextView, so an id that is missing or names another view type fails with an
	 * exception.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void introductionShowsTheBookAndItsButtonsOpenTheirScreens() throws Exception {
		// a device's storage: mounted, at the path the app took once at start
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The parent of the app's book path becomes the storage root, so the path the app resolved
		// lies inside the storage the shadow reports as mounted; the shelf and the shared cover
		// are written there.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppPrefs.sdcardBookPath).getParent());
		// Rewards of 88 by 20001 and 188 by 20002, which the flipper's first page shows as 书虫 and
		// 听书人.
		reward("20001", 88);
		reward("20002", 188);
		BookDetailActivity a = open(101, "青山剑客", "玄幻");
		View v = a.introduceFragment.getView();
		assertEquals("林远", text(v, R.id.tv_intro_authorType));
		assertEquals("12000 words", text(v, R.id.tv_intro_words));
		assertEquals("少年林青出山门，一剑问天下。", text(v, R.id.tv_intro_bookDetail));
		assertEquals("第三章 比剑", text(v, R.id.tv_intro_lastchapter));
		assertEquals("VIP", text(v, R.id.tv_intro_vip));
		// Only the ending is compared, so the reward count at its start is not pinned.
		assertTrue(text(v, R.id.tv_intro_dashangTop).endsWith("times. Reward the author!"));
		View page = ((ViewFlipper) v.findViewById(R.id.vf_intro_rewardlast)).getChildAt(0);
		assertEquals("书虫 打赏了 88", text(page, R.id.tv_intro_reward1));
		assertEquals("听书人 打赏了 188", text(page, R.id.tv_intro_reward2));
		AdapterView<?> tags = (AdapterView<?>) v.findViewById(R.id.doll_gridview);
		assertEquals(2, tags.getCount());
		TextView add = (TextView) v.findViewById(R.id.bt_intro_addself);
		// shelf files live under the storage path the app takes once per process, so earlier tests may have shelved it
		assertEquals(BookrackLoader.containsBook(101) ? "On shelf" : "Add to shelf", add.getText().toString());
		// Adding to the shelf changes the label and disables the button, so the book cannot be
		// added twice.
		add.performClick();
		assertEquals("On shelf", add.getText().toString());
		assertFalse(add.isEnabled());

		a.findViewById(R.id.share_button).performClick();
		// The share goes through a chooser; the real share intent sits inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I am reading 青山剑客. Come and read it too!", share.getStringExtra(Intent.EXTRA_TEXT));
		Uri cover = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// A non-empty file proves the cover was saved to storage before the share started.
		assertTrue(new File(cover.getPath()).length() > 0);

		v.findViewById(R.id.bt_intro_readBook).performClick();
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals("com.evrotia.bookv4.ui.BookReadActivity", read.getComponent().getClassName());
		assertEquals(101, ((BookInfo) read.getSerializableExtra("bookInfo")).BookId);
		v.findViewById(R.id.btn_dnld_book).performClick();
		assertEquals("com.evrotia.bookv4.ui.OfflineDnldChapterActvity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.bt_intro_dashang).performClick();
		assertEquals(101, shadowOf(a).getNextStartedActivity().getIntExtra("bookId", 0));
		v.findViewById(R.id.lo_intro_new).performClick();
		assertEquals("intro", shadowOf(a).getNextStartedActivity().getStringExtra("from"));
		// Position 1 is the second tag, whose key is 江湖.
		tags.performItemClick(null, 1, 1);
		assertEquals("江湖", shadowOf(a).getNextStartedActivity().getStringExtra("key"));

		// a book the server no longer has: the page keeps the list's "author/type" and reading stays off
		View gone = open(999, "旧书", "都市").introduceFragment.getView();
		// With no author from the server the field is just "/" before the list's type.
		assertEquals("/都市", text(gone, R.id.tv_intro_authorType));
		assertFalse(gone.findViewById(R.id.bt_intro_readBook).isEnabled());
	}

	@Test
	public void shareWhileTheDetailsAreMissingTakesACoverWithoutASizeSuffix() throws Exception {
		// a topic post's book: its cover address has no "_<size>" part, and offline no details replace it
		BookInfo b = new BookInfo();
		b.BookId = 101;
		b.BookName = "青山剑客";
		// The cover address ends in a plain ".png", with no size part to strip or replace.
		b.Webface = server.baseUrl() + "files/cover/101.png";
		// Stopping the server before the activity exists means the details request fails, so the
		// list's values, cover included, stay in place.
		server.stop();
		BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(app, BookDetailActivity.class).putExtra("bookInfo", b)).setup().get();
		// Waiting for the background work lets the failed details request finish first, so the
		// cover address checked next is final.
		assertTrue(awaitBackground());
		assertEquals(b.Webface, a.bookInfo.Webface);
		a.findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("I am reading 青山剑客. Come and read it too!", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void relatedTabPagesBooksRanksFansAndPlaysVoices() throws Exception {
		// Three more 玄幻 books, so the related list has at least these three to show.
		server.addBook(201, "剑影", "甲", "1", "玄幻", 1);
		server.addBook(202, "剑心", "乙", "1", "玄幻", 1);
		server.addBook(203, "剑魂", "丙", "1", "玄幻", 1);
		reward("20001", 88);
		reward("20002", 188);
		BookDetailActivity a = open(101, "青山剑客", "玄幻");
		a.findViewById(R.id.related_tab).performClick();
		assertTrue(awaitBackground()); // the related books and the reward ranks come in AsyncTasks
		FragmentBookRelated r = a.relatedFragment;
		View v = r.getView();
		AdapterView<?> gallery = (AdapterView<?>) v.findViewById(R.id.gl_relate);
		List<Integer> related = new ArrayList<Integer>();
		// Each gallery item is a page of up to three books and only the last may be shorter; five
		// related books, for example, give pages of 3 and 2.
		for (int p = 0; p < gallery.getAdapter().getCount(); p++) {
			List<BookInfo> page = (List<BookInfo>) gallery.getAdapter().getItem(p);
			assertTrue(page.size() == 3 || p == gallery.getAdapter().getCount() - 1);
			page.forEach(b -> related.add(b.BookId));
		}
		// The book on display must not be among its own related books.
		assertTrue(related.containsAll(Arrays.asList(201, 202, 203)) && !related.contains(101));
		// The ranks are by amount: 188 comes first and 88 second.
		assertEquals("听书人", text(v, R.id.user_card_1_name));
		assertEquals("书虫", text(v, R.id.user_card_2_name));

		ListView voices = (ListView) v.findViewById(R.id.informal_voice_lv);
		assertEquals(2, voices.getCount());
		for (int i = 0; i < 2; i++) {
			// Each voice URL needs media info before ShadowMediaPlayer can prepare it: 1500 ms
			// long, prepared after 100 ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(r.voiceLists.get(i).AudioUrl)),
					new ShadowMediaPlayer.MediaInfo(1500, 100));
		}
		voices.performItemClick(null, 1, 1);
		Intent play = shadowOf(app).getNextStartedService();
		// The service receives the tapped row as "position"; the list has no header, so row 1 is
		// voice 1.
		assertEquals(1, play.getIntExtra("position", -1));
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create();
		// a device's player throws on a call its state forbids (Robolectric's default ignores it)
		shadowOf(MusicService.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// The invalid-state behaviour is set after create() and before startCommand(), so every
		// player call made during playback runs under it.
		service.startCommand(0, 1);
		assertTrue(waitFor(() -> r.voiceLists.get(1).isPlay)); // "sendPlay" 1003
		assertTrue(waitFor(() -> !r.voiceLists.get(1).isPop)); // "sendPlay" 1001 at the end: selection cleared ...
		// (size + 2) / 3 rounds up to whole pages of three: 4 books give 6 / 3 = 2 pages, so the
		// count shows nothing was lost while playing.
		assertEquals((related.size() + 2) / 3, gallery.getAdapter().getCount()); // ... and the related books stay
		settle(1200); // the service's progress thread wakes each second and ends once playing stopped
		// Destroying the service after the settle stops it for the steps that follow.
		service.destroy();

		// cover2 is the second book of the first page; its tap leaves the pager on item 1 and
		// reloads the introduction for that book.
		gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.cover2).performClick();
		assertEquals(1, a.viewPager.getCurrentItem());
		String second = ((List<BookInfo>) gallery.getAdapter().getItem(0)).get(1).BookName;
		assertTrue(waitFor(() -> second.equals(text(a.introduceFragment.getView(), R.id.tv_intro_bookName))));

		v.findViewById(R.id.voice_tips_layout).performClick(); // no voice plugin installed
		assertEquals("Please buy this audiobook first.", ShadowToast.getTextOfLatestToast());
		assertEquals("com.evrotia.bookv4.ui.PlugListActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void discussionTabPostsLikesAndPagesTopics() throws Exception {
		// Posting topics and likes needs a signed-in user.
		login();
		BookDetailActivity a = open(101, "青山剑客", "玄幻");
		a.findViewById(R.id.discuss_tab).performClick();
		FragmentBookDiscuss d = a.discussFragment;
		waitFor(() -> d.hotTopic != null && d.discussAdapter != null);
		assertEquals("林青用木剑上台那一段太燃了！", text(a.findViewById(R.id.topicListLv), R.id.hotTopicContentTv));
		// The hot topic is shown in the list's header; topicList holds the one other topic.
		assertEquals(1, d.topicList.size());

		d.commentEd.setText("好书");
		d.sendBt.performClick();
		// 好书 has two characters, below the minimum of five, so nothing is sent.
		assertEquals("Please write at least 5 characters.", ShadowToast.getTextOfLatestToast());
		// With the caret after 好书, the face picked next goes there; grid position 2 is inserted as
		// "[3]", giving "好书[3]" before the appended text.
		d.commentEd.setSelection(2);
		a.findViewById(R.id.expressionIv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.expression_layout).getVisibility());
		settle(100);
		// The face picker is the discussion's only child fragment at this point.
		FragmentExpression faces = (FragmentExpression) d.getChildFragmentManager().getFragments().get(0);
		((AdapterView<?>) faces.getView().findViewById(R.id.expression_gv)).performItemClick(null, 2, 2);
		d.commentEd.append("剑客的故事真好看");
		shadowOf(a).setCurrentFocus(d.commentEd); // the field the user typed in
		d.sendBt.performClick();
		assertTrue(waitFor(() -> d.topicList.size() == 2));
		assertEquals("好书[3]剑客的故事真好看", d.topicList.get(0).topicContent);
		assertEquals("Comment sent.", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.zanLayout).performClick();
		// The count checked is the hot topic's, shown in the list's header.
		assertTrue(waitFor(() -> "1".equals(text(a.findViewById(R.id.topicListLv), R.id.zanCountTv))));
		a.findViewById(R.id.zanLayout).performClick();
		assertEquals("You have already liked this.", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) a.findViewById(R.id.topicListLv);
		// Row 0 is the header, so row 1 opens the first topic of the list.
		list.performItemClick(null, 1, 1);
		TopicPost opened = (TopicPost) shadowOf(a).getNextStartedActivity().getSerializableExtra("topic");
		assertEquals(d.topicList.get(0).topicId, opened.topicId);
		a.findViewById(R.id.hotTopicUserIv).performClick();
		assertEquals("com.evrotia.bookv4.ui.UserCardActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// more topics than a page of four: the second page comes on scrolling to the end
		for (String t : new String[] { "第三个话题来了", "第四个话题来了", "第五个话题来了" }) {
			// The tasks are started without waiting; the settle below gives all three time to
			// post, making five topics with the two already there.
			new BookContentTask(new Handler(), "101", "20001", t).execute();
		}
		settle(1000);
		BookDetailActivity a2 = open(101, "青山剑客", "玄幻");
		FragmentBookDiscuss d2 = a2.discussFragment;
		// A page holds four topics, so only the first page is loaded.
		waitFor(() -> d2.topicList.size() == 4);
		ListView list2 = (ListView) d2.getView().findViewById(R.id.topicListLv);
		// The touch-scroll state comes first; onScroll with first visible 2, 4 visible and 6 in
		// all reaches the end, 2 + 4 = 6, which asks for the next page.
		d2.onScrollStateChanged(list2, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		d2.onScroll(list2, 2, 4, 6);
		assertTrue(waitFor(() -> d2.topicList.size() == 5));
		// Five topics fill only part of the second page, so the footer says all are loaded.
		assertEquals("All loaded", d2.listFootMoreTv.getText().toString());
		// a related book's tap refreshes the discussion (as FirstBookClickListener does): it starts again at page 1
		d2.refreshData(a2.bookInfo);
		// Refreshing drops the loaded pages and fetches page 1 again, newest topic first.
		assertTrue(waitFor(() -> d2.topicList.size() == 4));
		assertEquals("第五个话题来了", d2.topicList.get(0).topicContent);
	}

	@Test
	public void chapterListMarksChaptersAndBookmarksOpenTheReader() throws Exception {
		// With the three chapters added below the book has four; the last two are added with true.
		server.addBook(301, "山河", "甲", "1", "玄幻", 1);
		server.addChapter(301, "第二章", "二", false);
		server.addChapter(301, "第三章", "三", true);
		server.addChapter(301, "第四章", "四", true);
		login();
		// Ten is the price of one chapter, so the order below drains the balance to zero.
		server.credit("20001", 10); // one chapter
		// Fetching chapter 2 makes it the one shown as downloaded.
		new BookDownloadThread(app, new Handler(), new String[0]).fetchMenuContent("20001", 301, 2);
		BookInfo b = new BookInfo();
		b.BookId = 301;
		// Menu id 3 is the chapter being bought, shown below as bought.
		Intent order = new Intent(app, OrderActivity.class).putExtra("bookInfo", b).putExtra("bookid", 301).putExtra("menuid", 3);
		OrderActivity buy = Robolectric.buildActivity(OrderActivity.class, order).setup().get();
		waitFor(() -> "Buy now".equals(text(buy.getWindow().getDecorView(), R.id.order_button)));
		buy.findViewById(R.id.order_button).performClick();
		waitFor(() -> server.balance("20001") == 0);
		// Two bookmarks: chapter 1 at offset 0 and chapter 2 at offset 5, the one left after the
		// delete below.
		new LabelTask(301, "山河", "", "甲", 1, "第一章", 0, 20, "10%", "山河。", new Handler()).execute(12001);
		new LabelTask(301, "山河", "", "甲", 2, "第二章", 5, 30, "40%", "第二页的书签", new Handler()).execute(12001);
		waitFor(() -> new LabelTask().getLabels(301) != null && new LabelTask().getLabels(301).size() == 2);

		Intent menu = new Intent(app, BookMenuActivity.class).putExtra("bookId", 301).putExtra("from", "intro");
		BookMenuActivity m = Robolectric.buildActivity(BookMenuActivity.class, menu).setup().get();
		ListView chapters = (ListView) m.findViewById(R.id.book_read_catalog_lv);
		waitFor(() -> chapters.getCount() == 4);
		FragmentBookMenu list = (FragmentBookMenu) m.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentBookMenu).findFirst().get();
		// The seek bar's maximum selects the last of the four chapters.
		list.fastSb.setProgress(list.fastSb.getMax()); // the seek bar's end is the last chapter
		assertEquals("Chapter 4 selected", list.chapterTips.getText().toString());
		String[] marks = { "[0.0%]", "Downloaded", "Bought", "[VIP]" };
		for (int i = 0; i < 4; i++) {
			assertEquals(marks[i], text(chapters.getAdapter().getView(i, null, chapters), R.id.status_textview));
		}
		// Row 3 is chapter 4, which was not bought; with a zero balance its order screen offers
		// recharging first.
		chapters.performItemClick(null, 3, 3);
		Intent vip = shadowOf(m).getNextStartedActivity();
		assertEquals(4, vip.getIntExtra("menuid", 0));
		OrderActivity broke = Robolectric.buildActivity(OrderActivity.class, vip).setup().get();
		assertTrue(waitFor(() -> "Recharge and buy".equals(text(broke.getWindow().getDecorView(), R.id.order_button))));
		// Row 2, the bought chapter 3, opens the reader directly, and the menu closes itself.
		chapters.performItemClick(null, 2, 2);
		Intent read = shadowOf(m).getNextStartedActivity();
		assertEquals("com.evrotia.bookv4.ui.BookReadActivity", read.getComponent().getClassName());
		assertEquals(3, read.getIntExtra("menuid", 0));
		assertTrue(m.isFinishing());

		// A new menu screen, since the first one has finished.
		BookMenuActivity m2 = Robolectric.buildActivity(BookMenuActivity.class, menu).setup().get();
		m2.findViewById(R.id.btn_label_tab).performClick();
		ListView labels = (ListView) m2.findViewById(R.id.actual_listview);
		waitFor(() -> labels.getCount() == 2);
		// Deleting the first bookmark leaves the chapter 2 one, both on screen and in the store.
		labels.getAdapter().getView(0, null, labels).findViewById(R.id.downloadButton).performClick();
		assertTrue(waitFor(() -> labels.getCount() == 1));
		assertEquals(1, new LabelTask().getLabels(301).size());
		// Opening the remaining bookmark passes its chapter and its offset 5 to the reader.
		labels.performItemClick(null, 0, 0);
		Intent mark = shadowOf(m2).getNextStartedActivity();
		assertEquals(2, mark.getIntExtra("menuid", 0));
		assertEquals(5, mark.getIntExtra("buf_begin", -1));
	}
}
