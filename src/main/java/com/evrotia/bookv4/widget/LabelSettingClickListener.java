/*
 * On click, opens LabelSettingActivity from the guess fragment's activity. The zoom-enter and fade
 * transition is applied right after the start call.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.ui.LabelSettingActivity;

class LabelSettingClickListener implements View.OnClickListener {

    final FragmentGuess guess;

    LabelSettingClickListener(FragmentGuess fragmentGuess) {
        guess = fragmentGuess;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(guess.activity, LabelSettingActivity.class);
        guess.activity.startActivity(intent);
        guess.activity.overridePendingTransition(R.anim.zoom_enter, R.anim.fade);
    }

}
