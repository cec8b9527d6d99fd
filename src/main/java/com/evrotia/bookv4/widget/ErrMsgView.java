/*
 * A LinearLayout that inflates a shared error layout and exposes its message text, refresh image
 * and network-settings image as public fields. SetMsgText shows the message and exactly one of the
 * two images.
 */
package com.evrotia.bookv4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;

public class ErrMsgView extends LinearLayout {
	public TextView tv_msg;
	public ImageView refreshBt,netSetBt;

	public ErrMsgView(Context context) {
		this(context,null);
	}

	public ErrMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the children are added directly to this view and can be found
		// from it.
		LayoutInflater.from(context).inflate(R.layout.ctrl_common_error_msg_view, this,true);
		tv_msg = (TextView)findViewById(R.id.tv_msg);
		refreshBt = (ImageView)findViewById(R.id.refreshBt);
		netSetBt = (ImageView)findViewById(R.id.netSetBt);
	}
	
	/**
	 * Both visibilities are set on every call, so the state left by an earlier call never carries
	 * over.
	 */
	public void SetMsgText( String text, boolean showReloading){
		tv_msg.setText(text);
		if( showReloading ){  //重新加载
			netSetBt.setVisibility(View.GONE);
			refreshBt.setVisibility(View.VISIBLE);
		}else{     //设置网络
			netSetBt.setVisibility(View.VISIBLE);
			refreshBt.setVisibility(View.GONE);
		}
	}

}
