/*
 * A class with no fields, methods or constructor of its own.
 */
package com.evrotia.bookv4.adapter;

class EmptyHolder {
}
