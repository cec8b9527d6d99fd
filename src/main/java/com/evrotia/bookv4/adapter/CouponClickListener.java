/*
 * Handles a coupon row's button with the same checks as its label. Not-started and unavailable
 * coupons show a short toast, and only an available coupon reaches the adapter's
 * DialogClickListener with the row position.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.R;

class CouponClickListener implements View.OnClickListener {
	private final int position;
	private final CouponAdapter adapter;

	CouponClickListener(CouponAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.coupons.get(position).is_start.equals("0")) {
			Toast.makeText(
					adapter.context,
					adapter.context.getResources().getString(
							R.string.tx_coupon_no_start), Toast.LENGTH_SHORT)
					.show();
		} else {
			if (adapter.coupons.get(position).conditions.equals("0")) {
				Toast.makeText(
						adapter.context,
						adapter.context.getResources().getString(
								R.string.tx_coupon_no_available),
						Toast.LENGTH_SHORT).show();
			} else {
				// When no listener was given, tapping an available coupon does nothing.
				if (adapter.listener != null) {
					adapter.listener.onDialogClick(position);
				}
			}
		}
	}
}
