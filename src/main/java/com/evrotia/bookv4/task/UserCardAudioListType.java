/*
 * Gson TypeToken subclass capturing List<AudioItem> for the audio list nested in a user card; it
 * keeps the creating UserCardTask in outer.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.AudioItem;

import java.util.List;

class UserCardAudioListType extends TypeToken<List<AudioItem>> {
    final UserCardTask outer;
    UserCardAudioListType(UserCardTask task) { this.outer = task; }
}
