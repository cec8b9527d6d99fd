/*
 * Factory that gives a new v adapter only when the requested raw type is exactly java.sql.Time;
 * for every other type, subclasses included, it returns null.
 */
package com.google.gson.internal.a;

import com.google.gson.reflect.TypeToken;

import java.sql.Time;

final class w implements com.google.gson.am
{
    @Override
    public <T> com.google.gson.al<T> a(final com.google.gson.k gson, final TypeToken<T> typeToken) {
        com.google.gson.al<T> adapter;
        if (typeToken.getRawType() == Time.class) {
            adapter = (com.google.gson.al<T>)new v();
        }
        else {
            adapter = null;
        }
        return adapter;
    }
}
