package com.evrotia.bookv4.adapter;

/**
 * Empty package-private class with no fields, methods or declared constructor.
 */
class EmptyMarkerG {
}
