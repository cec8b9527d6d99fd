package com.evrotia.bookv4;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicPreparedListener
    implements MediaPlayer.OnPreparedListener
{
  final MusicService service;

  MusicPreparedListener(MusicService paramMusicService)
  {
    this.service = paramMusicService;
  }

  public void onPrepared(MediaPlayer paramMediaPlayer)
  {
    MusicService.player.start();
    Intent localIntent = new Intent("sendPlay");
    localIntent.putExtra("message", 1003);
    localIntent.putExtra("position", this.service.position);
    this.service.sendBroadcast(localIntent);
    MusicService.isPlaying = true;
    new Thread(this.service).start();
  }
}
