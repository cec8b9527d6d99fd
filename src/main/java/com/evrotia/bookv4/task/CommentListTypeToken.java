/*
 * Subclasses Gson's TypeToken to capture List<Comment>, keeping a reference to the creating
 * CommentListTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.Comment;

import java.util.List;

class CommentListTypeToken extends TypeToken<List<Comment>> {
	final CommentListTask outer;

	CommentListTypeToken(CommentListTask outer) {
		this.outer = outer;
	}
}
