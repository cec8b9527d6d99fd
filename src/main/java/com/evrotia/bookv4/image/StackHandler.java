/*
 * Runs StackImageManager's queued requests on its worker thread, newest first.
 */
package com.evrotia.bookv4.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StackHandler extends Handler{
  final StackImageManager owner;
  public StackHandler(StackImageManager owner,Looper looper){
    super(looper);
    this.owner = owner;
  }
  
  @Override
  public void handleMessage(Message msg) {
    // Each message empties the whole stack, so later messages often find nothing to do. Emptiness
    // is checked again under stackLock before pop.
    while (!owner.taskStack.isEmpty()) {
      ImageRequest task = null;
      synchronized (owner.stackLock) {
        if (!owner.taskStack.isEmpty()) {
          task = (ImageRequest) owner.taskStack.pop();
        }
      }
      if (task != null) {
        task.execute();
      }
    }
    super.handleMessage(msg);
  }
}
