/*
 * Runnable posted 3000 ms after AppService creation that starts the book-list task, then merges
 * and syncs the book collections.
 */
package com.evrotia.bookv4;

class AppServiceStartTask
implements Runnable
{
  final AppService service;

  AppServiceStartTask(AppService service)
  {
    this.service = service;
  }

  public void run()
  {
    service.startDataSync();
    // 开始数据收藏夹同步
    service.mergeBookCollections(service);
  }
}
