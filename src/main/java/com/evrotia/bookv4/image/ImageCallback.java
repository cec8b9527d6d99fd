/*
 * Callback that receives a loaded bitmap, or null, with its key.
 */
package com.evrotia.bookv4.image;

import android.graphics.Bitmap;

public interface ImageCallback extends Recyclable{
  public void imageLoaded(Bitmap value,String name);
}
