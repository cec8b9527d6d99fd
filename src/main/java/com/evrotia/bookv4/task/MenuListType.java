package com.evrotia.bookv4.task;

import com.google.gson.reflect.TypeToken;

import com.evrotia.bookv4.model.MenuItem;

import java.util.List;

/**
 * Captures List<MenuItem> so Gson yields MenuItem objects from cached menu JSON.
 */
class MenuListType extends TypeToken<List<MenuItem>>{
}
