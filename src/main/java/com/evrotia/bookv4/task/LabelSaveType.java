/*
 * Same label-file type as the load token, used to serialize the map after adding a label.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import com.evrotia.bookv4.model.ReadProgress;

import java.util.LinkedHashMap;
import java.util.List;

class LabelSaveType extends TypeToken<LinkedHashMap<String,List<ReadProgress>>>{
}
