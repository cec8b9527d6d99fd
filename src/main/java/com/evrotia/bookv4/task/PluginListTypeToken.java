/*
 * Gson type token for ArrayList<DownloadItem>, letting PluginListTask parse cached or fetched JSON
 * straight into that list type.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.DownloadItem;

import java.util.ArrayList;

class PluginListTypeToken extends TypeToken<ArrayList<DownloadItem>> {
    final PluginListTask owner;

    PluginListTypeToken(PluginListTask owner) {
        this.owner = owner;
    }
}
