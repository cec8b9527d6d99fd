/*
 * When playback ends, broadcasts a sendPlay intent with message 1001 and the service's position,
 * but only if isPlaying is still set; it then clears that shared flag.
 */
package com.evrotia.bookv4;

import android.content.Intent;
import android.media.MediaPlayer;

class MusicCompletionListener
implements MediaPlayer.OnCompletionListener
{
  final MusicService service;

  MusicCompletionListener(MusicService service)
  {
    this.service = service;
  }

  public void onCompletion(MediaPlayer mp)
  {
    if (MusicService.isPlaying)
    {
      Intent intent = new Intent("sendPlay");
      intent.putExtra("message", 1001);
      intent.putExtra("position", this.service.position);
      this.service.sendBroadcast(intent);
    }
    MusicService.isPlaying = false;
  }
}
