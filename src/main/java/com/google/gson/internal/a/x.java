/*
 * Adapter wrapper that writes with the adapter for a value's runtime type while always reading
 * with the delegate chosen for the declared type.
 */
package com.google.gson.internal.a;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class x<T> extends com.google.gson.al<T>
{
    private final com.google.gson.k a;
    private final com.google.gson.al<T> b;
    private final Type c;
    
    x(final com.google.gson.k gson, final com.google.gson.al<T> delegate, final Type type) {
        this.a = gson;
        this.b = delegate;
        this.c = type;
    }
    
    /**
     * Uses the runtime class only for a non-null value whose declared type is Object, a type
     * variable or a plain Class; parameterised and other types stay as declared. Example: declared
     * Object with value "abc" resolves to String.class.
     */
    private Type a(final Type type, final Object o) {
        Type type2;
        if (o != null && (type == Object.class || type instanceof TypeVariable<?> || type instanceof Class<?>)) {
            type2 = o.getClass();
        }
        else {
            type2 = type;
        }
        return type2;
    }
    
    @Override
    public void a(final JsonWriter jsonWriter, final T t) throws IOException {
        com.google.gson.al<T> adapter = this.b;
        final Type resolveType = this.a(this.c, t);
        // Class objects are unique, so an unchanged type keeps the delegate without a lookup.
        if (resolveType != this.c) {
            adapter = (com.google.gson.al<T>)this.a.a(TypeToken.get(resolveType));
            // keep the declared adapter when the runtime type would only fall back to reflection
            if (adapter instanceof r && !(this.b instanceof r)) {
                adapter = this.b;
            }
        }
        adapter.a(jsonWriter, t);
    }
    
    @Override
    public T b(final JsonReader jsonReader) {
        return this.b.b(jsonReader);
    }
}
