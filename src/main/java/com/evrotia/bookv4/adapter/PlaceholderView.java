/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evrotia.bookv4.adapter;

class PlaceholderView {
}
