package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.AudioItem;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookContentTask;
import com.evrotia.bookv4.task.BookInfoTask;
import com.evrotia.bookv4.task.HotTopicTask;
import com.evrotia.bookv4.task.ReadRecordTask;
import com.evrotia.bookv4.MusicService;
import com.evrotia.bookv4.model.SendCommentTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A book's topics from the reader, comments, publishing and the user card. */
public class TopicJobsTest extends AppTestBase {

	private static Object result(java.util.function.Consumer<Handler> task) throws Exception {
		final Object[] r = new Object[1];
		task.accept(new Handler(m -> (r[0] = m.obj) != null));
		assertTrue(waitFor(() -> r[0] != null));
		return r[0];
	}

	/** The next screen the activity opens, built from the intent it started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types into the publish dialog and submits; returns the result it finished with. */
	private static Intent publish(TopicPublishActivity p, String text) throws Exception {
		((EditText) p.findViewById(R.id.new_content)).setText(text);
		shadowOf(p).setCurrentFocus(p.findViewById(R.id.new_content));
		p.submitButton.performClick();
		waitFor(() -> p.isFinishing() || p.submitButton.isEnabled());
		return shadowOf(p).getResultIntent();
	}

	@Test
	public void bookTopicsFromTheReader() throws Exception {
		BookInfo book = (BookInfo) result(h -> new BookInfoTask(app, 101, h).execute());
		UserSession.getInstance().putString("ggid", "20001");
		result(h -> new BookContentTask(h, "101", "20001", "林青会不会赢下比剑大会？").execute());
		UserSession.getInstance().putString("ggid", "");

		Intent intent = new Intent(app, BookReadTopicActivity.class).putExtra("bookInfo", book);
		BookReadTopicActivity a = Robolectric.buildActivity(BookReadTopicActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> a.headerTopic != null && a.adapter != null));
		assertEquals("林青用木剑上台那一段太燃了！", ((TextView) a.findViewById(R.id.topic_content)).getText().toString());
		assertEquals(2, a.topics.size());
		assertEquals("林青会不会赢下比剑大会？", a.topics.get(0).topicContent);

		// logged out, a like asks for login and comes back here
		a.findViewById(R.id.zan_btn).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals("discuss", login.getStringExtra("frompage"));
		UserSession.getInstance().putString("ggid", "20001");

		// like the hot topic once; a second tap is refused
		a.findViewById(R.id.zan_btn).performClick();
		assertTrue(waitFor(() -> "1".equals(a.zanCountView.getText().toString())));
		a.findViewById(R.id.zan_btn).performClick();
		assertEquals(app.getString(R.string.topic_already_zan), ShadowToast.getTextOfLatestToast());
		// and a topic of the list
		a.adapter.getView(0, null, null).findViewById(R.id.comment_layout_zan).performClick();
		assertTrue(waitFor(() -> a.topics.get(0).zanCount == 1));

