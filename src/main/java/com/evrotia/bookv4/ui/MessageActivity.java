/*
 * Shows a paged list of Reply items. Pages load in the background through ItemPageTask, and each
 * result arrives on the UI thread in handleMessage. onCreate builds the views and requests page 1.
 * onScroll records whether the last row is on screen, and when scrolling stops there,
 * onScrollStateChanged advances pageIndex and requests the next page. isRefreshing is set before
 * each load and cleared in handleMessage, so a scroll cannot start a second request while one is
 * pending. Every page is appended to the shared messages list, which the adapter shows.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ReplyAdapter;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.Reply;
import com.evrotia.bookv4.task.CommentDetailTask;
import com.evrotia.bookv4.task.ItemPageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒页面
 */
public class MessageActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, AbsListView.OnScrollListener {

	private static final String TAG = MessageActivity.class.getSimpleName();

	private LinearLayout emptyView ;
	
	private ListView listView;
	
	private ReplyAdapter adapter;
	
	private List<Reply> messages;

	private Handler handler;

	private ItemPageTask loadTask;

	private ProgressBar progressBar;
	
	private int pageIndex=1;
	
	private int pageSize=10;
	
	private boolean isRefreshing = false;
	
	private View footerView;
	
	private TextView footerText;
	
	private ProgressBar footerProgress;
	
	private boolean hasMore = false;
	private CommentDetailTask deleteTask;

	private void initViews() {
		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		listView=(ListView)findViewById(R.id.msg_listview);
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		emptyView = (LinearLayout)findViewById(R.id.chargelog_empty_view);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated without a parent and hidden until a later page is requested. It is added here,
		// before refreshAdapter first sets an adapter, so the footer is in place when the list
		// gets its data.
		footerView=mInflater.inflate(R.layout.item_footer, null);
		footerText=(TextView)footerView.findViewById(R.id.footer_text_view);
		footerProgress=(ProgressBar)footerView.findViewById(R.id.footer_progress);
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		
		btnBack.setOnClickListener(this);
		listView.setOnScrollListener(this);
		// Created once; refreshAdapter hands this same list to the adapter on every call.
		messages=new ArrayList<Reply>();
		
	}

	private void loadMessages() {
		progressBar.setVisibility(View.VISIBLE);
		loadTask = new ItemPageTask(handler);
		loadTask.execute(pageIndex,pageSize);
	}
	
	/**
	 * The first non-empty page creates and attaches the adapter; later pages pass the grown list
	 * to setReplies.
	 */
	private void refreshAdapter(){
		if(adapter == null){
			adapter = new ReplyAdapter(this, messages);
			listView.setAdapter(adapter);
		}else{
			adapter.setReplies(messages);
		}
	}
	
	/**
	 * Removes the row locally first so the list updates at once, then starts CommentDetailTask
	 * with the reply id; that task's result is not observed here. position must be a valid index
	 * into messages, or remove throws IndexOutOfBoundsException.
	 */
	public void removeMessage(int position, String reply_id){
		messages.remove(position);
		adapter.setReplies(messages);
		deleteTask = new CommentDetailTask();
		deleteTask.execute(reply_id);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		progressBar.setVisibility(View.GONE);
		if (msg.obj != null) {
			List<Reply> temp = (List<Reply>) msg.obj;
			if (temp != null && !temp.isEmpty()) {
				messages.addAll(temp);
				if(temp.size()<pageSize){
					footerProgress.setVisibility(View.GONE);
					footerText.setText(R.string.no_more_data);
				}
				refreshAdapter();
			} else {
				if (messages.isEmpty()) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.no_more_data);
			}
		} else {
			if (messages.size()>0) {
				footerProgress.setVisibility(View.GONE);
				footerText.setText(R.string.no_more_data);
				// The failed page was already counted by pageIndex++ in onScrollStateChanged.
				// Stepping back means the next scroll to the bottom asks for the same page again,
				// and the guard keeps pageIndex at 1 or above.
				if(pageIndex>1)pageIndex--;
			} else {

				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		// Cleared on every outcome, so the next stop at the bottom of the list may request again.
		isRefreshing = false;
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 34:
			if(data != null && data.getStringExtra("usercard") != null 
			&& !"".equals(data.getStringExtra("usercard"))){
				Toast.makeText(this, getString(R.string.book_store_max_point_reach), Toast.LENGTH_LONG).show();
			}
			break ;
			
		}			
	}
	
	
	@Override
	public void onBackPressed() {
		// Stops a page load that is still running before the screen closes.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.out_to_left, R.anim.slide_out_right);
	}

	 

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_back:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		handler = new Handler(this);
		initViews();
		// Set before the first load so a scroll event during it cannot start a second request.
		isRefreshing = true;
		loadMessages();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AppLog.debug(TAG, "isRefreshing:" + isRefreshing);
		// True when the last row is visible: firstVisibleItem 8 plus visibleItemCount 4 equals
		// totalItemCount 12, and the footer counts as a row. The totalItemCount check stops an
		// empty list (0 + 0 == 0) from reading as the bottom.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0) {
			AppLog.debug(TAG, "firstVisibleItem:" + firstVisibleItem + ";visibleItemCount:" +
					"" + visibleItemCount + ";totalItemCount:" + totalItemCount);
			hasMore = true;
		}else{
			hasMore = false;
		}
		AppLog.debug(TAG, "hasFit:" + hasMore);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		AppLog.debug(TAG, "scrollState:" + scrollState);
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// A page loads only when scrolling rests at the bottom, no load is pending, and at
			// least one page is already shown, so the empty state never pages.
			if (hasMore && !isRefreshing && messages.size()>0) {
				isRefreshing = true;
				footerView.setVisibility(View.VISIBLE);
				footerText.setText(R.string.loading);
				footerProgress.setVisibility(View.VISIBLE);
				pageIndex++;
				loadMessages();
				hasMore = false;
			}
			break;

		default:
			break;
		}
	}

}
