/*
 * Gson type token for parsing recommendation JSON into a ResourceList.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ResourceList;

class RecommendToken extends TypeToken<ResourceList>{

	RecommendToken() {
	}
	
}
