/*
 * Subclasses Gson's TypeToken to capture List<OrderRecord>, keeping a reference to the creating
 * ConsumerListTask.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.OrderRecord;

import java.util.List;

class ConsumerListTypeToken extends TypeToken<List<OrderRecord>> {
	final ConsumerListTask outer;

	ConsumerListTypeToken(ConsumerListTask outer) {
		this.outer = outer;
	}
}
