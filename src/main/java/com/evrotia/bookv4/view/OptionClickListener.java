package com.evrotia.bookv4.view;

/**
 * Callback interface invoked when an options item has been clicked.
 */
public interface OptionClickListener {

    /**
     * This callback method is invoked when an options item has been clicked.
     *
     * @param options the options info.
     * @param id item id identifies the clicked options item.
     * @return true to dismiss the options dialog.
     * @see OptionsInfo#addOption(int, CharSequence)
     * @see OptionItem
     */
    boolean onOptionClick(OptionsInfo options, int id);
}
