/*
 * Orders BookInfo entries by addTime with the latest first. compare casts both arguments to
 * BookInfo, sends entries with an empty addTime to the end, then parses both times with
 * StringUtils.parseDate and compares their millisecond values in reverse.
 */
package com.evrotia.bookv4.task;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class AddTimeComparator implements Comparator<Object> {

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formator = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	@Override
	public int compare(Object book1, Object book2) {
		// Entries with an empty addTime sort after the others. Equal times return 0.
		int result = -1;

		BookInfo b1;
		BookInfo b2;
		b1 = (BookInfo) book1;
		b2 = (BookInfo) book2;

		boolean empty1 = TextUtils.isEmpty(b1.addTime);
		boolean empty2 = TextUtils.isEmpty(b2.addTime);
		// Example: an empty b1 with a set b2 gives 1, so b1 sorts after b2; two empty times give
		// 0.
		if (empty1 || empty2) {
			return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
		}

		if (b1.addTime != null && !TextUtils.isEmpty(b1.addTime)) {
			if (b2.addTime != null && !TextUtils.isEmpty(b2.addTime)) {
				Date date1 = StringUtils.parseDate(b1.addTime);
				Date date2 = StringUtils.parseDate(b2.addTime);

				long stamp1 = date1.getTime();
				long stamp2 = date2.getTime();
				// The order is reversed, so an earlier b1 returns 1 and moves after b2.
				if (stamp1 < stamp2) {
					return 1;
				} else if (stamp1 > stamp2) {
					return -1;
				}
				return 0;
			}
		}

		return result;
	}

}
