package com.evrotia.bookv4;

import android.media.MediaPlayer;

class MusicErrorListener
implements MediaPlayer.OnErrorListener
{
  final MusicService service;

  MusicErrorListener(MusicService paramMusicService)
  {
    this.service = paramMusicService;
  }

  public boolean onError(MediaPlayer paramMediaPlayer, int what, int extra)
  {
    return false;
  }
}
