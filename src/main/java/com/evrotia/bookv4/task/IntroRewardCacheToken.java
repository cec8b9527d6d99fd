/*
 * Gson type token that lets loadIntroReward parse cached JSON into a RecentTopList.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.RecentTopList;

class IntroRewardCacheToken extends TypeToken<RecentTopList> {
}
