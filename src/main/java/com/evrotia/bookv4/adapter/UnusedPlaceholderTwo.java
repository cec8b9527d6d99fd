/*
 * Declares another empty package-private class, with no members at all.
 */
package com.evrotia.bookv4.adapter;

class UnusedPlaceholderTwo {}
