/*
 * Gson type token for parsing JSON into a list of ActivityInfo.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ActivityInfo;

import java.util.List;

final class SearchKeyListToken extends TypeToken<List<ActivityInfo>> {
}
