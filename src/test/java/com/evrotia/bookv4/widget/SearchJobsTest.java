/*
 * Drives the app's search screens end to end under Robolectric: the bookstore's search tab inside
 * the home screen, the standalone search activity with its typed suggestions, the label search
 * opened from a book's tags, and the local store of suggestion keys. The static helpers start the
 * launcher path (splash, then home), reach the search tab, read texts from views and fake a scroll
 * to a list's end. ShelfJobsTest reuses the launch helpers. Loads finish after the click that
 * starts them, so each result is polled through waitFor before it is asserted against the fixed
 * catalogue of books the tests expect.
 */
package com.evrotia.bookv4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookSummary;
import com.evrotia.bookv4.model.RankKey;
import com.evrotia.bookv4.task.SearchKeyDao;
import com.evrotia.bookv4.ui.BookLabelSearchActivity;
import com.evrotia.bookv4.ui.BookSearchActivity;
import com.evrotia.bookv4.ui.PlugListActivity;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchJobsTest extends AppTestBase {

	/** The launcher's way in: the splash, then the home screen with the shelf. */
	static ActivityController<MainActivity> launch() throws Exception {
		// The splash is given a launcher's MAIN/LAUNCHER intent; setup runs it from create through
		// resume.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup().get();
		// The next screen may be started after setup returns, so the test polls for a recorded
		// intent instead of reading it at once.
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// Clearing the queue leaves no recorded intent behind on the splash's shadow.
		shadowOf(welcome).clearNextStartedActivities();
		// MainActivity gets exactly the intent the splash sent, extras included. The controller is
		// returned so that callers can pause and resume the home around work on other screens.
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	static MainActivity startMain() throws Exception {
		return launch().get();
	}

	/** The bookstore menu, then its search tab. */
	static FragmentBookSearch openSearchPage(MainActivity main) throws Exception {
		// The bookstore's views are not awaited until after the menu click. The pager must also
		// have its adapter before the search tab is clicked.
		main.findViewById(R.id.topMenu_id).performClick();
		waitFor(() -> main.findViewById(R.id.tv_searchbook) != null && main.findViewById(R.id.vp_bookstore_viewpager) != null
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_bookstore_viewpager)).getAdapter() != null);
		main.findViewById(R.id.tv_searchbook).performClick();
		// A one-element array lets the lambda store the fragment it found, since a lambda may
		// capture only effectively final locals.
		FragmentBookSearch[] page = new FragmentBookSearch[1];
		// Walks the home's fragments to the bookstore, then that fragment's child fragments to the
		// search page. The wait holds until the page exists and its keyWordView field is non-null.
		waitFor(() -> (page[0] = (FragmentBookSearch) ((FragmentBookStore) main.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentBookStore).findFirst().get()).getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentBookSearch).findFirst().orElse(null)) != null && page[0].keyWordView != null);
		return page[0];
	}

	/**
	 * Every child must be a TextView or the cast throws. This fits the keyword flow, whose
	 * children are the tappable keywords.
	 */
	static List<String> texts(android.view.ViewGroup g) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++) {
			l.add(((TextView) g.getChildAt(i)).getText().toString());
		}
		return l;
	}

	/**
	 * Fakes a fling to the bottom. The listener first sees a touch scroll start, then a window
	 * with first visible 0 and a visible count equal to the item count, so the last item counts as
	 * on screen.
	 */
	static void scroll(ListView list) {
		AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		l.onScroll(list, 0, list.getCount(), list.getCount());
	}

	@Test
	public void searchFromTheBookstore() throws Exception {
		MainActivity main = startMain();
		FragmentBookSearch page = openSearchPage(main);
		KeywordsFlow flow = (KeywordsFlow) main.findViewById(R.id.frameLayout1);
		// The flow is filled after the page shows, and four keywords are expected.
		assertTrue(waitFor(() -> flow.getChildCount() == 4));
		assertTrue(texts(flow).containsAll(Arrays.asList("青山剑客", "城南旧事录", "月下花笺", "读书的艺术")));
		assertTrue(flow.isShown()); // the page's spinner gave way to its content
		ListView results = (ListView) main.findViewById(R.id.lv_search_list);
		TextView end = (TextView) main.findViewById(R.id.is_end);
		// a tapped keyword searches it
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (((TextView) flow.getChildAt(i)).getText().toString().equals("月下花笺")) {
				flow.getChildAt(i).performClick();
			}
		}
		// The keyword 月下花笺 yields two results, with the exact title first.
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2));
		assertEquals("月下花笺", ((BookSummary) results.getAdapter().getItem(0)).BookName);
		// a page of one book: the tag "生活" has two, so a scroll fetches the second
		page.PAGE_SIZE = 1;
		EditText input = (EditText) main.findViewById(R.id.et_search_input);
		shadowOf(main).setCurrentFocus(input); // the user taps the field to type
		input.setText("生活");
		main.findViewById(R.id.bn_search).performClick();
		// loading must be false as well as the size right, so the next scroll isn't sent while the
		// first page is still in flight.
		assertTrue(waitFor(() -> !page.loading && page.searchList.size() == 1));
		scroll(results);
		assertTrue(waitFor(() -> !page.loading && page.searchList.size() == 2));
		assertEquals(Arrays.asList("城南旧事录", "读书的艺术"), names(page.searchList));
		// A third scroll asks past both books. The footer then shows getmore_book, and the list is
		// not asserted to grow.
		scroll(results);
		assertTrue(waitFor(() -> !page.loading));
		assertEquals(main.getString(R.string.getmore_book), end.getText().toString());
		// a new search starts again from its first page
		input.setText("剑客");
		main.findViewById(R.id.bn_search).performClick();
		// The list holds only the new query's single book, so the earlier two results are gone.
		assertTrue(waitFor(() -> !page.loading && page.searchList.size() == 1));
		assertEquals("青山剑客", page.searchList.get(0).BookName);
		// a tap opens the book
		results.performItemClick(results.getChildAt(0), 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, ((BookInfo) detail.getSerializableExtra("bookInfo")).BookId);
		// the footer offers the transcoding plugin, opened through the store (request 10001)
		((View) end.getParent()).performClick();
		// In this dialog the cancel button is the one that opens the plugin list, as
		// importPluginOffer also shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		ShadowActivity.IntentForResult plugins = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PlugListActivity.class.getName(), plugins.intent.getComponent().getClassName());
		// The request was started from a fragment, so the support library puts the fragment's
		// index in the upper 16 bits. Masking keeps the low part, which must equal
		// DOWNLOAD_TRANSCODING.
		assertEquals(FragmentBookSearch.DOWNLOAD_TRANSCODING, plugins.requestCode & 0xffff);
		// an empty field is refused
		input.setText("");
		main.findViewById(R.id.bn_search).performClick();
		// The refusal shows only as a toast carrying input_new_keyword.
		assertEquals(main.getString(R.string.input_new_keyword), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void suggestionsWhileTyping() throws Exception {
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class,
				new Intent(app, BookSearchActivity.class)).setup().get();
		// the keys come from searchRecomPath into t_search_key, since the table was empty
		assertTrue(waitFor(() -> !new SearchKeyDao(app).needsRefresh()));
		EditText input = (EditText) search.findViewById(R.id.edit_search);
		ListView tips = (ListView) search.findViewById(R.id.search_suggestion);
		ListView results = (ListView) search.findViewById(R.id.search_result);
		shadowOf(search).setCurrentFocus(input);
		input.setText("城南");
		search.findViewById(R.id.button_search).performClick();
		// 城南 matches two books on the first page.
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 2));
		scroll(results); // asks page 2: nothing more
		// The progress bar going away marks the end of the page-2 request. Only then is the count
		// checked, and it stays 2.
		assertTrue(waitFor(() -> search.findViewById(R.id.progressbar).getVisibility() == View.GONE));
		assertEquals(2, results.getAdapter().getCount());
		input.setText("青山");
		// No wait is needed here, because the suggestion list updates as soon as the text changes.
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(2, tips.getAdapter().getCount());
		// Two keys contain 青山, and the second one in the adapter is the full title.
		assertEquals("青山剑客", ((RankKey) tips.getAdapter().getItem(1)).keyStr);
		// A null view is passed, so the listener must work from the position alone.
		tips.performItemClick(null, 1, 1);
		// the tapped key is searched from its first page
		assertTrue(waitFor(() -> results.getAdapter().getCount() == 2
				&& "青山剑客".equals(((BookSummary) results.getAdapter().getItem(0)).BookName)));
		// A text that no key contains hides the list rather than showing it empty.
		input.setText("没有这个词");
		assertEquals(View.GONE, tips.getVisibility());
	}

	@Test
	public void searchByLabel() throws Exception {
		// Only the id and the name are filled in. The tags are awaited below because the page
		// loads them itself.
		BookInfo book = new BookInfo();
		book.BookId = 104;
		book.BookName = "读书的艺术";
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(app, BookDetailActivity.class).putExtra("bookInfo", book)).setup().get();
		GridView tags = (GridView) detail.findViewById(R.id.doll_gridview);
		// Book 104 carries three labels, and position 2 is 生活.
		assertTrue(waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 3));
		tags.performItemClick(null, 2, 2);
		Intent label = shadowOf(detail).getNextStartedActivity();
		assertEquals("生活", label.getStringExtra("key"));
		// The detail page's intent is used as is, so the search screen reads its key extra.
		BookLabelSearchActivity search = Robolectric.buildActivity(BookLabelSearchActivity.class, label).setup().get();
		ListView results = (ListView) search.findViewById(R.id.list);
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3));
		assertEquals("城南旧事录", ((BookSummary) results.getAdapter().getItem(0)).BookName);
		scroll(results); // page 2 adds nothing
		assertTrue(waitFor(() -> search.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
		assertEquals(3, results.getAdapter().getCount());
		results.performItemClick(null, 1, 1);
		// Position 1 is book 104, the same book the test started from.
		assertEquals(104, ((BookInfo) shadowOf(search).getNextStartedActivity().getSerializableExtra("bookInfo")).BookId);
		// a label no book carries
		BookLabelSearchActivity none = Robolectric.buildActivity(BookLabelSearchActivity.class,
				new Intent(label).putExtra("key", "武侠")).setup().get();
		// The loading text view also shows section_empty once no book carries the label.
		TextView end = (TextView) none.findViewById(R.id.tv_loading);
		assertTrue(waitFor(() -> none.getString(R.string.section_empty).equals(end.getText().toString())));
	}

	@Test
	public void importPluginOffer() throws Exception {
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class,
				new Intent(app, BookSearchActivity.class)).setup().get();
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.edit_search));
		((EditText) search.findViewById(R.id.edit_search)).setText("生活");
		search.findViewById(R.id.button_search).performClick();
		ListView results = (ListView) search.findViewById(R.id.search_result);
		assertTrue(waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3));
		TextView footer = (TextView) search.findViewById(R.id.text_loaded);
		// After this search the footer reads no_complete_result, and a tap on its parent opens the
		// plugin offer.
		assertEquals(search.getString(R.string.no_complete_result), footer.getText().toString());
		((View) footer.getParent()).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(search.getString(R.string.search_plugin_title), ((TextView) offer.findViewById(R.id.title_tip)).getText().toString());
		offer.findViewById(R.id.confirm).performClick(); // later
		// Confirm only dismisses the dialog; no activity is started.
		assertFalse(offer.isShowing());
		assertNull(shadowOf(search).getNextStartedActivity());
		((View) footer.getParent()).performClick();
		offer.findViewById(R.id.cancel).performClick(); // get the plugin
		ShadowActivity.IntentForResult plugins = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(PlugListActivity.class.getName(), plugins.intent.getComponent().getClassName());
		// The plugin list is told which plugin package the offer concerns.
		assertEquals("com.evrotia.transcodingplugin", plugins.intent.getStringExtra("backPackageName"));
		// This request starts from the activity, not a fragment, so 10001 arrives unmasked, unlike
		// in searchFromTheBookstore.
		assertEquals(10001, plugins.requestCode);
	}

	/**
	 * rankId is parsed from the id, so the id must be a decimal integer string or parseInt throws
	 * NumberFormatException. keyDate is in seconds, like now in the test below.
	 */
	static RankKey key(String id, String text, long date) {
		RankKey k = new RankKey();
		k.keyId = id;
		k.keyStr = text;
		k.keyDate = date;
		k.rankId = Integer.parseInt(id);
		return k;
	}

	/** Keys older than a week make the table stale; a fresh sync drops them. */
	@Test
	public void searchKeysGoStale() {
		SearchKeyDao dao = new SearchKeyDao(app);
		// Dates are in seconds since the epoch, and 86400 is one day in seconds.
		long now = System.currentTimeMillis() / 1000;
		assertTrue(dao.needsRefresh()); // empty
		// Both keys are eight days old, past the one-week limit, so the table still needs a
		// refresh right after they are saved.
		dao.saveKeys(Arrays.asList(key("1", "江湖旧梦", now - 8 * 86400), key("2", "江南", now - 8 * 86400)));
		// Stale keys are still found by a search on the shared character 江.
		assertEquals(2, dao.findKeys("江").size());
		assertTrue(dao.needsRefresh());
		// This save brings id 2 again with a fresh date, plus a new id 3. Afterwards the stale id
		// 1 is gone and id 2 appears once. The order 江南 then 江山 matches rankId 2 then 3.
		dao.saveKeys(Arrays.asList(key("3", "江山", now), key("2", "江南", now)));
		assertFalse(dao.needsRefresh());
		List<RankKey> left = dao.findKeys("江");
		assertEquals(Arrays.asList("江南", "江山"), Arrays.asList(left.get(0).keyStr, left.get(1).keyStr));
		assertEquals(2, left.size());
	}

	static List<String> names(List<BookSummary> books) {
		List<String> l = new ArrayList<String>();
		for (BookSummary b : books) {
			l.add(b.BookName);
		}
		return l;
	}
}
