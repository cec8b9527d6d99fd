/*
 * Gson type token for SignReward; the attendance handler passes its getType() to fromJson to parse
 * reward JSON.
 */
package com.evrotia.bookv4.ui;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.SignReward;

class AttendanceGiftTypeToken extends TypeToken<SignReward> {

	final AttendanceMessageHandler handler;
	
	AttendanceGiftTypeToken(AttendanceMessageHandler handler) {
		this.handler = handler;
	}
	
}
