/*
 * Gson type token for parsing the cached UserAccount JSON in UserInfoTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.UserAccount;

class UserInfoCacheType extends TypeToken<UserAccount> {
	
}
