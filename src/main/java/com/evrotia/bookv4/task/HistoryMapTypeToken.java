/*
 * Same map type token, used by saveRecord when writing the history JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ReadRecord;

import java.util.LinkedHashMap;

final class HistoryMapTypeToken extends
		TypeToken<LinkedHashMap<String, ReadRecord>> {
	HistoryMapTypeToken() {
	}
}
