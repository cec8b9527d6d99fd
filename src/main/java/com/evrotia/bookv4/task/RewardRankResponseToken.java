/*
 * Gson type token for parsing the fans ranking reply into a list of UserProfile.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.UserProfile;

import java.util.List;

class RewardRankResponseToken extends TypeToken<List<UserProfile>> {
}
