/*
 * Gson type token for List<ReachRecord>, used by RechargeListTask to parse a page of records from
 * response Content.
 */
package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;
import com.evrotia.bookv4.model.ReachRecord;

import java.util.List;

class RechargeListTypeToken extends TypeToken<List<ReachRecord>> {
    final RechargeListTask owner;

    RechargeListTypeToken(RechargeListTask owner) {
        this.owner = owner;
    }
}
