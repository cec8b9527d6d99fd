/*
 * One queued load for StackImageManager, run on its worker thread. execute runs the full memory,
 * disk and network path through loadAndDeliver unless diskChecked is set, in which case deliver
 * only reads disk.
 */
package com.evrotia.bookv4.image;

import android.graphics.Bitmap;

public class ImageRequest {
  final StackImageManager owner;

  ImageCallback callback;
  String key;
  String url;
  boolean shouldCache;
  boolean diskChecked;

  public ImageRequest(StackImageManager owner,String url, String key, ImageCallback callback, boolean shouldCache) {
    this.owner = owner;
    diskChecked = false;
    this.key = key;
    this.url = url;
    this.callback = callback;
    this.shouldCache = shouldCache;
  }

  public void execute() {
    if (diskChecked) {
      deliver();
    } else {
      owner.loadAndDeliver(this.url, this.key, this.callback, this.shouldCache);
    }
  }

  /**
   * Reads disk and caches under url but passes key to the callback, and posts even when the bitmap
   * is null.
   */
  public void deliver() {
    String file_path = url;
    Bitmap bitmap = null;

    bitmap = owner.loadFromDisk(url);

    if (callback != null && !callback.isRecycle()) {
      if (bitmap != null) {
        owner.cache.put(url, bitmap);
      }

      final ImageDelivery deliver = new ImageDelivery(owner, bitmap, callback, key);
      owner.handler.post(deliver);
    }
  }
}
