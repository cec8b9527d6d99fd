/*
 * Previews and stores a custom reading brightness for ReadSettingActivity. Both the applied and
 * the saved value are the bar position plus activity.defaultBrightness. Touching the bar unchecks
 * the system-brightness switch and saves false under "rdbrightnessSystem". Releasing the bar saves
 * the final value under "rdbrightness".
 */
package com.evrotia.bookv4.ui;

import android.widget.SeekBar;

import com.evrotia.bookv4.common.AppPrefs;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	ReadSettingActivity activity;
	
	BrightnessSeekBarListener(ReadSettingActivity atv){
		this.activity =atv;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// This listener sets the flag true only between the start and end of a touch, so progress
		// changes made while no drag is active do not change the screen.
		if (activity.isSystemBrightness) {
			activity. setScreenBrightness((seekBar.getProgress() + activity.  defaultBrightness));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.isSystemBrightness = true;
		activity.  systemBrightnessSwitch.setChecked(false);
		AppPrefs.getInstance(activity).saveBoolean("rdbrightnessSystem",
				false);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity. isSystemBrightness = false;
		// The value is saved as a string, for example progress 30 with defaultBrightness 20 saves
		// "50".
		AppPrefs.getInstance(activity).saveString(
				"rdbrightness",
				Integer.toString(seekBar.getProgress()
						+ activity.defaultBrightness));
	}

}
