/*
 * Holds one options dialog's views, listener, title and id-keyed option items in insertion order.
 * addOption marks the set dirty for refreshOptions. release drops every reference, and finalize
 * throws if release was never called.
 */
package com.evrotia.bookv4.view;

import android.app.Dialog;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class OptionsInfo {
	
		Dialog dialog;
		ListView listView;
		OptionsAdapter adapter;
		OptionClickListener clickListener;
		boolean dirty;
		CharSequence title = "";
		LinkedHashMap<Integer, OptionItem> optionMap = new LinkedHashMap<Integer, OptionItem>();
		private LinkedList<OptionItem> pool = new LinkedList<OptionItem>();
		private boolean released;

		OptionsInfo() {
		}

		public Dialog getDialog() {
			return dialog;
		}

		/**
		 * Takes an item from the pool when one is there. A repeated id replaces the label but
		 * keeps that id's first position, because re-putting a key does not change LinkedHashMap
		 * order.
		 */
		public void addOption(int id, CharSequence text) {
			if (released)
				throw new IllegalArgumentException();
			dirty = true;
			OptionItem info;
			if (!pool.isEmpty()) {
				info = pool.removeLast();
			} else {
				info = new OptionItem();
			}
			info.id = id;
			info.label = text;
			optionMap.put(id, info);
		}

		/**
		 * The ids are the array indexes, so a second call overwrites entries 0 to n-1.
		 */
		public void addOptions(String[] titles) {
			if (released)
				throw new IllegalArgumentException();
			int size = titles.length;
			for (int i = 0; i < size; i++) {
				addOption(i, titles[i]);
			}
		}

		/**
		 * After this call, addOption and addOptions throw IllegalArgumentException.
		 */
		public void release() {
			released = true;
			optionMap.clear();
			optionMap = null;
			pool.clear();
			pool = null;
			dialog = null;
			listView = null;
			adapter.clearItems();
			adapter = null;
			clickListener = null;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			if (!released) {
				throw new RuntimeException(
						"Maybe forget to release OptionsInfo instance!");
			}
		}
	}
