/*
 * Adapter for java.lang.Class, installed as y.a, that accepts only null: a null Class is written
 * through the writer's f(), and when the reader's f() reports JsonToken.NULL it calls j() and
 * returns null. Any other value throws UnsupportedOperationException; on writing, the message
 * names the class, e.g. java.util.Date.
 */
package com.google.gson.internal.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class z extends com.google.gson.al {

    z() {
    }

    public void a(JsonWriter jsonwriter, Class clazz) throws IOException {
        if(clazz != null)
            throw new UnsupportedOperationException((new StringBuilder()).append("Attempted to serialize java.lang.Class: ").append(clazz.getName()).append(". Forgot to register a type adapter?").toString());
        else
            jsonwriter.f();
    }

    public Class a(JsonReader jsonreader) {
        if(jsonreader.f() == JsonToken.NULL) {
            jsonreader.j();
            return null;
        } else {
            throw new UnsupportedOperationException("Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
        }
    }

    @Override
    public void a(JsonWriter jsonwriter, Object o) throws IOException {
        a(jsonwriter, (Class) o);
    }

    @Override
    public Object b(JsonReader jsonreader) {
        return a(jsonreader);
    }
}
