/*
 * Keeps decoded bitmaps in memory by key, with one shared instance of capacity 32. A queue records
 * keys in insertion order beside the map. put evicts the oldest key when the queue is over
 * capacity and hands the dropped bitmap to onEvicted. Every access method is synchronized on the
 * instance.
 */
package com.evrotia.bookv4.image;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 *         图片提取容器. 初始化之后可以根据key存取图片
 */
public class BitmapCache {
  private static volatile BitmapCache instance = null;
  private static byte lock[] = new byte[0];

  private Queue<String> keys = new LinkedList<String>();
  protected HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
  private int maxSize = 0;

  protected BitmapCache(int maxSize) {
    this.maxSize = maxSize;
  }

  /**
   * 获取单例
   */
  public static BitmapCache getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new BitmapCache(32);
        }
      }
    }
    return instance;
  }

  /**
   * 通过key值获取Bitmap
   * 
   * @param key
   * @return
   */
  public synchronized Bitmap get(String key) {
    if (bitmaps.containsKey(key)) {
      return bitmaps.get(key);
    }
    return null;
  }
  
  /**
   * Hook that receives each evicted bitmap; it is empty here, so eviction only drops the
   * reference.
   */
  protected void onEvicted(Bitmap oldBitmap){
  }

  /**
   * 存入Bitmap到容器中
   * 
   * @param key
   * @param bitmap
   */
  public synchronized void put(String key, Bitmap bitmap) {
    if (!bitmaps.containsKey(key)) {
      // The size is checked before the new key is added, so with maxSize 32 eviction starts only
      // once 33 keys are held. Replacing an existing key never evicts it or moves it in the queue.
      if (keys.size() > maxSize) {
        String oldkey = keys.poll();
        Bitmap oldBitmap = bitmaps.remove(oldkey);
        onEvicted(oldBitmap);
      }
      keys.offer(key);
    }
    bitmaps.put(key, bitmap);
  }

  public synchronized void remove(String key) {
    keys.remove(key);
    bitmaps.remove(key);
  }

  public synchronized void clear() {
    keys.clear();
    bitmaps.clear();
  }
}
