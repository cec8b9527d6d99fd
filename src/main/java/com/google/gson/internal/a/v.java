/*
 * Converts java.sql.Time to and from JSON strings with the 12-hour pattern hh:mm:ss a, e.g.
 * 14:05:09 is written as 02:05:09 PM in an English locale. Reads and writes are synchronized on
 * the instance because they share one SimpleDateFormat, which is not thread-safe.
 */
package com.google.gson.internal.a;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class v extends com.google.gson.al
{
    public static final com.google.gson.am a = new w();
    private final DateFormat b = new SimpleDateFormat("hh:mm:ss a");

    public synchronized Time a(final JsonReader jsonReader) {
        if (jsonReader.f() == JsonToken.NULL) {
            jsonReader.j();
            return null;
        }
        try {
            final Time time = new Time(this.b.parse(jsonReader.h()).getTime());
            return time;
        }
        catch (ParseException ex) {
            // A ParseException is rethrown wrapped in ae.
            throw new com.google.gson.ae(ex);
        }
    }

    @Override
    public void a(final JsonWriter jsonWriter, final Object o) throws IOException {
        this.a(jsonWriter, (Time) o);
    }

    public synchronized void a(final JsonWriter jsonWriter, final Time time) throws IOException {
        String format;
        // A null Time is passed on as a null string.
        if (time == null) {
            format = null;
        }
        else {
            format = this.b.format(time);
        }
        jsonWriter.b(format);
    }

    @Override
    public Object b(final JsonReader jsonReader) {
        return this.a(jsonReader);
    }
}