		// a new topic, written in the publish dialog, goes on top of the list
		a.publishButton.performClick();
		Intent toPublish = shadowOf(a).getNextStartedActivityForResult().intent;
		TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, toPublish).setup().get();
		Intent published = publish(p, "第三个话题：师父为什么让他下山？");
		assertEquals(20210, shadowOf(p).getResultCode());
		shadowOf(a).receiveResult(toPublish, 20210, published);
		assertEquals(3, a.topics.size());
		assertEquals("第三个话题：师父为什么让他下山？", a.topics.get(0).topicContent);
		assertEquals(app.getString(R.string.topic_published), ShadowToast.getTextOfLatestToast());

		// a tap on a topic opens its comments
		ListView list = (ListView) a.findViewById(R.id.book_topic_list);
		list.performItemClick(null, 2, 2);
		CommentActivity c = next(a, CommentActivity.class);
		assertEquals(a.topics.get(1).topicId, c.topic.topicId);
	}

	@Test
	public void commentsOnATopic() throws Exception {
		TopicPost topic = (TopicPost) result(h -> new HotTopicTask(app, h, "101").execute(new String[0]));
		for (int i = 1; i <= 6; i++) {
			final String text = "第" + i + "条评论：木剑也能赢";
			result(h -> new SendCommentTask(topic.topicId, text, "20001", h).execute());
		}
		// opened as BookReadTopicActivity opens it
		Intent intent = new Intent(app, CommentActivity.class).putExtra("topic", topic);
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		assertTrue(waitFor(() -> c.comments.size() == 5 && !c.loading));
		assertEquals("第6条评论：木剑也能赢", c.comments.get(0).commentContent);

		// a scroll to the end loads the next page
		ListView list = (ListView) c.findViewById(R.id.comment_comments);
		c.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.setSelection(list.getCount() - 1);
		assertTrue(waitFor(() -> c.comments.size() == 6 && !c.loading));
		assertEquals("第1条评论：木剑也能赢", c.comments.get(5).commentContent);
		assertEquals(app.getString(R.string.comment_no_more), c.footerText.getText().toString());

		// logged out, a like asks for login and comes back here; logged in it counts once
		c.findViewById(R.id.comment_zan).performClick();
		assertEquals("discuss", shadowOf(c).getNextStartedActivity().getStringExtra("frompage"));
		UserSession.getInstance().putString("ggid", "20001");
		c.findViewById(R.id.comment_zan).performClick();
		assertTrue(waitFor(() -> "1".equals(c.zanCount.getText().toString())));

		// reply to the topic from the bar: the reply goes on top
		c.findViewById(R.id.comment_reply_bar).performClick();
		Intent toPublish = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(1, toPublish.getIntExtra("flag", -1));
		TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, toPublish).setup().get();
		Intent reply = publish(p, "我也觉得木剑那段最好");
		shadowOf(c).receiveResult(toPublish, shadowOf(p).getResultCode(), reply);
		assertEquals(7, c.comments.size());
		assertEquals("我也觉得木剑那段最好", c.comments.get(0).commentContent);
		assertEquals(app.getString(R.string.reply_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userCardFromAnAvatar() throws Exception {
		// what the card will show: 书虫 (20001) read 月下花笺 and recorded two readings (data.json)
		UserSession.getInstance().putString("ggid", "20001");
		AsyncTask<?, ?, ?> reading = new ReadRecordTask().execute("103", "1");
		assertTrue(waitFor(() -> reading.getStatus() == AsyncTask.Status.FINISHED));
		UserSession.getInstance().putString("ggid", "20002");

		// the avatar of 书虫's topic on the comments screen opens the card
		TopicPost topic = (TopicPost) result(h -> new HotTopicTask(app, h, "101").execute(new String[0]));
		Intent intent = new Intent(app, CommentActivity.class).putExtra("topic", topic);
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		c.findViewById(R.id.comment_avatar).performClick();
		UserCardActivity u = next(c, UserCardActivity.class);
		assertTrue(waitFor(() -> "2".equals(((TextView) u.findViewById(R.id.audiocount)).getText().toString())));
		assertEquals("书虫", ((TextView) u.findViewById(R.id.username)).getText().toString());
		assertEquals("月下花笺", ((TextView) u.findViewById(R.id.bookname)).getText().toString());
		ListView list = (ListView) u.findViewById(R.id.userlist);
		AudioItem second = (AudioItem) list.getAdapter().getItem(2);
		assertEquals("第一章 老街（朗读）", second.AudioTitle);

		// a tap on the second reading plays it through MusicService, with its progress, to the end
		list.performItemClick(null, 2, 1);
		assertTrue(second.isLoading);
		Intent play = shadowOf(app).getNextStartedService();
		assertEquals(1, play.getIntExtra("position", -1));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("path")),
				new ShadowMediaPlayer.MediaInfo(3000, 100));
		Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
		assertTrue(waitFor(() -> second.isPlay && !second.isLoading));
		assertTrue(waitFor(() -> u.pageIndex > 0));
		assertTrue(waitFor(() -> !second.isPlay && !second.isPop));

		// reply to 书虫 from the card
		u.findViewById(R.id.commentbtn).performClick();
		Intent toPublish = shadowOf(u).getNextStartedActivityForResult().intent;
		assertEquals("20001", toPublish.getStringExtra("desggid"));
		TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, toPublish).setup().get();
		Intent reply = publish(p, "你的朗读真好听，期待第二章！");
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		shadowOf(u).receiveResult(toPublish, Activity.RESULT_OK, reply);
		assertEquals(app.getString(R.string.reply_success), ShadowToast.getTextOfLatestToast());

		// the book last read opens its detail
		u.findViewById(R.id.readhistory).performClick();
		assertEquals(103, ((BookInfo) shadowOf(u).getNextStartedActivity().getSerializableExtra("bookInfo")).BookId);
	}

	@Test
	public void publishAsksForLoginAndChecksText() throws Exception {
		BookInfo book = (BookInfo) result(h -> new BookInfoTask(app, 102, h).execute());
		// the three forms, with the extras BookReadTopicActivity, CommentActivity and UserCardActivity give
		Intent topic = new Intent(app, TopicPublishActivity.class).putExtra("bookInfo", book);
		Intent comment = new Intent(app, TopicPublishActivity.class).putExtra("commentId", "30001")
				.putExtra("commentName", app.getString(R.string.comment_topic_text)).putExtra("flag", 1);
		Intent reply = new Intent(app, TopicPublishActivity.class).putExtra("flag", 3)
				.putExtra("commentName", app.getString(R.string.to_commentuser))
				.putExtra("reply", app.getString(R.string.to_replyuser)).putExtra("desggid", "29999");
		String[] from = { "discuss", "comment", "usercard" };
		Intent[] forms = { topic, comment, reply };
		for (int i = 0; i < 3; i++) {
			TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, forms[i]).setup().get();
			publish(p, "老街的桂花香写得真好");
			assertEquals(from[i], shadowOf(p).getNextStartedActivity().getStringExtra("frompage"));
		}

		UserSession.getInstance().putString("ggid", "20001");
		TopicPublishActivity p = Robolectric.buildActivity(TopicPublishActivity.class, topic).setup().get();
		publish(p, "好书");
		assertEquals(app.getString(R.string.input_discuss_content), ShadowToast.getTextOfLatestToast());
		assertTrue(!p.isFinishing());

		// a reply to a user the server doesn't know fails with the app's message, and can be sent again
		p = Robolectric.buildActivity(TopicPublishActivity.class, reply).setup().get();
		assertEquals(app.getString(R.string.to_replyuser), p.submitButton.getText().toString());
		publish(p, "你好，想听你读第二章");
		assertEquals(app.getString(R.string.publish_reply_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(p.submitButton.isEnabled() && !p.isFinishing());
	}
}
