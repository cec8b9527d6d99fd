/*
 * Shows the label categories for one type, read from the "type" argument, inside
 * LabelSettingActivity. The host must be that activity, since its progress bar is taken by a cast.
 * onCreateView shows that progress bar and starts LabelRequestTask on a new thread. requestLabel
 * runs a LabelStore that reports to handler. addView inflates one label block, with name, book
 * count and a grid of sub-types whose clicks go to a LabelItemClickListener, and appends it to
 * labelContent.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CategoryAdapter;
import com.evrotia.bookv4.model.FileType;
import com.evrotia.bookv4.model.SubType;
import com.evrotia.bookv4.task.LabelStore;
import com.evrotia.bookv4.ui.LabelSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: FragmentLabelBoyOrGirl
 * @Description: 男生标签以及女生标签fragment
 */
public class FragmentLabelBoyOrGirl extends Fragment {

	String type = "1";
	Activity activity;
	LabelStore userLabelUtil;
	List<FileType> labelList = new ArrayList<FileType>();
	LinearLayout labelContent;

	public ProgressBar progressBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments to be set; a missing "type" key makes getString return null, replacing
		// the default "1".
		type = getArguments().getString("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_labelboyorgirl_main, container, false);
		// Fails with a ClassCastException unless the host activity is a LabelSettingActivity.
		progressBar = ((LabelSettingActivity) activity).progressBar;
		labelContent = (LinearLayout) contentView
				.findViewById(R.id.label_content);
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new LabelRequestTask(this)).start();
		return contentView;
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	Handler handler = new Handler(new LabelHandler(this));

	/**
	 * @Title: requestLabel
	 * @Description: 标签发送请求
	 */
	final void requestLabel() {
		// The same type is given to the LabelStore constructor and to execute; results go to
		// handler, which runs LabelHandler.
		userLabelUtil = new LabelStore(activity, handler, 3, type);
		userLabelUtil.execute(type);
	}

	final void addView(String labelName, String bookCount, String parentId,
			List<SubType> subTypes) {
		// Skips the label once the fragment is detached, since inflation and string formatting
		// need the activity.
		if (activity != null) {
			View labelView = LayoutInflater.from(activity).inflate(
					R.layout.item_label, null);
			((TextView) labelView.findViewById(R.id.label_txt)).setText(labelName);
			((TextView) labelView.findViewById(R.id.book_count)).setText(String
					.format(activity.getResources().getString(
							R.string.book_label_bookCount), bookCount));
			final CategoryAdapter categoryAdapter = new CategoryAdapter(
					activity, subTypes);
			DollGridView labelGrid = (DollGridView) labelView
					.findViewById(R.id.label_grid);
			// The listener gets this block's own sub-types, adapter and parentId, so each grid
			// handles its own clicks.
			labelGrid.setOnItemClickListener(new LabelItemClickListener(this, subTypes, categoryAdapter, parentId));
			labelGrid.setAdapter(categoryAdapter);
			labelContent.addView(labelView);
		}
	}
}
