/*
 * Gson type token for the label file: book id strings mapped to ReadProgress lists, used on load.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import com.evrotia.bookv4.model.ReadProgress;

import java.util.LinkedHashMap;
import java.util.List;

final class LabelLoadType extends TypeToken<LinkedHashMap<String,List<ReadProgress>>>{
}
