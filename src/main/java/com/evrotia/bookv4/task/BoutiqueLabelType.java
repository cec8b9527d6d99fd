/*
 * Gson TypeToken subclass capturing List<BookInfo> for parsing; it also keeps the creating loader
 * in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class BoutiqueLabelType extends TypeToken<List<BookInfo>> {
    final BoutiqueLabelLoader outer;
    BoutiqueLabelType(BoutiqueLabelLoader task) { this.outer = task; }
}
