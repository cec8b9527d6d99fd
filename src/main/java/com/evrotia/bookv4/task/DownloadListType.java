/*
 * Gson type token for a list of PayData, used by OrderInfoTask to decode the download order list.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.PayData;

import java.util.List;

class DownloadListType extends TypeToken<List<PayData>> {
    final OrderInfoTask owner;

    DownloadListType(OrderInfoTask owner) {
        this.owner = owner;
    }
}
