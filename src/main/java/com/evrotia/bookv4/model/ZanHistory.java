/*
 * Wraps a single map from string keys to Boolean values, held in zanHistory.
 */
package com.evrotia.bookv4.model;

import java.util.Map;

public class ZanHistory {
	public Map<String, Boolean> zanHistory;

}
