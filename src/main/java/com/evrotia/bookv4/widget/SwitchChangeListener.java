/*
 * Callback told which ReaderSwitchButton changed and whether it is now on.
 */
package com.evrotia.bookv4.widget;

public interface SwitchChangeListener {
    void OnChanged(ReaderSwitchButton view, boolean isOn);
}
