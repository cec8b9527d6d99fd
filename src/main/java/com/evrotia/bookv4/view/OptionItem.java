/*
 * One option entry: the id reported on click and the label shown.
 */
package com.evrotia.bookv4.view;

 class OptionItem {

        int id;
        CharSequence label;

        @Override
        public String toString() {
            return String.valueOf(label);
        }

    }
