/*
 * Registers every activity built on it with the shared ActivityStack when created and removes it
 * when destroyed. Subclasses that override onCreate or onDestroy must call super to keep the stack
 * accurate.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evrotia.bookv4.common.ActivityStack;

public class BaseActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack.getInstance().pushActivity(this);
    }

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
