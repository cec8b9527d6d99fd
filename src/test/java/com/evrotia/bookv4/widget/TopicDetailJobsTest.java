package com.evrotia.bookv4.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.HotListTask;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.ui.UserCardActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A topic's discussion (TopicDetailActivity with FragmentTopicDiscuss), as the topics home opens it. */
public class TopicDetailJobsTest extends AppTestBase {

	/**
	 * Opens the topic as HomeSectionBinder does: the "topic" from the topics home's list, type EDITOR. The page size
	 * (100 in the app) is set before the first page is asked for, so that a few replies make pages.
	 */
	private FragmentTopicDiscuss open(TopicDetail topic, int pageSize) throws Exception {
		Intent intent = new Intent(app, TopicDetailActivity.class).putExtra("topic", topic)
				.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
		ActivityController<TopicDetailActivity> c = Robolectric.buildActivity(TopicDetailActivity.class, intent).create();
		c.get().getSupportFragmentManager().executePendingTransactions();
		FragmentTopicDiscuss f = (FragmentTopicDiscuss) c.get().getSupportFragmentManager().getFragments().get(0);
		f.pageSize = pageSize;
		c.start().postCreate(null).resume().visible();
		assertTrue(waitFor(() -> f.discussAdapter != null && f.hotTopic != null));
		return f;
	}

	private void send(FragmentTopicDiscuss f, String text) throws Exception {
		f.commentEd.setText(text);
		// a tap on the field focuses it (Robolectric keeps the activity's focus in its shadow)
		shadowOf(f.getActivity()).setCurrentFocus(f.commentEd);
		f.sendBt.performClick();
		settle(300);
	}

	@Test
	public void likeTappedWhileTheHotPostIsMissingDoesNothing() throws Exception {
		final Object[] home = new Object[1];
		new HotListTask(new Handler(m -> (home[0] = m.obj) != null)).execute();
		assertTrue(waitFor(() -> home[0] != null));
		UserSession.getInstance().putString("ggid", "20001");
		// then offline: the book's hot post never arrives
		server.stop();
		Intent intent = new Intent(app, TopicDetailActivity.class).putExtra("topic", ((List<TopicDetail>) home[0]).get(0))
				.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
		TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
		assertTrue(awaitBackground());
		FragmentTopicDiscuss f = (FragmentTopicDiscuss) a.getSupportFragmentManager().getFragments().get(0);
		assertNull(f.hotTopic);
		f.getView().findViewById(R.id.rl_zan).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void readReplyLikeCollectAndRead() throws Exception {
		final Object[] home = new Object[1];
		new HotListTask(new Handler(m -> (home[0] = m.obj) != null)).execute();
		assertTrue(waitFor(() -> home[0] != null));
		TopicDetail topic = ((List<TopicDetail>) home[0]).get(0);
		FragmentTopicDiscuss f = open(topic, 100);
		// the header shows the hot post of the topic's book
		assertEquals("林青用木剑上台那一段太燃了！", ((TextView) f.getView().findViewById(R.id.tv_commentname)).getText().toString());
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.discuss_empty).getVisibility());

		// logged out: a reply and a like ask for login, and come back to the discussion
		send(f, "林青上台那段真好看");
		Intent login = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("discuss", login.getStringExtra("frompage"));
		UserSession.getInstance().putString("ggid", "20001");

		// too short a reply is refused with the app's message
		send(f, "好看");
		assertEquals(app.getString(R.string.sendlimitcharactertoast), ShadowToast.getTextOfLatestToast());
		assertEquals(0, f.topicList.size());

		// an emoticon from the panel goes into the text, then two replies, newest first
		f.getView().findViewById(R.id.rv_expression).performClick();
		settle(200);
		assertEquals(View.VISIBLE, f.expression_layout.getVisibility());
		f.commentEd.setText("");
		GridView faces = (GridView) f.expression_layout.findViewById(R.id.expression_gv);
		faces.performItemClick(faces, 2, 2);
		assertEquals("[3]", f.commentEd.getText().toString());
		send(f, f.commentEd.getText() + "林青上台那段真好看");
		assertTrue(waitFor(() -> f.topicList.size() == 1));
		send(f, "第二条：比剑大会什么时候开始？");
		assertTrue(waitFor(() -> f.topicList.size() == 2));
		assertEquals("第二条：比剑大会什么时候开始？", f.topicList.get(0).content);
		assertEquals("[3]林青上台那段真好看", f.topicList.get(1).content);
		assertEquals(app.getString(R.string.topic_send_success), ShadowToast.getTextOfLatestToast());
		assertTrue(f.sendBt.isEnabled());
		assertEquals("", f.commentEd.getText().toString());

		// the avatar of a reply opens its writer's card
		View row = f.discussAdapter.getView(0, null, f.topicListLv);
		row.findViewById(R.id.comment_user_portrait).performClick();
		TopicPost user = (TopicPost) shadowOf(f.getActivity()).getNextStartedActivity().getSerializableExtra("Topic");
		assertEquals("20001", user.ggid);
		assertEquals("书虫", user.userName);

		// like the book's hot post shown above, once
		int zans = f.hotTopic.zanCount;
		f.getView().findViewById(R.id.rl_zan).performClick();
		assertTrue(waitFor(() -> f.hotTopic.zanCount == zans + 1));
		assertEquals(String.valueOf(zans + 1), f.zanCountTv.getText().toString());
		f.getView().findViewById(R.id.rl_zan).performClick();
		assertEquals(app.getString(R.string.alreadyzan), ShadowToast.getTextOfLatestToast());

		// collect the topic's book to the shelf, then read it
		assertFalse(BookrackLoader.containsBook(topic.book_id));
		f.plug_collect.performClick();
		assertTrue(waitFor(() -> !f.plug_collect.isEnabled()));
		assertEquals("收藏成功", f.plug_collect.getText().toString());
		assertTrue(BookrackLoader.containsBook(topic.book_id));
		f.getView().findViewById(R.id.btn_plug_read).performClick();
		Intent read = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(BookReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(topic.book_id, ((BookInfo) read.getSerializableExtra("bookInfo")).BookId);

		// the replies again from the server, one a page: a scroll to the end loads the next
		FragmentTopicDiscuss again = open(topic, 1);
		assertEquals(1, again.topicList.size());
		again.onScrollStateChanged(again.topicListLv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		again.topicListLv.requestLayout();
		assertTrue(waitFor(() -> again.topicList.size() == 2));
		assertEquals("[3]林青上台那段真好看", again.topicList.get(1).content);
		// past the last reply the page comes back empty (null): nothing is added, the same page is asked next time
		again.onScrollStateChanged(again.topicListLv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		again.topicListLv.requestLayout();
		assertTrue(waitFor(() -> again.moreLoadingPb.getVisibility() == View.GONE));
		assertEquals(app.getString(R.string.library_books_load_more), again.listFootMoreTv.getText().toString());
		assertEquals(2, again.topicList.size());
		assertEquals(2, again.pageNow);
	}
}
