/*
 * Handles two parallel sets of codes for FragmentRechangeOrConsumer: 1000–1002 for consumption
 * records and 2000–2002 for recharge records. In each set, the first code carries a count string
 * for refreshCount, the second a page of records, and the third the total. Both totals write the
 * same total field, so the last total message received wins.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

class RechargeHandler implements Handler.Callback {

	final FragmentRechangeOrConsumer fragment;
	
	RechargeHandler(FragmentRechangeOrConsumer fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what)
        {
            case 1000:
                // refreshCount is called only with non-empty text; a null or empty count only
                // hides the progress bar.
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                {
                    fragment.refreshCount(msg.obj.toString());
                }
                else
                {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            case 1001:
                // Unchecked cast: obj must be a List or null. Null and empty lists skip both the
                // append and the refresh.
                List list = (List) msg.obj;
                if (list != null && !list.isEmpty())
                {
                    fragment.consumerList.addAll(list);
                    System.out.println("列表的长度-->" + fragment.consumerList.size());
                    fragment.refreshList();
                }
                else
                {
                    System.out.println("有没有消费记录列表");
                }
                // The progress bar is hidden after every page message, whether or not records
                // arrived.
                fragment.progressBar.setVisibility(View.GONE);
                break;

            case 1002:
                // obj must be a decimal integer string. A null obj throws NullPointerException,
                // and other text throws NumberFormatException.
                fragment.total = Integer.parseInt(msg.obj.toString());
                Log.i("consumer", "消费记录共-->" + fragment.total);

                break;
            case 2000:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString()))
                {
                    fragment.refreshCount(msg.obj.toString());
                }
                else
                {
                    fragment.progressBar.setVisibility(View.GONE);
                }
                break;
            case 2001:
                List rechargeList = (List) msg.obj;
                if (rechargeList != null && !rechargeList.isEmpty())
                {
                    fragment.rechargeRecords.addAll(rechargeList);
                    System.out.println("列表的长度-->" + fragment.rechargeRecords.size());
                    fragment.refreshReChargeList();
                }
                else
                {
                    System.out.println("有没有充值记录列表");
                }
                fragment.progressBar.setVisibility(View.GONE);
                break;
            case 2002:
                fragment.total = Integer.parseInt(msg.obj.toString());
                Log.i("consumer", "充值记录共-->" + fragment.total);
                break;

        }

		return false;
	}

}
