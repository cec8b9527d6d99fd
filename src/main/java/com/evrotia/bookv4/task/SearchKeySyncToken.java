/*
 * Gson type token that parses the keyword reply into a list of RankKey.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.RankKey;

import java.util.List;

class SearchKeySyncToken extends TypeToken<List<RankKey>> {
}
