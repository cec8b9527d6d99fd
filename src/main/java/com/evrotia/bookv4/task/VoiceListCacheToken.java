/*
 * Gson type token for a List of AudioItem, used on freshly fetched audio list JSON.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.AudioItem;

import java.util.List;

class VoiceListCacheToken extends TypeToken<List<AudioItem>>{

	VoiceListCacheToken() {
	}
	
}
