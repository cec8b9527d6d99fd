/*
 * Exercises the bookshelf on the home screen under Robolectric: the grid and list views, update
 * badges, adding and deleting books through the detail page and edit mode, and tourist books
 * joining an account at login. It also covers resuming reading, the plugin row and plugin list,
 * and the shelf's add menu. Each test starts through SearchJobsTest's launch path. Results are
 * checked in three places: the views, the shelf files under AppPrefs.sdcardBookPath and prefs, and
 * the server's own collect list read back over HTTP. The home controller is paused while another
 * screen does its work and resumed afterwards, so the shelf reloads on return.
 */
package com.evrotia.bookv4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.PlugListActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShelfJobsTest extends AppTestBase {

	/** Titles the shelf's rows or cells on screen show (the add cell has none). */
	static List<String> titles(AdapterView<?> shelf, int titleId) throws Exception {
		settle(300);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < shelf.getChildCount(); i++) {
			String title = ((TextView) shelf.getChildAt(i).findViewById(titleId)).getText().toString();
			if (!title.isEmpty()) {
				l.add(title);
			}
		}
		return l;
	}

	/** The shelf's popup menu (top right), then one of its rows. */
	static void menu(MainActivity main, int row) {
		main.findViewById(R.id.top_title_right_imgae_id).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.pop_lv);
		items.performItemClick(null, row, row);
	}

	@Test
	public void showTheShelf() throws Exception {
		ActivityController<MainActivity> home = SearchJobsTest.launch();
		MainActivity main = home.get();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		// Three adapter items means two books plus the add cell.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		assertEquals(List.of("城南旧事录", "青山剑客"), titles(grid, R.id.fragment_bookitem_lv_title));
		// an author adds a chapter: a refresh from the menu shows the update badge
		server.addChapter(101, "第四章 归来", "林青回到了青山。", false);
		menu(main, 1);
		// Item 1 is 青山剑客, book 101, so its IsNewUpdate flag turns 1 after the refresh.
		assertTrue(waitFor(() -> ((BookInfo) grid.getAdapter().getItem(1)).IsNewUpdate == 1));
		settle(500);
		// settle lets the grid redraw. Only the updated book's cell then shows the badge.
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.fragment_back_updatedbook).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.fragment_back_updatedbook).getVisibility());
		// The bookrack prefs file counts one updated book.
		assertEquals(1, PrefsUtil.getInt(app, "bookrack", "update_books_count", 0));
		// opening the book clears its badge in the shelf file (BookrackRefreshTask), seen back on the shelf
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Pausing the home lets the badge-clearing work finish while the shelf is away. The
		// default of 1 in the wait keeps it from passing before a 0 is actually stored.
		home.pause();
		assertTrue(waitFor(() -> PrefsUtil.getInt(app, "bookrack", "update_books_count", 1) == 0));
		home.resume();
		// After resume the shelf reloads, and item 1's flag reads 0.
		assertTrue(waitFor(() -> ((BookInfo) grid.getAdapter().getItem(1)).IsNewUpdate == 0));
		// the menu switches to the list
		menu(main, 0);
		ListView list = (ListView) main.findViewById(R.id.lv_bookself);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(List.of("城南旧事录", "青山剑客"), titles(list, R.id.book_title));
		// bookrack_list_or_grid stores 1 for the list. The default of 2 would fail the check if
		// nothing were stored.
		assertEquals(1, PrefsUtil.getInt(app, "bookrack", "bookrack_list_or_grid", 2));
		// no server: a refresh keeps the shelf from the local file
		server.stop();
		menu(main, 1);
		// settle gives the failing refresh time to end before the titles are read.
		settle(1000);
		assertEquals(List.of("城南旧事录", "青山剑客"), titles(list, R.id.book_title));
	}

	@Test
	public void aFileInThePluginBackupThatIsNoBookLeavesTheShelf() throws Exception {
		// the plugin app writes this folder; AppTestBase doesn't clear it
		File junk = new File(BookrackLoader.getBackupDir(), "bad.dat");
		// The shelf load must skip this file, which is not a book, and still show the usual two
		// titles.
		FileUtils.writeFile(BookrackLoader.getBackupDir(), junk.getName(), "not a book", false);
		try {
			GridView grid = (GridView) SearchJobsTest.startMain().findViewById(R.id.gr_bookself);
			assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
			assertEquals(List.of("城南旧事录", "青山剑客"), titles(grid, R.id.fragment_bookitem_lv_title));
		} finally {
			// The file is deleted in finally because this folder survives between tests, so a
			// failing assertion can't leave the junk behind for the next test.
			junk.delete();
		}
	}

	/** The book ids on the server's shelf of ggid ("" for a tourist), newest first. */
	List<Integer> serverShelf(String ggid) throws Exception {
		String json = new String(new URL(server.baseUrl() + "apkinfo/" + ApiConstants.collectList32Path + "?ggid=" + ggid)
				.openStream().readAllBytes(), StandardCharsets.UTF_8);
		List<Integer> ids = new ArrayList<Integer>();
		for (JsonElement b : JsonParser.parseString(JsonParser.parseString(json).getAsJsonObject().get("Content").getAsString()).getAsJsonArray()) {
			ids.add(b.getAsJsonObject().get("BookId").getAsInt());
		}
		return ids;
	}

	/**
	 * Only the id is set, and the application serves as context because no calling activity is
	 * needed.
	 */
	static BookDetailActivity bookPage(int id) {
		BookInfo book = new BookInfo();
		book.BookId = id;
		return Robolectric.buildActivity(BookDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookInfo", book)).setup().get();
	}

	@Test
	public void addAndDeleteBooks() throws Exception {
		ActivityController<MainActivity> home = SearchJobsTest.launch();
		MainActivity main = home.get();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		// the book's page adds it: CollectionSync writes the shelf file and tells the server
		home.pause();
		Button add = (Button) bookPage(103).findViewById(R.id.bt_intro_addself);
		// The add button is polled until it becomes enabled before it is tapped.
		assertTrue(waitFor(() -> add.isEnabled()));
		add.performClick();
		// The new book goes to the front, 103 ahead of 102 and 101.
		assertTrue(waitFor(() -> serverShelf("").equals(List.of(103, 102, 101))));
		// A tourist's shelf file carries the tourist prefix, unlike the 20001_ file in
		// touristBooksJoinTheAccountAtLogin.
		assertTrue(new File(AppPrefs.sdcardBookPath + "user/tourist_book_collect_4_0.dat").isFile());
		// back on the shelf, BookrackLoader reads that file
		home.resume();
		// Four items means three books plus the add cell, with 月下花笺 (book 103) first.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 4));
		assertEquals(List.of("月下花笺", "城南旧事录", "青山剑客"), titles(grid, R.id.fragment_bookitem_lv_title));
		// a book on the shelf can't be added twice
		home.pause();
		Button again = (Button) bookPage(103).findViewById(R.id.bt_intro_addself);
		// For a book already on the shelf, the text becomes intro_on_shelf and the button stays
		// disabled.
		assertTrue(waitFor(() -> main.getString(R.string.intro_on_shelf).equals(again.getText().toString())));
		assertFalse(again.isEnabled());
		home.resume();
		// edit mode: a long press, then tap the book to delete and press delete
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.collection_delete_menu).getVisibility());
		// In edit mode a tap checks the book's box instead of opening the book.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(((CheckBox) grid.getChildAt(1).findViewById(R.id.delete_checkbox)).isChecked());
		main.findViewById(R.id.bt_delete).performClick();
		// The delete reaches the server, where 102 is now gone.
		assertTrue(waitFor(() -> serverShelf("").equals(List.of(103, 101))));
		assertEquals(List.of("月下花笺", "青山剑客"), titles(grid, R.id.fragment_bookitem_lv_title));
		menu(main, 1); // reloaded: the file and the server agree
		settle(1000);
		assertEquals(List.of("月下花笺", "青山剑客"), titles(grid, R.id.fragment_bookitem_lv_title));
		// the end of a book's "to the shelf" shows the recommendations and adds them
		MainActivity recommended = Robolectric.buildActivity(MainActivity.class,
				new Intent(main, MainActivity.class).putExtra("openright", true)).setup().get();
		GridView picks = (GridView) recommended.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> picks.getAdapter() != null && picks.getAdapter().getCount() == 3));
		assertEquals(List.of("城南旧事录", "读书的艺术"), titles(picks, R.id.fragment_bookitem_lv_title));
		// Both picks land ahead of the existing books: 104, 102, then 103, 101.
		assertTrue(waitFor(() -> serverShelf("").equals(List.of(104, 102, 103, 101))));
	}

	@Test
	public void touristBooksJoinTheAccountAtLogin() throws Exception {
		ActivityController<MainActivity> home = SearchJobsTest.launch();
		MainActivity main = home.get();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		// Account 20001 starts with an empty server shelf.
		assertEquals(List.of(), serverShelf("20001"));
		home.pause();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, new Intent(main, UserLoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("reader");
		((EditText) login.findViewById(R.id.login_password)).setText("reader12");
		login.findViewById(R.id.login_loginbtn).performClick();
		// A wrong password fails with the server's message and leaves the account's shelf empty.
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(List.of(), serverShelf("20001"));
		((EditText) login.findViewById(R.id.login_password)).setText("reader123");
		login.findViewById(R.id.login_loginbtn).performClick();
		// The two tourist books now sit on the account's server shelf.
		assertTrue(waitFor(() -> serverShelf("20001").size() == 2));
		home.resume();
		// After resume, a shelf file named for account 20001 appears.
		assertTrue(waitFor(() -> new File(AppPrefs.sdcardBookPath + "user/20001_book_collect_4_0.dat").isFile()));
		settle(1000);
		List<String> shown = titles(grid, R.id.fragment_bookitem_lv_title);
		// Only membership is asserted, not order, so the titles are sorted before comparing.
		shown.sort(null);
		assertEquals(List.of("城南旧事录", "青山剑客"), shown);
	}

	@Test
	public void continueReading() throws Exception {
		// the reader left 青山剑客 at its second chapter
		BookInfo read = new BookInfo();
		read.BookId = 101;
		read.BookName = "青山剑客";
		// Chapter 2 of book 101 is saved as the last place read.
		ReadHistoryTask save = new ReadHistoryTask(read, 2, "第二章 小镇", 0, 40, "30%", "山脚的小镇很热闹。");
		save.execute(4);
		// The save must finish before the home starts, because the home reads it at start.
		assertTrue(waitFor(() -> save.getStatus() == AsyncTask.Status.FINISHED));
		MainActivity main = SearchJobsTest.startMain();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		TextView bar = (TextView) main.findViewById(R.id.current_read_book_name_tv);
		// Once the history is read, the bar ends with the book's name inside 《》.
		assertTrue(waitFor(() -> bar.getText().toString().endsWith("《青山剑客》")));
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		// the current-read bar
		main.findViewById(R.id.current_read_jump_ly).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult reader = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BookReadActivity.class.getName(), reader.intent.getComponent().getClassName());
		// The bar starts the reader for result with 30002. menuid is the saved chapter, and
		// continueread 1 marks a resumed read.
		assertEquals(30002, reader.requestCode);
		assertEquals(2, reader.intent.getIntExtra("menuid", 0));
		assertEquals(1, reader.intent.getIntExtra("continueread", 0));
		// Clearing the queue means the next peek sees only the grid tap's intent.
		shadowOf(main).clearNextStartedActivities();
		// a tap on the book goes to the same place; a book never read starts at chapter 1
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent book = shadowOf(main).getNextStartedActivity();
		assertEquals(101, ((BookInfo) book.getSerializableExtra("bookInfo")).BookId);
		assertEquals(2, book.getIntExtra("menuid", 0));
		AppPrefs.getInstance(main).saveString("rdreadspecialeffects", "1"); // the vertical reader chosen in the settings
		// Position 0 is book 102, which was never read, so it opens at chapter 1. The default of 1
		// in the continueread check proves a 0 was actually put.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent other = shadowOf(main).getNextStartedActivity();
		assertEquals(BookReadVerticalActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(102, ((BookInfo) other.getSerializableExtra("bookInfo")).BookId);
		assertEquals(1, other.getIntExtra("menuid", 0));
		assertEquals(0, other.getIntExtra("continueread", 1));
	}

	@Test
	public void plugins() throws Exception {
		MainActivity main = SearchJobsTest.startMain();
		LinearLayout row = (LinearLayout) main.findViewById(R.id.plugin_layout);
		assertTrue(waitFor(() -> row.getChildCount() == 2)); // the third plugin is hidden
		// Child 1 is the transcoding plugin. Child 0 is the local reader plugin, as its dialog's
		// texts show.
		assertEquals(main.getString(R.string.plugin_name_transcoding), ((TextView) row.getChildAt(1).findViewById(R.id.download_tv)).getText().toString());
		// not installed: the dialog, then the download handed to the installer
		row.getChildAt(0).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.need_download_nativereaderplugin_title), ((TextView) ask.findViewById(R.id.one_button_title)).getText().toString());
		assertEquals(main.getString(R.string.need_download_nativereaderplugin_message), ((TextView) ask.findViewById(R.id.description)).getText().toString());
		// Ok starts the download, and once the download is done an install intent with the APK
		// mime type is started.
		ask.findViewById(R.id.ok).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("plugin1.apk", apk.getName());
		ProgressBar progress = ((DownloadStatusView) row.getChildAt(0)).getProgressBar();
		// The progress bar ends full, its value equal to the APK's length in bytes.
		assertEquals(apk.length(), progress.getProgress());
		assertEquals(progress.getMax(), progress.getProgress());
		// a plugin the server gives no size for is refused
		row.getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The refusal ends in the collection_load_err toast, and no install intent is started.
		assertTrue(waitFor(() -> main.getString(R.string.collection_load_err).equals(ShadowToast.getTextOfLatestToast())));
		// installed, the plugin list opens it
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.evrotia.nativereaderplugin";
		plugin.sharedUserId = "com.evrotia";
		// The package is registered in Robolectric's package manager with a shared user id before
		// the plugin list is built.
		shadowOf(app.getPackageManager()).installPackage(plugin);
		ActivityController<PlugListActivity> screen = Robolectric.buildActivity(PlugListActivity.class, new Intent(main, PlugListActivity.class)
				.putExtra("backPackageName", "com.evrotia.nativereaderplugin")).setup();
		PlugListActivity list = screen.get();
		ListView plugins = (ListView) list.findViewById(R.id.plugin_listview);
		assertTrue(waitFor(() -> plugins.getAdapter() != null && plugins.getAdapter().getCount() == 4)); // 2, "more soon", footer
		assertEquals(View.GONE, list.findViewById(R.id.plugin_empty).getVisibility());
		settle(300);
		// Row 0, the local reader plugin, now shows as installed.
		assertEquals(main.getString(R.string.plugin_installed), ((TextView) plugins.getChildAt(0).findViewById(R.id.status_text)).getText().toString());
		plugins.getChildAt(0).findViewById(R.id.item_action_btn).performClick();
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		// Its action button starts the plugin's activity by action name, with request code 3.
		assertEquals("com.evrotia.nativereaderplugin.BookREActivity", open.intent.getAction());
		assertEquals(3, open.requestCode);
		// removed while the list was away: back on it, the plugin shows as not installed
		shadowOf(app.getPackageManager()).removePackage("com.evrotia.nativereaderplugin");
		// Only a pause and resume cycle runs here; the list activity is not rebuilt.
		screen.pause().resume();
		settle(300);
		assertEquals(main.getString(R.string.plugin_not_installed), ((TextView) plugins.getChildAt(0).findViewById(R.id.status_text)).getText().toString());
	}

	/** The add menu's options, after a tap on the shelf's add cell. */
	static ListView addMenu(View addCell) {
		addCell.performClick();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
	}

	@Test
	public void addMenu() throws Exception {
		MainActivity main = SearchJobsTest.startMain();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		settle(300);
		// With two books on the shelf, child 2 of the grid is the add cell.
		ListView options = addMenu(grid.getChildAt(2).findViewById(R.id.moreview));
		assertEquals(List.of("Book store", "Plugins"), List.of(main.getResources().getStringArray(R.array.bookshelf_add_options)));
		assertEquals(2, options.getAdapter().getCount());
		// "add from the store" opens the bookstore menu
		options.performItemClick(null, 0, 0);
		// Picking the store closes the dialog and opens the home's menu on the bookstore.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(waitFor(() -> !main.isMenuIdle() && main.findViewById(R.id.tv_searchbook) != null));
		// closeMenu and settle bring the shelf back before the next tap on the add cell.
		main.closeMenu();
		settle(500);
		// "import" opens the plugins, the local reader plugin not being installed
		addMenu(grid.getChildAt(2).findViewById(R.id.moreview)).performItemClick(null, 1, 1);
		Intent plugins = shadowOf(main).getNextStartedActivity();
		assertEquals(PlugListActivity.class.getName(), plugins.getComponent().getClassName());
		// With the local reader plugin absent, import leads to the plugin list for that package.
		assertEquals("com.evrotia.nativereaderplugin", plugins.getStringExtra("backPackageName"));
		// the list's add row opens the same menu
		menu(main, 0);
		ListView list = (ListView) main.findViewById(R.id.lv_bookself);
		list.setSelection(2); // scrolled to the end
		settle(300);
		// Once the list is scrolled to its end, the last row on screen is the add row.
		View addRow = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.book_item_click_region);
		assertEquals(View.VISIBLE, addRow.getVisibility());
		assertEquals(2, addMenu(addRow).getAdapter().getCount());
	}
}
