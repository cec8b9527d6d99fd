package com.evrotia.bookv4;

class DelayedReportTask
implements Runnable
{
  final AppService service;

  DelayedReportTask(AppService paramAppService)
  {
    this.service = paramAppService;
  }

  public void run() {
	  this.service.fetchLaunchImage();
  }

}
