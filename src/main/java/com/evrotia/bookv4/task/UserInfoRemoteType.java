/*
 * Gson type token for parsing the server's UserAccount reply in UserInfoTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.UserAccount;

class UserInfoRemoteType extends TypeToken<UserAccount> {
}
