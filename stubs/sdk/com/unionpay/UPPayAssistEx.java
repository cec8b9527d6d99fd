/*
 * Stand-in for the UnionPay plugin's entry (com.unionpay), which WebActivity calls with the bank's
 * order number. No plugin is installed here and nothing is paid: every call answers PLUGIN_NOT_FOUND.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
