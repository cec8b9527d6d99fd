package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start path and the home screen (shelf, left and right menus, exit dialog). */
public class HomeJobsTest extends AppTestBase {

	/** Launches WelcomeActivity as the launcher does and opens the MainActivity the splash goes on to. */
	public static MainActivity openMain() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		assertTrue(waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void startShowsTheServersShelfAndTheMenusOpenAndClose() throws Exception {
		MainActivity main = openMain();
		GridView grid = (GridView) main.findViewById(R.id.gr_bookself);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 2));
		// the stand-in server's shelf of a tourist (101, 102; the newest first), then the "add" cell
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.fragment_bookitem_lv_title)).getText().toString());
		}
		assertEquals("[城南旧事录, 青山剑客, ]", names.toString());
		assertTrue(grid.getChildAt(0).getHeight() > 0 && grid.getHeight() > grid.getChildAt(0).getHeight());

		// the left menu: the book store, built 450 ms after the menu opens
		main.findViewById(R.id.topMenu_id).performClick();
		assertTrue(main.slidingMenu.isMenuShowing() && !main.slidingMenu.isSecondaryMenuShowing());
		assertTrue(waitFor(() -> main.bookStoreFragment.viewPager != null));
		assertEquals(main.getString(R.string.boutique), ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
		main.findViewById(R.id.tv_bookshelf).performClick();
		assertFalse(main.slidingMenu.isMenuShowing());

		// the right menu: the user center; back closes it
		main.findViewById(R.id.top_title_right_tv).performClick();
		assertTrue(main.slidingMenu.isSecondaryMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_menu).getVisibility());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.slidingMenu.isMenuShowing());

		// back on the shelf asks before quitting; its OK runs ActivityStack.exitApp (kills the process): cancel here
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit == main.exitDialog && exit.isShowing());
		assertEquals(main.getString(R.string.dialog_content),
				((TextView) exit.findViewById(R.id.two_button_description)).getText().toString());
		assertEquals("OK Cancel", ((TextView) exit.findViewById(R.id.confirm)).getText() + " "
				+ ((TextView) exit.findViewById(R.id.cancel)).getText());
		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}
}
