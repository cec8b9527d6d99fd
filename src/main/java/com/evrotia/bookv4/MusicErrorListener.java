/*
 * Error listener that handles nothing and returns false, so MediaPlayer then calls the completion
 * listener.
 */
package com.evrotia.bookv4;

import android.media.MediaPlayer;

class MusicErrorListener
implements MediaPlayer.OnErrorListener
{
  final MusicService service;

  MusicErrorListener(MusicService service)
  {
    this.service = service;
  }

  public boolean onError(MediaPlayer mp, int what, int extra)
  {
    return false;
  }
}
