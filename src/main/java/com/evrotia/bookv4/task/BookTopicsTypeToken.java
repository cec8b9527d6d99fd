/*
 * Gson type token for List<TopicPost>, built by BookTopicsTask.parseTopics with that task as
 * owner.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.TopicPost;

import java.util.List;

class BookTopicsTypeToken extends TypeToken<List<TopicPost>> {
	final BookTopicsTask owner;

	BookTopicsTypeToken(BookTopicsTask bookTopicsTask) {
		owner = bookTopicsTask;
	}
}
