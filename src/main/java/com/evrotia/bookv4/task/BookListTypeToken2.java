/*
 * Binds Gson to the generic type List of BookInfo, so a JSON array parses into that list.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class BookListTypeToken2 extends TypeToken<List<BookInfo>> {
  BookListTypeToken2(BookrackLoader loader)
  {
  }
}
