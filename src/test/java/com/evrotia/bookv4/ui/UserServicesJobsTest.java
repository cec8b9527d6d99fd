package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.Reply;
import com.evrotia.bookv4.task.ActivityGiftStore;
import com.evrotia.bookv4.widget.FragmentRechangeOrConsumer;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in calendar, gifts, messages, feedback, records, recommended apps and VIP, against the stand-in server. */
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
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gift_list) != null;
		}));
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gift_list);
		settle(100);
		assertEquals(2, list.getAdapter().getCount());
		list.getChildAt(1).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.description).startsWith("读书节礼包")));
		assertEquals("OK", text(ShadowDialog.getLatestDialog(), R.id.ok));
		assertEquals(beans + 20, ra.readerData.doudou);

		// GiftActivity (the user center opens it with no extras): the claimed gift is shown as claimed
		GiftActivity g = Robolectric.buildActivity(GiftActivity.class, new Intent(app, GiftActivity.class)).setup().get();
		ListView gifts = (ListView) g.findViewById(R.id.gift_list_id);
		assertTrue(waitFor(() -> gifts.getAdapter() != null && gifts.getChildCount() == 2));
		assertEquals("", text(gifts.getChildAt(0), R.id.receiveTime_tx_item_coupon));
		assertTrue(text(gifts.getChildAt(1), R.id.receiveTime_tx_item_coupon).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// claiming it again: the app's own message, and the gift is kept in the user's file
		gifts.getChildAt(1).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.failedEnterAccount).equals(text(ShadowDialog.getLatestDialog(), R.id.description))));
		assertEquals("2", ActivityGiftStore.loadGiftList(GGID).get(0).id);
		// the first gift: claimed, shown with its rewards
		gifts.getChildAt(0).findViewById(R.id.use_button_item_coupon).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.description).startsWith("新人礼包")));
		assertEquals(beans + 70, ra.readerData.doudou);
	}

	@Test
	public void messagesPagesDeleteAndReply() throws Exception {
		signIn();
		for (int n = 1; n <= 12; n++) {
			sendFromEditor("第" + n + "条消息");
		}
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)).setup().get();
		ListView list = (ListView) m.findViewById(R.id.msg_listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11)); // 10 and the footer
		assertEquals("第12条消息", ((Reply) list.getAdapter().getItem(0)).Content);
		// scrolled to the bottom, the next page comes
		list.setSelection(10);
		settle(100);
		m.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 13));
		assertEquals(app.getString(R.string.no_more_data), text(m.findViewById(R.id.footer_text_view), 0));

		// delete the newest: gone here and on the server
		list.setSelection(0);
		settle(100);
		list.getChildAt(0).findViewById(R.id.report_icon).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.confirm);
		assertEquals(12, list.getAdapter().getCount());
		settle(500);
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.msg_listview);
		assertTrue(waitFor(() -> list2.getAdapter() != null));
		assertEquals("第11条消息", ((Reply) list2.getAdapter().getItem(0)).Content);

		// reply to the sender (TopicPublishActivity, flag 3): too short is refused, then sent
		list2.getChildAt(0).findViewById(R.id.image_ll).performClick();
		Intent reply = shadowOf(again).getNextStartedActivityForResult().intent;
		assertEquals(3, reply.getIntExtra("flag", 0));
		TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, reply).setup().get();
		EditText edit = (EditText) p.findViewById(R.id.new_content);
		edit.setText("好");
		p.findViewById(R.id.new_submit).performClick();
		assertEquals(app.getString(R.string.input_discuss_content), ShadowToast.getTextOfLatestToast());
		shadowOf(p).setCurrentFocus(edit); // where the user typed (Robolectric keeps the focus view itself)
		edit.setText("收到，谢谢！");
		p.findViewById(R.id.new_submit).performClick();
		assertTrue(waitFor(() -> p.isFinishing()));
		shadowOf(again).receiveResult(reply, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals(app.getString(R.string.book_store_max_point_reach), ShadowToast.getTextOfLatestToast());
		MessageActivity third = Robolectric.buildActivity(MessageActivity.class, new Intent(app, MessageActivity.class)).setup().get();
		ListView list3 = (ListView) third.findViewById(R.id.msg_listview);
		assertTrue(waitFor(() -> list3.getAdapter() != null));
		Reply mine = (Reply) list3.getAdapter().getItem(0);
		assertEquals("收到，谢谢！", mine.Content);
		assertEquals("20002", mine.desggid);
	}

	@Test
	public void feedbackSendsTextAndPhone() throws Exception {
		signIn();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800138000");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
		about.findViewById(R.id.feedback_button).performClick();
		UserFeedbackActivity f = Robolectric.buildActivity(UserFeedbackActivity.class,
				shadowOf(about).getNextStartedActivity()).setup().get();
		EditText phone = (EditText) f.findViewById(R.id.et_feeadback_phone);
		assertEquals("13800138000", phone.getText().toString()); // the SIM's number
		f.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(app.getString(R.string.user_feedback_content_hint), ShadowToast.getTextOfLatestToast());
		f.contentEdit.setText("夜间模式的字太小了");
		phone.setText("138");
		f.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals(app.getString(R.string.user_feedback_phone_hint), ShadowToast.getTextOfLatestToast());
		phone.setText("13800138000");
		f.findViewById(R.id.btn_feedback_submit).performClick();
		assertFalse(f.submitButton.isEnabled());
		assertTrue(waitFor(() -> app.getString(R.string.feedback_str_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("", f.contentEdit.getText().toString());
		assertTrue(f.submitButton.isEnabled());
	}

	@Test
	public void spendingAndRechargeRecords() throws Exception {
		signIn();
		for (int n = 1; n <= 12; n++) {
			server.credit(GGID, 50); // 600 in 12 top-ups
		}
		api("ActivityInf/buyDoll?ggid=" + GGID + "&month=2026-01"); // 200
		api("BookOrder/orderpay?ggid=" + GGID + "&book_id=101&menu_id=3&type=1"); // one chapter, 10
		ConsumerRechargeActivity c = Robolectric.buildActivity(ConsumerRechargeActivity.class,
				new Intent(app, ConsumerRechargeActivity.class)).setup().get();
		ViewPager pager = (ViewPager) c.findViewById(R.id.consumer_viewPager);
		View spent = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(1).getView();
		ListView spentList = (ListView) spent.findViewById(R.id.useguli_state);
		assertTrue(waitFor(() -> spentList.getAdapter() != null && spentList.getAdapter().getCount() == 3)); // 2 and the footer
		assertEquals(app.getString(R.string.useguli_consumer_state_tips, "210"), text(spent, R.id.tips));

		c.findViewById(R.id.recharge_recharge).performClick();
		assertEquals(0, pager.getCurrentItem());
		FragmentRechangeOrConsumer topUps = (FragmentRechangeOrConsumer) ((FragmentListPagerAdapter) pager.getAdapter()).getItem(0);
		ListView topUpList = (ListView) topUps.getView().findViewById(R.id.useguli_state);
		assertTrue(waitFor(() -> topUpList.getAdapter() != null && topUpList.getAdapter().getCount() == 11));
		assertEquals(app.getString(R.string.useguli_recharge_state_tips, "600"), text(topUps.getView(), R.id.tips));
		// scrolled to the bottom, the next page comes
		topUps.onScrollStateChanged(topUpList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		topUpList.setSelection(10);
		assertTrue(waitFor(() -> topUpList.getAdapter().getCount() == 13));
	}

	@Test
	public void recommendedAppRewardClaimedBackInTheApp() throws Exception {
		signIn();
		MainActivity main = start();
		ReaderApplication ra = ReaderApplication.getInstance();
		int beans = ra.readerData.doudou;
		main.findViewById(R.id.bt_recommend).performClick();
		ActivityController<RecommendActivity> rc = Robolectric.buildActivity(RecommendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ListView list = (ListView) rc.get().findViewById(R.id.list);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3)); // header and 2 apps
		assertEquals("下载应用领书豆", text(list.getChildAt(0), R.id.tips));
		assertEquals("3", text(list.getChildAt(2), R.id.guli_button));
		// a tap stores the reward and opens the link
		list.getChildAt(2).findViewById(R.id.guli_button).performClick();
		assertEquals(app.getString(R.string.guli_queue), ShadowToast.getTextOfLatestToast());
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/files/apk/app2.apk"));
		// back in the app: the reward is claimed and the user center's user info refreshed
		rc.pause().resume();
		assertTrue(waitFor(() -> ra.readerData.doudou == beans + 3));
		// the same app again: the server keeps it to once
		list.getChildAt(2).findViewById(R.id.guli_button).performClick();
		rc.pause().resume();
		settle(1500);
		ra.userCenterFragment.getUserInfo(); // as opening the user center menu does
		settle(1000);
		assertEquals(beans + 3, ra.readerData.doudou);
	}

	@Test
	public void vipPageOpensAndCloses() {
		VIPActivity v = Robolectric.buildActivity(VIPActivity.class, new Intent(app, VIPActivity.class)).setup().get();
		v.findViewById(R.id.vip_close).performClick();
		assertTrue(v.isFinishing());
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

	/** A request of another client of the service (the same API the app calls). */
	private void api(String pathAndQuery) throws Exception {
		new URL(server.baseUrl() + "apkinfo/" + pathAndQuery).openStream().close();
	}

	/** Another user of the service, 20002, sends the reader a message through the API. */
	private void sendFromEditor(String text) throws Exception {
		api("Message/addMessage?ggid=20002&desggid=" + GGID + "&content=" + URLEncoder.encode(text, "UTF-8"));
	}

	private static String text(Object parent, int id) {
		TextView t = (TextView) (parent instanceof Dialog ? ((Dialog) parent).findViewById(id)
				: id == 0 ? parent : ((View) parent).findViewById(id));
		return t == null ? "" : t.getText().toString();
	}
}
