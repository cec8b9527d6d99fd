/*
 * After asynchronous preparation finishes, starts playback, broadcasts message 1003 with the
 * service's position, and launches the service's progress thread.
 */
package com.evrotia.bookv4;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicPreparedListener
    implements MediaPlayer.OnPreparedListener
{
  final MusicService service;

  MusicPreparedListener(MusicService service)
  {
    this.service = service;
  }

  public void onPrepared(MediaPlayer mp)
  {
    MusicService.player.start();
    Intent intent = new Intent("sendPlay");
    intent.putExtra("message", 1003);
    intent.putExtra("position", this.service.position);
    this.service.sendBroadcast(intent);
    // Set before the thread starts because run exits at once when isPlaying is false.
    MusicService.isPlaying = true;
    new Thread(this.service).start();
  }
}
