/*
 * Carries one bitmap, possibly null, and its key to a callback; it is posted to a Handler so
 * imageLoaded runs on that handler's thread.
 */
package com.evrotia.bookv4.image;

import android.graphics.Bitmap;

public class ImageDelivery implements Runnable {
  final ImageManager owner;
  private Bitmap bitmap = null;
  private ImageCallback callback = null;
  private String key = null;
  
  ImageDelivery(ImageManager owner,Bitmap bitmap,ImageCallback callback, String key){
    this.owner = owner;
    this.bitmap = bitmap;
    this.callback = callback;
    this.key = key;
  }
  @Override
  public void run() {
    callback.imageLoaded(bitmap, key);
  }

}
