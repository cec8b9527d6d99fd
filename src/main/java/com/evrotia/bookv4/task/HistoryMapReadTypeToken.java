/*
 * Gson type token for the history map of ReadRecord by key, used by loadHistoryMap when reading.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ReadRecord;

import java.util.LinkedHashMap;

final class HistoryMapReadTypeToken extends
		TypeToken<LinkedHashMap<String, ReadRecord>> {
	HistoryMapReadTypeToken() {
	}
}
