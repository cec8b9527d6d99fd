/*
 * Loads book images from memory, then from a folder on external storage, then over HTTP, and hands
 * each result to an ImageCallback. The singleton is a StackImageManager; its worker thread calls
 * loadAndDeliver. loadAndDeliver saves network results to disk, fills the memory cache and posts
 * an ImageDelivery to handler. Call both setContext and TaskExecutor.setContext before any load
 * that reaches the network or the assets.
 */
package com.evrotia.bookv4.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public abstract class ImageManager {
  private static volatile ImageManager instance = null;
  private static byte lock[] = new byte[0];

  /**
   * Shared by every decode in this class; ARGB_8888 uses four bytes per pixel, so a 600x800 image
   * takes 1,920,000 bytes.
   */
  public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
  static {
    decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    decodeOptions.inPurgeable = true;
    decodeOptions.inInputShareable = true;
  }
  
  protected Context context = null;
  /**
   * This Handler binds to the Looper of the thread that builds the singleton, so that thread must
   * have one, and every delivery runs there.
   */
  protected Handler handler = new Handler();
  protected BitmapCache cache = null;
  protected String bookPicDir = AppPrefs.sdcardBookPath + "bookpic/";

  protected ImageManager() {
    cache = BitmapCache.getInstance();
  }

  /**
   * 获取单例
   */
  public static ImageManager getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new StackImageManager();
        }
      }
    }
    return instance;
  }

  private HttpURLConnection openConnection(String url) throws IOException {
    HttpURLConnection conn = null;
    URL target = new URL(url);
    int networkType = NetworkUtil.getNetworkType(context);
    // The connection is null when getNetworkType reports -1 for this.context; otherwise connect
    // and read each time out after 20 seconds.
    if(networkType>=0){
      conn = (HttpURLConnection) target.openConnection();
    }
   
    if (conn != null) {
      conn.setConnectTimeout(20000);
      conn.setReadTimeout(20000);
    }

    return conn;
  }

  /**
   * 从内存缓存中获取图片
   */
  public Bitmap getMemoryBitmap(String pathUrl) {
    return cache.get(pathUrl);
  }
  
  public Bitmap loadImage(final String pathUrl, ImageCallback imageCallback) {
    return loadAsync(pathUrl, pathUrl, imageCallback, true, false);
  }
  
  /**
   * Returns null on any failure, including OutOfMemoryError, after closing the stream and
   * disconnecting.
   */
  protected Bitmap fetchFromNetwork(String pathUrl, String pattern) {
    InputStream in = null;
    HttpURLConnection conn = null;
    Bitmap bitmap = null;
    int networkType = NetworkUtil.getNetworkType(TaskExecutor.getInstance().getContext());
    try {
      if (networkType != -1) {
        // Fetches only when AppEnvironment.dataMode is 1 or the network is Wi-Fi (type 2).
        if (AppEnvironment.dataMode == 1 || networkType == 2) {
          conn = openConnection(pathUrl);
          if (conn != null) {
            in = conn.getInputStream();
            // When the url differs from the key, the body is read as an int that is skipped, then
            // an entry count. If the count is above zero, a UTF string is skipped, then a length
            // and that many image bytes are read; only this one image is decoded. When the url
            // equals the key, the body is decoded directly as an image.
            if (!pathUrl.equals(pattern)) {
              DataInputStream stream = new DataInputStream(in);
              stream.readInt();
              int faceCount = stream.readInt();

              if (faceCount > 0) {
                stream.readUTF();
                int len = stream.readInt();

                byte[] data = readBytes(stream, len);

                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
              }
            } else if (in != null) {
              bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
            }
          }
        }
      }
    } catch (OutOfMemoryError err) {
      System.gc();
    } catch (SocketTimeoutException ex) {
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return bitmap;
  }

  /**
   * Reads exactly len bytes, looping because read may return fewer: 20000 with full reads comes as
   * 8192, 8192 and 3616. The buffer starts at no more than 8192 bytes, so a large declared length
   * is not allocated at once. A negative length or an early end of stream throws.
   */
  private static byte[] readBytes(DataInputStream stream, int len) throws IOException {
    if (len < 0) {
      throw new IOException("Invalid length: " + len);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
    byte[] buffer = new byte[8192];
    int remaining = len;
    while (remaining > 0) {
      int n = stream.read(buffer, 0, Math.min(buffer.length, remaining));
      if (n < 0) {
        throw new EOFException();
      }
      out.write(buffer, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  protected abstract Bitmap loadAsync(String pathUrl, String pattern, ImageCallback imageCallback, boolean allowMemCache, boolean preCache);

  public void setContext(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Writes PNG under the file name generated from url, creating the folder first; PNG ignores the
   * quality value 50. It does nothing for a null bitmap or unmounted storage and swallows errors.
   */
  public void saveToDisk(final String url, final Bitmap bitmap) {
    final String crcstr = FileNameGenerator.getInstance().generate(url);
    
    if (bitmap != null) {
      try {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
          File file = new File(bookPicDir);
          if (!file.exists()) {
            file.mkdirs();
          }

          file = new File(bookPicDir + crcstr);
          FileOutputStream out = null;
          try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.close();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      } catch (OutOfMemoryError err) {
        System.gc();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Handles fetching an image from disk or network.
   */
  public void loadAndDeliver(String url, String pattern, ImageCallback imageCallback, boolean allowMemCache) {

    Bitmap value = getMemoryBitmap(pattern);
    final Bitmap cached = value;
    // isRecycle is checked again before the disk and network steps, so work for a discarded
    // callback stops early.
    if (value == null && (imageCallback == null || !imageCallback.isRecycle())) {
      value = loadFromDisk(pattern);
      if (value == null && url != null && (imageCallback == null || !imageCallback.isRecycle())) {
        value = fetchFromNetwork(url, pattern);

        if (value != null) {
          // Saved under pattern, the key loadFromDisk is given, so the next miss in memory is
          // served from disk.
          saveToDisk(pattern, value);
        }
      }
    }
    // Delivery is posted even for a null value, so the callback also hears of a miss.
    if (imageCallback != null && !imageCallback.isRecycle()) {
      if (allowMemCache && value != null) {
        cache.put(pattern, value);
      }

      final ImageDelivery deliver = new ImageDelivery(this, value, imageCallback, pattern);
      handler.post(deliver);
    }else{
      // With no callback or a recycled one, a bitmap decoded here is recycled, but one taken from
      // the memory cache is kept because the cache still holds it.
      if(value != null && value != cached){
        value.recycle();
      }
    }
  }

  public Bitmap loadFromDisk(String url) {
    final String crcstr = FileNameGenerator.getInstance().generate(url);
    Bitmap bitmap = null;
    try {
      if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
        File file = new File(bookPicDir);
        // A missing folder is created and null is returned, since no file can exist in it yet.
        if (!file.exists()) {
          file.mkdirs();
        } else {

          file = new File(bookPicDir + crcstr);
          if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(bookPicDir + crcstr, decodeOptions);
          }
        }
      }
    } catch (OutOfMemoryError err) {
      System.gc();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return bitmap;
  }

  /**
   * Drops the url from the memory cache and its file from the disk folder, so it is fetched again.
   */
  public void remove(String url) {
    cache.remove(url);
    new File(bookPicDir + FileNameGenerator.getInstance().generate(url)).delete();
  }

  /**
   * Checks memory first, then decodes the asset and caches it under the same path; context must be
   * set beforehand.
   */
  public Bitmap loadFromAssets(String url) {
    Bitmap bitmap = getMemoryBitmap(url);
    if (bitmap == null) {
      try {
        InputStream in = context.getResources().getAssets().open(url);

        try {
          bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
        } finally {
          in.close();
        }
        cache.put(url, bitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }
}
