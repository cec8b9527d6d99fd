/*
 * Splits a payment result string into status, memo and result. parseResult must run first; until
 * then, or for a null string, getResultStatus and toString report null.
 */
package com.evrotia.bookv4.ui;

import android.content.Context;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 */
class AlipayResult {
	private final String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	AlipayResult(Context context, String rawResult) {
		this.rawResult = rawResult;
	}

	void parseResult() {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int brace = part.indexOf("={");
			// Parts without "={" or a closing brace are skipped, and any key other than the three
			// known ones is ignored.
			if (brace < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, brace).trim();
			// The value drops the "={" and the final brace, so "resultStatus={9000}" gives key
			// resultStatus and value 9000.
			String value = part.substring(brace + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
