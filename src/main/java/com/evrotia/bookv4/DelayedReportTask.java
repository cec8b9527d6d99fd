/*
 * Runnable posted 6000 ms after AppService creation; it starts the launch-image config fetch.
 */
package com.evrotia.bookv4;

class DelayedReportTask
implements Runnable
{
  final AppService service;

  DelayedReportTask(AppService service)
  {
    this.service = service;
  }

  public void run() {
	  this.service.fetchLaunchImage();
  }

}
