/*
 * Gson type token for BookInfo, used when ReadHistoryTask parses cached book info.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

final class BookInfoTypeToken extends TypeToken<BookInfo> {

}
