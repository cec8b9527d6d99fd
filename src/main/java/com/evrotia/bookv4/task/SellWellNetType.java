/*
 * Captures List<BookInfo> for Gson parsing of the best-seller server response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class SellWellNetType extends TypeToken<List<BookInfo>> {
	final SellWellLoader loader;
	
	SellWellNetType(SellWellLoader loader) {
		this.loader = loader;
	}
}
