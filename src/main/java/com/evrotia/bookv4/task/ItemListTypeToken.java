/*
 * Gson type token that keeps the generic type List<ActivityInfo> for parsing.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ActivityInfo;

import java.util.List;

final class ItemListTypeToken extends TypeToken<List<ActivityInfo>> {
}
