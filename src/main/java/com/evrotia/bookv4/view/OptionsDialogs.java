/*
 * Builds and drives a bottom-anchored options dialog. buildOptionsDialog wires a TitleDialog, a
 * list backed by OptionsAdapter and a cancel row into an OptionsInfo. The caller fills it with
 * addOption, then calls refreshOptions to push the title and, only after changes, a copy of the
 * items into the adapter. releaseOptions frees the OptionsInfo afterwards. lastTitle holds the
 * last non-null title shown by a TitleDialog.
 */
package com.evrotia.bookv4.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsDialogs {
	
	public static String lastTitle = null;

	public static OptionsInfo buildOptionsDialog(Activity context,
			OptionClickListener listener) {
		OptionsInfo options = new OptionsInfo();
		final TitleDialog dialog = new TitleDialog(context,
				2131427357);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View layout = LayoutInflater.from(context).inflate(
				2130903119, null);
		ListView listView = (ListView) layout
				.findViewById(android.R.id.list);
		// Cancel View
		View cancelView = inflateItemView(context, listView, false);
		TextView mTextView = (TextView) cancelView
				.findViewById(android.R.id.title);
		mTextView.setText(2131361792);
		mTextView.setOnClickListener(new DismissClickListener(options));
		((ViewGroup) layout).addView(cancelView);

		OptionsAdapter adapter = new OptionsAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OptionItemClickListener(options));
		// The list starts empty; rows appear only after options are added and refreshOptions runs.
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The custom title is used only if the layout has a TextView with the platform title id;
		// otherwise setTitle falls back to Dialog's own title.
		View titleView = dialog.findViewById(android.R.id.title);
		if (titleView instanceof TextView) {
			dialog.setTitleView((TextView) titleView);
		}
		dialog.setTitle("");
		configureWindow(dialog);
		options.dialog = dialog;
		options.listView = listView;
		options.adapter = adapter;
		options.clickListener = listener;
		return options;
	}

	/**
	 * Makes the window full width and pins it to the bottom. It also keeps the keyboard hidden and
	 * lets an outside touch close the dialog.
	 */
	private static void configureWindow(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParam = window.getAttributes();
		layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParam);
		window.setGravity(Gravity.BOTTOM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public static void refreshOptions(OptionsInfo options) {
		options.getDialog().setTitle(options.title);
		// The dirty flag is set by addOption and spares an adapter rebuild when nothing changed;
		// the title is set on every call.
		if (options.dirty) {
			options.dirty = false;
			OptionsAdapter adapter = options.adapter;
			adapter.setItems(new ArrayList(options.optionMap.values()));
			adapter.notifyDataSetChanged();
		}
	}

	static View inflateItemView(Context context, ViewGroup vg, boolean forText) {
		int resid = forText ? 2130903083
				: 2130903082;
		// The view is inflated against the parent for its layout params but not attached. The
		// params are then replaced with AbsListView ones so the row fits a ListView.
		View view = LayoutInflater.from(context).inflate(resid, vg, false);
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Release all resources after not use it.
	 * 
	 * @param options
	 */
	public static void releaseOptions(OptionsInfo options) {
		if (options != null) {
			options.release();
		}
	}
}
