/*
 * Lets a callback report it no longer wants its image, so loaders skip or discard work.
 */
package com.evrotia.bookv4.image;

public interface Recyclable {
  public boolean isRecycle();
}
