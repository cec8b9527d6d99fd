/*
 * Lets the brightness seek bar of ReadSettingsPopup drive the window brightness. A touch start
 * turns the follow-system switch off and saves that, drags apply progress plus the popup's
 * brightnessOffset at once, and the touch end saves that sum under "rdbrightness".
 */
package com.evrotia.bookv4.ui;

import android.widget.SeekBar;

import com.evrotia.bookv4.common.AppPrefs;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ReadSettingsPopup owner;
	
	BrightnessSeekListener(ReadSettingsPopup owner){
		this.owner = owner;
	}
	

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		BrightnessSeekListener.this.owner.draggingBrightness = false;
		int shareper = seekBar.getProgress() + BrightnessSeekListener.this.owner.brightnessOffset;
		AppPrefs.getInstance(BrightnessSeekListener.this.owner.activity).saveString("rdbrightness", Integer.toString(shareper));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		BrightnessSeekListener.this.owner.draggingBrightness = true;
		BrightnessSeekListener.this.owner.systemBrightnessSwitch.setChecked(false);
		AppPrefs.getInstance(BrightnessSeekListener.this.owner.activity).saveBoolean("rdbrightnessSystem", false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only real drags change brightness, so progress set from code when settings are restored
		// leaves the window alone.
		if (BrightnessSeekListener.this.owner.draggingBrightness) {
			int shareper = seekBar.getProgress() + BrightnessSeekListener.this.owner.brightnessOffset;
			BrightnessSeekListener.this.owner.setScreenBrightness(shareper);
		}
	}
}
