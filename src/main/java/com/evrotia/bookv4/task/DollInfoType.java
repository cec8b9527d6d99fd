/*
 * Gson TypeToken subclass capturing List<DollMonth> for DollInfoTask, which it keeps in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.DollMonth;

import java.util.List;

class DollInfoType extends TypeToken<List<DollMonth>> {
    final DollInfoTask outer;
    DollInfoType(DollInfoTask task) { this.outer = task; }
}
