/*
 * Exercises the reward screen for book 101: a guest submit is sent to login and comes back, then
 * with 300 coins credited the test casts a vote, sends one reward and tries one it cannot afford.
 * open() builds a new activity each time, so balance and vote counts are fetched again after the
 * credit. Results are checked both on screen and through the server's balance.
 */
package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.BookInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reward or vote for a book from its page (extras "bookInfo" and "bookId", as the reward button gives). */
public class RewardJobsTest extends AppTestBase {

	/**
	 * Puts book 101 in both extras, matching what the book page's reward button passes.
	 */
	private RewardActivity open() throws Exception {
		BookInfo b = new BookInfo();
		b.BookId = 101;
		Intent it = new Intent(app, RewardActivity.class).putExtra("bookInfo", b).putExtra("bookId", 101);
		return Robolectric.buildActivity(RewardActivity.class, it).setup().get();
	}

	/**
	 * Only the most recent dialog is reachable, so this must be called right after the dialog of
	 * interest appears.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void rewardAndVoteFromTheBalanceAfterLoggingIn() throws Exception {
		RewardActivity guest = open();
		guest.findViewById(R.id.submit_reward).performClick();
		// The login intent carries frompage "reward", which makes the login screen finish back to
		// the reward screen.
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals("reward", login.getStringExtra("frompage"));
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.login_username)).setText("reader");
		((EditText) l.findViewById(R.id.login_password)).setText("reader123");
		l.findViewById(R.id.login_loginbtn).performClick();
		assertTrue(waitFor(l::isFinishing));
		assertNull(shadowOf(l).getNextStartedActivity()); // back to the reward screen, not the home screen

		// 300 credited, then reward2 leaves 112, so that reward costs 188 (300 - 112).
		server.credit("20001", 300);
		RewardActivity r = open();
		waitFor(() -> r.coinText.getText().length() > 0);
		assertEquals("2 votes", r.coinText.getText().toString()); // level 2: two votes a day
		// With two votes left the three-vote button stays disabled.
		assertFalse(r.findViewById(R.id.count3).isEnabled());
		r.findViewById(R.id.count1).performClick();
		assertTrue(waitFor(() -> "1 votes".equals(r.coinText.getText().toString())));
		assertEquals("Thank you for recommending! Votes: 1", ShadowToast.getTextOfLatestToast());

		r.findViewById(R.id.reward2).performClick();
		r.findViewById(R.id.submit_reward).performClick();
		assertTrue(waitFor(() -> server.balance("20001") == 112));
		waitFor(() -> r.submitButton.isEnabled());
		assertEquals("Thank you for your reward!", dialogText(R.id.description));

		r.findViewById(R.id.reward3).performClick(); // 1000, more than is left
		r.findViewById(R.id.submit_reward).performClick();
		assertTrue(waitFor(() -> r.submitButton.isEnabled()));
		assertEquals("Your balance is too low. Recharge now?", dialogText(R.id.two_button_description));
		// The refused reward leaves the balance at 112; confirming the dialog starts the pay page,
		// pageid 4.
		assertEquals(112, server.balance("20001"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent recharge = shadowOf(r).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(4, recharge.getIntExtra("pageid", 0));
	}
}
