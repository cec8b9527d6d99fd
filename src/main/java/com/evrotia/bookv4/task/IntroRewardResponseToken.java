/*
 * Gson type token used to parse IntroRewardTask's server reply into a RecentTopList.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.RecentTopList;

class IntroRewardResponseToken extends TypeToken<RecentTopList> {
}
