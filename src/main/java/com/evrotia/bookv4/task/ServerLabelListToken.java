/*
 * Gson type token for a List of FileType, used on the server label response.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.FileType;

import java.util.List;

class ServerLabelListToken extends TypeToken<List<FileType>>{

	ServerLabelListToken() {
	}
	
}
