/*
 * Gson type token for List<Reply>; ItemPageTask passes itself as owner when it parses a page.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.Reply;

import java.util.List;

class PageTypeToken extends TypeToken<List<Reply>> {
    final ItemPageTask owner;

    PageTypeToken(ItemPageTask owner) {
        this.owner = owner;
    }
}
