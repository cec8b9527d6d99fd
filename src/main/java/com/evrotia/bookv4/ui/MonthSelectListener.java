/*
 * Callback reporting a chosen month as an index and a name string.
 */
package com.evrotia.bookv4.ui;

public interface MonthSelectListener {
    void onSelected(int month, String name);
}
