/*
 * Posted by WebJsBridge.payTCL. It records the first order number as the activity's orderId, then
 * calls payWithUnionPay with the second order number and the fixed argument "00".
 */
package com.evrotia.bookv4.ui;

class TclPayRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final String order;
    final String tclorder;

    TclPayRunnable(WebJsBridge webjsbridge, String s, String s1)
    {
        bridge = webjsbridge;
        order = s;
        tclorder = s1;
    }

    @Override
    public void run()
    {
        bridge.activity.orderId = order;
        bridge.activity.payWithUnionPay(bridge.activity, tclorder, "00");
    }
}
