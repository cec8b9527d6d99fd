/*
 * Shows either the consumption records or the recharge records in one paged list, depending on the
 * "type" argument ("consumer" or "recharge"). onCreateView builds the UI, then starts a count task
 * that fills the tips text and a list task that fetches page 1. The refresh methods update
 * currentTotal from the list size and hide the footer once every record is loaded. Scrolling to
 * the end asks for the next page, but only while currentTotal is below total. Only one of the two
 * lists is used by an instance, so they share the paging fields and the footer.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.NoticeAdapter;
import com.evrotia.bookv4.adapter.RecordAdapter;
import com.evrotia.bookv4.model.OrderRecord;
import com.evrotia.bookv4.model.ReachRecord;
import com.evrotia.bookv4.task.ConsumerCountTask;
import com.evrotia.bookv4.task.ConsumerListTask;
import com.evrotia.bookv4.task.RechargeCountTask;
import com.evrotia.bookv4.task.RechargeListTask;
import com.evrotia.bookv4.ui.ConsumerRechargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录 用于显示我的消费记录或充值记录信息
 */
public class FragmentRechangeOrConsumer extends Fragment implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Set in onAttach and cleared in onDetach; the refresh methods and the tasks use it.
	 */
	private Activity activity;
	private View mainView;
	private String type;
	private ConsumerCountTask consumerCountUitl;
	private ConsumerListTask consumerRecordsUtil;
	private ListView useGuliLv;
	List<OrderRecord> consumerList = new ArrayList<OrderRecord>();
	private NoticeAdapter consumerAdapter;
	private TextView tips;
	ProgressBar progressBar;
	private View footView;
	private LayoutInflater inflater;

	private RechargeCountTask rechargeCountUtil;
	private RechargeListTask rechargeRecordUtil;
	List<ReachRecord> rechargeRecords = new ArrayList<ReachRecord>();
	private RecordAdapter reChargeRecordsAdapter;

	/**
	 * Paging state shared by both record types: pageNow is the last page requested, currentTotal
	 * is the number of records loaded, and loading blocks overlapping page requests.
	 */
	private int pageNow = 1;
	private int pageSize = 10;
	private int currentTotal = 0;
	private boolean loading;
	private boolean stateChanged = false;
	/**
	 * While total is 0, page requests are not blocked by a count, but onScroll will not page; once
	 * it is positive, it caps how many records are fetched.
	 */
	public int total = 0;

	private Handler handler = new Handler(new RechargeHandler(this));

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = this.getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.mainView = inflater.inflate(R.layout.fragment_rechangeorconsumer,
				container, false);
		this.initUI();
		// Any type other than "consumer" or "recharge" starts no task and leaves the list empty.
		if (this.type.equals("consumer")) {
			this.getThreeMonthGuli();
			this.getConsumerList(this.pageNow, this.pageSize);
		} else if (this.type.equals("recharge")) {
			this.getThreeMonthRechargeGuli();
			this.getReChargeList(this.pageNow, this.pageSize);
		}
		return this.mainView;
	}

	private void getConsumerList(int pageNow, int pageSize) {
		// With a known total of 23 and 20 records loaded, the request goes ahead; at 23 of 23
		// nothing is sent.
		if (this.total == 0 || this.currentTotal < this.total) {
			this.consumerRecordsUtil = new ConsumerListTask(this.activity,
					this.handler, pageNow, pageSize);
			this.consumerRecordsUtil.execute();
		}

	}

	private void getReChargeList(int pageNow, int pageSize) {
		if (this.total == 0 || this.currentTotal < this.total) {
			this.rechargeRecordUtil = new RechargeListTask(this.activity,
					this.handler, pageNow, pageSize);
			this.rechargeRecordUtil.execute();
		}
	}

	private void getThreeMonthGuli() {
		this.consumerCountUitl = new ConsumerCountTask(this.activity,
				this.handler);
		this.consumerCountUitl.execute();
	}

	private void getThreeMonthRechargeGuli() {
		this.rechargeCountUtil = new RechargeCountTask(this.activity,
				this.handler);
		this.rechargeCountUtil.execute();
	}

	private void initUI() {
		this.tips = (TextView) this.mainView.findViewById(R.id.tips);
		// The tips start with a count of "0" until refreshCount supplies the real figure.
		if (!TextUtils.isEmpty(this.type)) {
			if (this.type.equals("recharge")) {
				this.tips.setText(String.format(
						this.getResources().getString(
								R.string.useguli_recharge_state_tips), "0"));
			} else if (this.type.equals("consumer")) {
				this.tips.setText(String.format(
						this.getResources().getString(
								R.string.useguli_consumer_state_tips), "0"));
			}
		}
		this.useGuliLv = (ListView) this.mainView
				.findViewById(R.id.useguli_state);
		// The progress bar belongs to the host, so this fragment must be placed in a
		// ConsumerRechargeActivity.
		this.progressBar = ((ConsumerRechargeActivity) this.activity).progressBar;

		this.footView = this.inflater
				.inflate(2130903139, null);
		// The footer is added here, before either refresh method calls setAdapter, so the list
		// includes it.
		this.useGuliLv.addFooterView(this.footView);
	}

	final void refreshCount(String object) {
		// Only the part before the first comma is shown: "12,3" becomes "12". A value with no
		// comma is used as it is.
		if (object.contains(",")) {
			String size = object.split(",")[0];
			String remainder = object.split(",")[1];
			object = size;
		}
		if (this.type.equals("recharge")) {
			this.tips.setText(String.format(this.getResources().getString(
					R.string.useguli_recharge_state_tips), object));
		} else if (this.type.equals("consumer")) {
			this.tips.setText(String.format(this.getResources().getString(
					R.string.useguli_consumer_state_tips), object));
		}
	}

	final void refreshList() {
		this.loading = false;
		if (this.consumerList != null) {
			// The size of the list is used as the count loaded so far; with total 23, the footer
			// is hidden after the third page brings the size to 23.
			this.currentTotal = this.consumerList.size();
			System.out.println(this.currentTotal + "," + this.total);
			if (this.total > 0) {
				if (this.total == this.currentTotal) {
					this.footView.setVisibility(View.GONE);
					this.useGuliLv.setFooterDividersEnabled(false);
				}
			}
		}
		// A new adapter is also made when the list has lost its adapter, but only while the
		// fragment is attached, because the adapter needs the activity.
		if ((this.consumerAdapter == null || this.useGuliLv.getAdapter() == null)
				&& this.activity != null) {
			this.consumerAdapter = new NoticeAdapter(this.activity,
					this.consumerList);
			this.useGuliLv.setAdapter(this.consumerAdapter);
			this.useGuliLv.setOnScrollListener(this);
		} else {
			if (this.consumerAdapter != null) {
				this.consumerAdapter.notifyDataSetChanged();
			}
		}
		// The host's progress bar is hidden after every page, including the first.
		this.progressBar.setVisibility(View.GONE);
	}

	final void refreshReChargeList() {
		this.loading = false;
		if (this.rechargeRecords != null) {
			this.currentTotal = this.rechargeRecords.size();
			System.out.println(this.currentTotal + "," + this.total);
			if (this.total > 0) {
				if (this.total == this.currentTotal) {
					this.footView.setVisibility(View.GONE);
					this.useGuliLv.setFooterDividersEnabled(false);
				}
			}
		}
		// Unlike refreshList, this branch does not check that the activity is still attached
		// before building the adapter.
		if (this.reChargeRecordsAdapter == null || this.useGuliLv.getAdapter() == null) {
			this.reChargeRecordsAdapter = new RecordAdapter(this.activity,
					this.rechargeRecords);
			this.useGuliLv.setAdapter(this.reChargeRecordsAdapter);
			this.useGuliLv.setOnScrollListener(this);
		} else {
			this.reChargeRecordsAdapter.notifyDataSetChanged();
		}
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!this.loading) {
				// Paging needs a real scroll since the last request and a known total that is not
				// yet reached, so nothing loads past the first page while total is still 0.
				if (this.stateChanged && this.currentTotal < this.total) {
					this.loading = true;
					TextView footTv = (TextView) view
							.findViewById(R.id.foot_listview_hint);
					footTv.setText(R.string.loadingmore);
					this.progressBar.setVisibility(View.VISIBLE);
					if (this.type.equals("consumer")) {
						this.getConsumerList(++this.pageNow, this.pageSize);
					} else if (this.type.equals("recharge")) {
						this.getReChargeList(++this.pageNow, this.pageSize);
					}
					this.stateChanged = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change arms the next page request; onScroll disarms it once a request
		// is sent.
		this.stateChanged = true;
	}

}
