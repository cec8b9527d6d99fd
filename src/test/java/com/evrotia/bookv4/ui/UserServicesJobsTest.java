package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.task.ActivityGiftStore;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue M: sign-in calendar, gifts, messages, feedback and records, against the stand-in server. */
public class UserServicesJobsTest extends AppTestBase {

	static final String GGID = "20001";

	/** The state the login screen leaves: LoginTask keeps the user's ggid in the session. */
	private void signIn() {
		UserSession.getInstance().putString("ggid", GGID);
	}

	private static Dialog click(Dialog d, int id) {
		d.findViewById(id).performClick();
		return d;
	}

	@Test
	public void signInCalendarTipCardAndDays() throws Exception {
		signIn();
		// FragmentUserCenter opens it with startActivityForResult and no extras.
		Intent open = new Intent(app, UserAttendanceActivity.class);
		UserAttendanceActivity a = Robolectric.buildActivity(UserAttendanceActivity.class, open).setup().get();
		// the calendar, then (on its first reply) the month's rewards with the card button
		assertTrue(waitFor(() -> a.rewardList != null));
		GridView grid = (GridView) a.findViewById(R.id.calendar);
		int blank = Integer.parseInt(a.calendarData.attendanceCalendars.get(0).weekday);
		assertEquals(blank + a.calendarData.attendanceCalendars.size(), grid.getAdapter().getCount());
		assertEquals(app.getString(R.string.attendance_str_gift, "200"), a.tipText.getText().toString());

		// the tip dialog (type 11) loads its text from the server
		a.findViewById(R.id.rule_clickarea).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> text(tip, R.id.desc).contains("5")));
		tip.dismiss();

		// sign today: the day is marked and the reward goes back to the user center
		int today = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
		grid.getChildAt(blank + today - 1).findViewById(R.id.container).performClick();
		assertTrue(waitFor(() -> shadowOf(a).getResultCode() == 1000));
		assertEquals(5, shadowOf(a).getResultIntent().getIntExtra("money_count", 0));
		assertEquals(app.getString(R.string.tx_signed), text(grid.getChildAt(blank + today - 1), R.id.day_status));
		if (today > 1) { // a past day without a card: the app's own message
			grid.getChildAt(blank).findViewById(R.id.container).performClick();
			assertTrue(waitFor(() -> app.getString(R.string.attendance_str_zero).equals(text(a.dialog, R.id.description))));
		}

		// buy the month's card with no money: the app's own error; with money: done
		a.ruleImage.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.confirm);
		assertTrue(waitFor(() -> app.getString(R.string.usercard_str_error2).equals(text(a.dialog, R.id.description))));
		server.credit(GGID, 200);
		a.ruleImage.performClick();
		click(ShadowDialog.getLatestDialog(), R.id.confirm);
		assertTrue(waitFor(() -> app.getString(R.string.attendance_card_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(0, server.balance(GGID));
		if (today > 1) { // now the card signs the past day
			settle(300);
			grid.getChildAt(blank).findViewById(R.id.container).performClick();
			assertTrue(waitFor(() -> app.getString(R.string.tx_signed).equals(text(grid.getChildAt(blank), R.id.day_status))));
		}

		// the calendar is cached: the screen opens again without the server
		server.stop();
		UserAttendanceActivity again = Robolectric.buildActivity(UserAttendanceActivity.class, open).setup().get();
		assertTrue(waitFor(() -> again.calendarData != null));
		assertEquals("1", again.calendarData.attendanceCalendars.get(today - 1).is_sign);
	}

	@Test
	public void giftsListClaimShownAndKept() throws Exception {
		signIn();
		MainActivity main = start();
		ReaderApplication ra = ReaderApplication.getInstance();
		int beans = ra.readerData.doudou;
		// the user center's gift list (it loads 3 s after the start): claim the second gift
		assertTrue(waitFor(() -> {
			main.findViewById(R.id.gift_layout).performClick();
			return ShadowDialog.getLatestDialog() != null;
		}));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_list);
		settle(100);
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(1).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.description).startsWith("读书节礼包")));
		assertEquals(beans + 20, ra.readerData.doudou);

		// GiftActivity (the user center opens it with no extras): the claimed gift is shown as claimed
		GiftActivity g = Robolectric.buildActivity(GiftActivity.class, new Intent(app, GiftActivity.class)).setup().get();
		ListView gifts = (ListView) g.findViewById(R.id.gift_list_id);
		assertTrue(waitFor(() -> gifts.getAdapter() != null && gifts.getChildCount() == 2));
		assertEquals("", text(gifts.getChildAt(0), R.id.receiveTime_tx_item_coupon));
		assertFalse(text(gifts.getChildAt(1), R.id.receiveTime_tx_item_coupon).isEmpty());
		// claiming it again: the app's own message, and the gift is kept in the user's file
		gifts.getChildAt(1).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.failedEnterAccount).equals(text(ShadowDialog.getLatestDialog(), R.id.description))));
		assertEquals("2", ActivityGiftStore.loadGiftList(GGID).get(0).id);
		// the first gift: claimed, shown with its rewards
		gifts.getChildAt(0).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.description).startsWith("新人礼包")));
		assertEquals(beans + 70, ra.readerData.doudou);
	}

	/** Starts the app as the launcher does (WelcomeActivity, then MainActivity) and waits for the user center's user info. */
	private MainActivity start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
		WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		assertTrue(waitFor(() -> shadowOf(w).peekNextStartedActivity() != null));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		assertTrue(waitFor(() -> ReaderApplication.getInstance().readerData != null));
		return main;
	}

	private static String text(Object parent, int id) {
		TextView t = (TextView) (parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((android.view.View) parent).findViewById(id));
		return t == null ? "" : t.getText().toString();
	}
}
