/*
 * Dialog whose setTitle writes into a custom title TextView once one is set. A null title hides
 * that view; any other title shows it and is recorded in OptionsDialogs.lastTitle. Without a
 * custom view, Dialog's own title is used.
 */
package com.evrotia.bookv4.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

class TitleDialog extends Dialog {
		private TextView titleView;

		public TitleDialog(Context context, int defStyle) {
			super(context, defStyle);
		}

		protected void setTitleView(TextView tv) {
			titleView = tv;
		}

		@Override
		public void setTitle(CharSequence title) {
			if (titleView != null) {
				if (title == null) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setText(title);
					OptionsDialogs.lastTitle = title.toString();
					titleView.setVisibility(View.VISIBLE);
				}
				
			} else {
				super.setTitle(title);
			}
		}

	}
