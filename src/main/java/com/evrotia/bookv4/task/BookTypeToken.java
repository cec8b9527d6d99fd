/*
 * Binds Gson to the BookInfo type, so a JSON object parses into one book.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

class BookTypeToken extends TypeToken<BookInfo> {
  BookTypeToken(BookrackLoader loader)
  {
  }
}
