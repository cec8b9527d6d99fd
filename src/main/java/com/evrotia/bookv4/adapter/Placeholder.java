/*
 * Declares an empty package-private class with no members.
 */
package com.evrotia.bookv4.adapter;

class Placeholder {

}
