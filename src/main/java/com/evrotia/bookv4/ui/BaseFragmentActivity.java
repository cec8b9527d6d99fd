/*
 * Gives FragmentActivity screens the same ActivityStack bookkeeping as BaseActivity: pushed in
 * onCreate and removed in onDestroy. Subclasses that override either method must call super to
 * keep the stack in step.
 */
package com.evrotia.bookv4.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evrotia.bookv4.common.ActivityStack;

public class BaseFragmentActivity extends FragmentActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }
}
