/*
 * Returns a bitmap at once from the memory cache; otherwise it returns null and queues an
 * ImageRequest on a stack. A minimum-priority HandlerThread works the stack through StackHandler
 * via handler2. Results still reach callbacks through the inherited handler.
 */
package com.evrotia.bookv4.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Stack;

public class StackImageManager extends ImageManager {

  Stack<ImageRequest> taskStack = new Stack<ImageRequest>();
  byte stackLock[] = new byte[0];
  HandlerThread thread = null;
  Handler handler2 = null;
  
  public StackImageManager(){
    thread = new HandlerThread("AsyStackImageManager");
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
    
    handler2 = new StackHandler(this,thread.getLooper());
  }

  @Override
  protected Bitmap loadAsync(String pathUrl, final String pattern, final ImageCallback imageCallback,boolean allowMemCache,boolean preCache) {
    Bitmap result = getMemoryBitmap(pattern);
    
    if (result == null && pathUrl != null && pattern.length() > 0) {
     
      ImageRequest task = new ImageRequest(this,pathUrl,pattern,imageCallback,allowMemCache);
      synchronized (stackLock) {
        // Pre-cache requests go to the bottom: push A, push B, then pre-cache C, and the stack
        // holds C, A, B, which run as B, A, C.
        if(preCache){
          taskStack.add(0,task);
        }else{
          taskStack.push(task);
        }
      }
      handler2.sendEmptyMessage(1);
    }

    return result;
  }

}
