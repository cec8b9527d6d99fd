package com.evrotia.bookv4.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A fragment whose view is a frame holding a progress spinner over a content container. Subclasses
 * return super.onCreateView, hand their own view to setContentView and switch between the spinner
 * and the content with setContentShown. The spinner shows until the content is shown.
 */
public class ProgressFragment extends Fragment {

	private View progressView;
	private FrameLayout contentContainer;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		contentContainer.setVisibility(View.GONE);
		root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressView = new ProgressBar(context);
		root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	@Override
	public void onDestroyView() {
		progressView = null;
		contentContainer = null;
		contentView = null;
		super.onDestroyView();
	}

	/**
	 * Puts the view into the content container, replacing any earlier content.
	 */
	public void setContentView(View view) {
		if (contentContainer == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		if (contentView != null) {
			contentContainer.removeView(contentView);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentView = view;
	}

	/**
	 * Shows the content (true) or the progress spinner (false). Ignored once the view is gone.
	 */
	public void setContentShown(boolean shown) {
		if (contentContainer == null) {
			return;
		}
		contentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
		progressView.setVisibility(shown ? View.GONE : View.VISIBLE);
	}
}
