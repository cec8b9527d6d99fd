/*
 * Shows another user's profile card: the profile, the last book they read, and a list of their
 * audio clips that can be played through MusicService. initViews builds a list header from the
 * userprofile layout, fills name and level from the "Topic" extra, then starts UserCardTask on the
 * topic's ggid. The task reports back through the Handler, and handleMessage fills the card and
 * the audio list. Clicking a clip marks it, sends its URL to MusicService and blocks further
 * clicks until message 1003 arrives. The broadcast receiver is registered in onResume and removed
 * in onPause, where any playback is also stopped.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.MusicService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.AudioListAdapter;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.AudioItem;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.model.UserCenter;
import com.evrotia.bookv4.task.UserCardTask;
import com.evrotia.bookv4.widget.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户名片
 */

public class UserCardActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView backButton;
	private ImageView commentButton;
	private ImageView avatarImage;
	private ImageView bookCover;
	private TextView userNameText;
	private TextView levelText;
	private TextView collectCountText;
	private TextView orderCountText;
	private TextView audioCountText;
	private TextView bookNameText;
	private TextView authorText;
	private TextView readCountText;
	private CollapsibleTextView fansDescView;

	private ListView audioListView;
	private AudioListAdapter audioAdapter = null;
	/**
	 * Compared with currentIndex in the 1003 branch; only when both match is the current clip
	 * switched from loading to playing.
	 */
	int playPosition;
	/**
	 * Cleared by playCurrent and set again by message 1003, so clicks on the list are ignored
	 * while a clip is still starting.
	 */
	boolean canPlay = true;
	int observerId;
	/**
	 * Index into audioList, not into the ListView; it is one less than the clicked list position
	 * because of the header.
	 */
	private int currentIndex = 0;

	Handler handler;
	private UserCardTask loadTask;

	/**
	 * Replaced by the AudioList of the loaded card, so the play flags set here act on the same
	 * list object that was handed to the adapter.
	 */
	private List<AudioItem> audioList = new ArrayList<AudioItem>();
	private BookInfo readHistory;

	private ImageLoader imageLoader;
	private DisplayOptions displayOptions;
	private View bookView;

	private RelativeLayout audioLayout;
	private RelativeLayout historyLayout;

	/**
	 * Taken from the topic and sent as "desggid" when opening the comment screen; stays empty if
	 * no topic extra was passed.
	 */
	private String topicGgid = "";

	/**
	 * 停止播放
	 */
	private void stopPlayback() {
		// The static player may not exist yet if no clip was ever started, so it is checked before
		// stop and reset.
		if (MusicService.player != null) {
			MusicService.player.stop();
			MusicService.player.reset();
		}
		resetPlayState();
	}

	/**
	 * 更新播放状态
	 * 
	 * @param index
	 */
	private void highlightItem(int index) {
		// The list may be empty before the card loads, which would make get(index) throw.
		if (audioList == null || audioList.isEmpty()) {
			return;
		}
		for (int i = 0; i < audioList.size(); i++) {
			audioList.get(i).isLoading = false;
			audioList.get(i).isPop = false;
			audioList.get(i).isPlay = false;
		}
		// Only the chosen clip is left in the loading and popped state; its isPlay flag stays
		// false until message 1003 confirms playback.
		audioList.get(index).isLoading = true;
		audioList.get(index).isPop = true;
		audioAdapter.notifyDataSetChanged();
		currentIndex = index;
	}

	private void showUserCard(UserCenter userCard) {
		try {
			// A null card leaves the header as initViews filled it; any exception while binding is
			// printed and swallowed, so a partial card may remain on screen.
			if (userCard != null) {
				if (userCard.userImage != null &&
						!"".equals(userCard.userImage)) {
					imageLoader.displayImage(avatarImage, userCard.userImage, displayOptions, true);
				} else {
					avatarImage.setImageResource(R.drawable.icon_noface);
				}
				userNameText.setText(userCard.userName);
				levelText.setText(getResources().getString(R.string.level) + userCard.level);
				fansDescView.setDesc(getResources().getString(R.string.fans) + userCard.Fans);
				// Prefixing an empty string turns the numeric counts into text, so setText takes a
				// string rather than a resource id.
				collectCountText.setText("" + userCard.CollectCount);
				orderCountText.setText("" + userCard.OrderCount);
				audioCountText.setText("" + userCard.AudioCount);
				if (userCard.readHistory != null && !"".equals(userCard.readHistory)) {
					historyLayout.setVisibility(View.VISIBLE);

					bookNameText.setText(userCard.readHistory.BookName);
					authorText.setText(userCard.readHistory.Author);
					readCountText.setText(getString(R.string.readtime) +
							userCard.readHistory.Wapallhit + getString(R.string.unit));
					if (userCard.readHistory.Webface != null && !"".equals(userCard.readHistory.Webface)) {
						imageLoader.loadImage(bookCover, userCard.readHistory.Webface);
					} else {
						bookCover.setImageResource(R.drawable.icon_noface);
					}
				} else {
					historyLayout.setVisibility(View.GONE);
				}
				// The audio section is hidden when the user has no clips, so the header shows no
				// empty block.
				if (userCard.AudioList != null && !userCard.AudioList.isEmpty()) {
					audioLayout.setVisibility(View.VISIBLE);
					setAudioList(userCard.AudioList);
				} else {
					audioLayout.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the adapter from initViews when it exists and only swaps its list; a new adapter is
	 * made only if none was set.
	 */
	private void setAudioList(List<AudioItem> audioList) {
		if (audioAdapter == null) {
			audioAdapter = new AudioListAdapter(this, audioList);
			audioListView.setAdapter(audioAdapter);
		} else {
			audioAdapter.setList(audioList);
		}
	}

	private void initViews() {
		handler = new Handler(this);
		imageLoader = ImageLoader.getInstance(this);
		displayOptions = new DisplayOptions();
		displayOptions.setAnimation((Animation) null);
		displayOptions.setDisplayMode(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_noface));
		displayOptions.setFailBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_noface));
		// May be null when the activity is started without a topic; the card then shows the empty
		// views and no load is started.
		TopicPost topic = (TopicPost) getIntent().getSerializableExtra("Topic");

		View headView = LayoutInflater.from(this).inflate(R.layout.userprofile, null);
		bookView = headView.findViewById(R.id.readhistory);
		backButton = (ImageView) findViewById(R.id.backbtn);
		commentButton = (ImageView) findViewById(R.id.commentbtn);
		avatarImage = (ImageView) headView.findViewById(R.id.avatarImage);
		bookCover = (ImageView) bookView.findViewById(R.id.bookcover);
		userNameText = (TextView) headView.findViewById(R.id.username);
		levelText = (TextView) headView.findViewById(R.id.level);
		collectCountText = (TextView) headView.findViewById(R.id.collectcount);
		orderCountText = (TextView) headView.findViewById(R.id.ordercount);
		audioCountText = (TextView) headView.findViewById(R.id.audiocount);
		bookNameText = (TextView) bookView.findViewById(R.id.bookname);
		authorText = (TextView) bookView.findViewById(R.id.author);
		readCountText = (TextView) bookView.findViewById(R.id.readcount);
		fansDescView = (CollapsibleTextView) headView.findViewById(R.id.fansdesc);

		audioListView = (ListView) findViewById(R.id.userlist);
		audioLayout = (RelativeLayout) headView.findViewById(R.id.audiolayout);
		historyLayout = (RelativeLayout) headView.findViewById(R.id.historylayout);
		// Added before any adapter is set and not selectable, so it takes list position 0 and
		// shifts every clip down by one.
		audioListView.addHeaderView(headView, null, false);
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		bookView.setOnClickListener(this);
		audioListView.setOnItemClickListener(this);
		// Name and level from the topic are shown at once, and the full card fills in when
		// UserCardTask answers with message 36.
		if (topic != null) {
			if (topic.userImage != null && !"".equals(topic.userImage)) {
				imageLoader.displayImage(avatarImage, topic.userImage, displayOptions, true);
			} else {
				avatarImage.setImageResource(R.drawable.icon_noface);
			}
			userNameText.setText(topic.userName);
			levelText.setText(getResources().getString(R.string.level) + topic.userLevel);
			loadTask = new UserCardTask(handler);
			loadTask.execute(topic.ggid);
			topicGgid = topic.ggid;
		}
		// Starts the list with an empty adapter so the header shows before the card arrives.
		audioAdapter = new AudioListAdapter(this, new ArrayList<AudioItem>());
		audioListView.setAdapter(audioAdapter);
	}

	/**
	 * 重置播放状态
	 */
	private void resetPlayState() {
		// Unlike highlightItem, this resets currentIndex to 0 after clearing every flag.
		if (audioList == null || audioList.isEmpty()) {
			return;
		}
		for (int i = 0; i < audioList.size(); i++) {
			audioList.get(i).isLoading = false;
			audioList.get(i).isPop = false;
			audioList.get(i).isPlay = false;
		}
		audioAdapter.notifyDataSetChanged();
		currentIndex = 0;
	}

	private void playCurrent() {
		if (audioList == null || audioList.isEmpty()) {
			return;
		}
		// Locks clicks until message 1003 sets canPlay back to true.
		canPlay = false;
		Intent intent = new Intent(UserCardActivity.this, MusicService.class);
		intent.putExtra("position", currentIndex);
		intent.putExtra("path", audioList.get(currentIndex).AudioUrl);
		startService(intent);

		// Posted one second later on the same handler, so it runs on the UI thread.
		handler.postDelayed(new UserCardRefreshTask(this), 1000);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1003:// 标记正在播放的条目
				canPlay = true;
				// Ignores the confirmation when the user has since picked another clip, so a late
				// reply cannot mark the wrong row as playing.
				if (currentIndex == playPosition) {
					if (audioList != null && !audioList.isEmpty()) {
						audioList.get(currentIndex).isLoading = false;
						for (int i = 0; i < audioList.size(); i++) {
							audioList.get(i).isPlay = false;
						}
						audioList.get(currentIndex).isPlay = true;
						audioAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 36:// 用户名片加载完成
				if (msg.obj != null) {
					UserCenter usercard = (UserCenter) msg.obj;
					// Stored for the click handlers: readHistory is what the history row opens,
					// and audioList is what the play logic indexes.
					audioList = usercard.AudioList;
					readHistory = usercard.readHistory;
					showUserCard(usercard);
				} else {
					// A null result from the task hides both optional sections and keeps only the
					// basic header.
					historyLayout.setVisibility(View.GONE);
					audioLayout.setVisibility(View.GONE);
				}
				break;
			case 1001:
				resetPlayState();
				break;
			case 1002:// 加载失败
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
		}
		// Returning false lets the handler's own handleMessage also see the message.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 34 is the one used when opening TopicPublishActivity from the comment
		// button; a non-empty "usercard" extra means the reply went through.
		if (requestCode == 34 && data != null) {
			if (data.getStringExtra("usercard") != null && !"".equals(data.getStringExtra("usercard"))) {
				Toast.makeText(this, getString(R.string.reply_success), Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(2130968576, R.anim.push_to_right_out);
	}

	@Override
	public void onClick(View v) {
		// The three clickable views are told apart by id: the back button, the comment button, and
		// the read-history row in the header.
		if (v.getId() == R.id.backbtn) {
			onBackPressed();
		} else if (v.getId() == R.id.commentbtn) {
			Intent intent = new Intent(this, TopicPublishActivity.class);
			// Opens the publish screen in mode 3, with the comment and reply prompts and the ggid
			// of the user on this card.
			intent.putExtra("flag", 3);
			intent.putExtra("commentName", getString(R.string.to_commentuser));
			intent.putExtra("reply", getString(R.string.to_replyuser));
			intent.putExtra("desggid", topicGgid);
			startActivityForResult(intent, 34);
			overridePendingTransition(R.anim.push_to_right_in, R.anim.stay);
		} else if (v.getId() == R.id.readhistory) {
			bookView.requestFocus();
			// readHistory is set only once the card has loaded, so a tap before that does nothing.
			if (readHistory != null) {
				Intent intent = new Intent(this, BookDetailActivity.class);
				intent.putExtra("bookInfo", readHistory);
				startActivity(intent);
				overridePendingTransition(R.anim.push_to_right_in, R.anim.stay);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initViews looks up backbtn, commentbtn and userlist
		// in it.
		setContentView(R.layout.comment);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表有一个头部，条目下标需减一
		if (canPlay) {
			// Example: the first clip is at list position 1 and maps to index 0; tapping a
			// different clip always switches to it.
			if (currentIndex != position - 1) {
				highlightItem(position - 1);
				playCurrent();
			} else {
				// Tapping the current clip while it plays stops it and clears all flags; otherwise
				// it is started again.
				if (MusicService.player != null && MusicService.player.isPlaying()) {
					MusicService.player.stop();
					resetPlayState();
				} else {
					highlightItem(position - 1);
					playCurrent();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume; the receiver is then off while paused, and
		// playback is stopped when leaving the screen.
		unregisterReceiver(playReceiver);
		stopPlayback();
	}

	/**
	 * Built with this activity so that "sendPlay" broadcasts can reach it while it is resumed.
	 */
	private BroadcastReceiver playReceiver = new UserCardBroadcastReceiver(this);
	int pageIndex;
	int savedPosition;

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and removed on each pause, so it never stays registered twice.
		registerReceiver(playReceiver, new IntentFilter("sendPlay"));
	}
}
