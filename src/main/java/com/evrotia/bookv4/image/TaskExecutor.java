/*
 * Holds the application context that ImageManager.fetchFromNetwork reads to check the network;
 * setContext must be called before any network fetch, since that check calls getSystemService on
 * it.
 */
package com.evrotia.bookv4.image;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
  private static volatile TaskExecutor instance = null;
  private static byte lock[] = new byte[0];
  private ExecutorService executor; 
  private Context context = null;
  
  private TaskExecutor(){
    executor = Executors.newCachedThreadPool();
  }
  
  /**
   * 获取单例
   */
  public static TaskExecutor getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new TaskExecutor();
        }
      }
    }
    return instance;
  }
  
  /**
   * Stores the application context, so the singleton does not keep the caller itself.
   */
  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }
  
  public Context getContext(){
    return context;
  }
}
