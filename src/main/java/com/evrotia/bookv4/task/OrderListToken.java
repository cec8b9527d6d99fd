/*
 * Gson type token for List<ActivityInfo> that stores the GroupTopicsTask passed to its
 * constructor.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ActivityInfo;

import java.util.List;

class OrderListToken extends TypeToken<List<ActivityInfo>> {
	final GroupTopicsTask outer;

	OrderListToken(GroupTopicsTask groupTopicsTask) {
		outer = groupTopicsTask;
	}
}
