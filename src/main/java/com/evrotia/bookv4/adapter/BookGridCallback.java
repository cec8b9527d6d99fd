/*
 * Empty interface; BookGridAdapter3 stores an instance but never calls anything on it.
 */
package com.evrotia.bookv4.adapter;

public interface BookGridCallback
{
}
