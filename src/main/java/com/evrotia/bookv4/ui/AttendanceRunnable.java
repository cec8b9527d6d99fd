/*
 * Posted by WebJsBridge.clickBackAttendance so it runs on the UI thread, where it opens related
 * page 6.
 */
package com.evrotia.bookv4.ui;

class AttendanceRunnable
    implements Runnable
{
    final WebJsBridge bridge;

    AttendanceRunnable(WebJsBridge webjsbridge)
    {
        bridge = webjsbridge;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(6);
    }
}
