/*
 * Gson type token for parsing the cached start-screen JSON into an ActivityBanner.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ActivityBanner;

class StartDisplayToken extends TypeToken<ActivityBanner> {
}
