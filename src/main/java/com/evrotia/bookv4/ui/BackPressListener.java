/*
 * One-method callback for back presses: onBack returns a boolean for the caller to act on.
 */
package com.evrotia.bookv4.ui;

public interface BackPressListener
{
    boolean onBack();
}
