package com.evrotia.bookv4;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicCompletionListener
implements MediaPlayer.OnCompletionListener
{
  final MusicService service;

  MusicCompletionListener(MusicService paramMusicService)
  {
    this.service = paramMusicService;
  }

  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    if (MusicService.isPlaying)
    {
      Intent localIntent = new Intent("sendPlay");
      localIntent.putExtra("message", 1001);
      localIntent.putExtra("position", this.service.position);
      this.service.sendBroadcast(localIntent);
    }
    MusicService.isPlaying = false;
  }
}
