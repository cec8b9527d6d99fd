/*
 * Binder that just keeps the LocalService given to its constructor.
 */
package com.evrotia.bookv4;

import android.os.Binder;

public class LocalBinder extends Binder
{
  final LocalService service;

  public LocalBinder(LocalService service)
  {
    this.service = service;
  }
}
