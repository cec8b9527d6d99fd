/*
 * Orders Map.Entry objects by key, using String natural order, through a raw Comparator.
 */
package com.net.http;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {

    final HttpRequest request;

    EntryKeyComparator(HttpRequest request) {
        this.request = request;
    }


    public int compareEntries(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
        return e1.getKey().toString().compareTo(e2.getKey());
    }


    @Override
    public int compare(Object obj1, Object obj2) {
        // Any argument that is not a Map.Entry throws ClassCastException, and a null key throws
        // NullPointerException.
        return compareEntries((Map.Entry<String, String>) obj1, (Map.Entry<String, String>) obj2);
    }
}
