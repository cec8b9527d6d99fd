/*
 * Shows the VIP layout and attaches a VipCloseListener, built with this activity, to its close
 * image.
 */
package com.evrotia.bookv4.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.evrotia.bookv4.R;

public class VIPActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		
		((ImageView) findViewById(R.id.vip_close)).setOnClickListener(new VipCloseListener(this));
	}

}
