/*
 * Plays one audio source at a time through a MediaPlayer held in static fields shared with its
 * three listener classes. onStart resets the player, loads the path extra and prepares it
 * asynchronously. MusicPreparedListener then starts playback, sets isPlaying and launches a thread
 * running run, which broadcasts the duration and then the progress as sendPlay intents. Clearing
 * isPlaying, whether by onStart, stopPlayback or completion, ends that progress loop.
 */
package com.evrotia.bookv4;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

public class MusicService extends Service implements Runnable
{
  public static MediaPlayer player = null;
  public static boolean isPlaying = false;
  int position;
  public static void stopPlayback()
  {
    if (player != null)
    {
      isPlaying = false;
      player.stop();
    }
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    // player is static, so a player left by an earlier instance is released before a new one is
    // made.
    if (player != null)
    {
      player.reset();
      player.release();
      player = null;
    }
    player = new MediaPlayer();
    player.setOnCompletionListener(new MusicCompletionListener(this));
    player.setOnErrorListener(new MusicErrorListener(this));
    player.setOnPreparedListener(new MusicPreparedListener(this));
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (player != null)
    {
      player.release();
      player = null;
    }
  }

  public void onStart(Intent intent, int startId)
  {
    if ((intent != null) && (intent.getExtras() != null) && (player != null))
    {
      try
      {
        // Cleared first so a progress loop from the previous track stops if it checks before the
        // new track is prepared.
        isPlaying = false;
        this.position = intent.getExtras().getInt("position");
        player.reset();
        player.setAudioStreamType(3);
        player.setDataSource(this, Uri.parse(intent.getExtras().getString("path")));
        player.prepareAsync();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  // reports the total duration once, then the current position every second while playing
  public void run()
  {
    int i = 0;
    if (isPlaying)
    {
      int j;
      if (player != null)
      {
        j = player.getDuration();
        Intent durationIntent = new Intent("sendPlay");
        durationIntent.putExtra("message", 1005);
        durationIntent.putExtra("total", j);
        sendBroadcast(durationIntent);
      }
      else
      {
        j = 0;
      }
      // j is the value from getDuration; when it is zero or less the loop never runs. Example:
      // with j=180000 the loop polls about 180 times, once a second, before i reaches j.
      while ((player != null) && (isPlaying) && (i < j))
      {
        try
        {
          Thread.sleep(1000L);
          // Copies the static field because onDestroy may set it to null on another thread between
          // checks.
          MediaPlayer current = player;
          if (current == null)
            break;
          i = current.getCurrentPosition();
          Intent progressIntent = new Intent("sendPlay");
          progressIntent.putExtra("message", 1004);
          progressIntent.putExtra("current", i);
          sendBroadcast(progressIntent);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
          break;
        }
      }
    }
  }
}
