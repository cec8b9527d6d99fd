/*
 * Builds a fixed set of shared adapter instances and pairs most of them with the classes they
 * serve through helper methods that wrap a class, or two related classes, together with an
 * adapter. Every field is assigned once in the static initializer, so all callers use the same
 * instances.
 */
package com.google.gson.internal.a;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

public final class y {

    public static final com.google.gson.am K;
    public static final com.google.gson.al<BigDecimal> v;
    public static final com.google.gson.al<BigInteger> w;
    public static final com.google.gson.al<BitSet> c;
    public static final com.google.gson.am d;
    public static final com.google.gson.al<Boolean> e;
    public static final com.google.gson.al<Boolean> f;
    public static final com.google.gson.am g;
    public static final com.google.gson.al<Number> h;
    public static final com.google.gson.am i;
    public static final com.google.gson.al<Calendar> L;
    public static final com.google.gson.am M;
    public static final com.google.gson.al<Character> s;
    public static final com.google.gson.am t;
    public static final com.google.gson.al<Class> a;
    public static final com.google.gson.am b;
    public static final com.google.gson.al<Number> p;
    public static final com.google.gson.al<Number> o;
    public static final com.google.gson.al<InetAddress> G;
    public static final com.google.gson.am H;
    public static final com.google.gson.al<Number> l;
    public static final com.google.gson.am m;
    public static final com.google.gson.al<com.google.gson.w> P;
    public static final com.google.gson.am Q;
    public static final com.google.gson.al<Locale> N;
    public static final com.google.gson.am O;
    public static final com.google.gson.al<Number> n;
    public static final com.google.gson.al<Number> q;
    public static final com.google.gson.am r;
    public static final com.google.gson.am R;
    public static final com.google.gson.al<Number> j;
    public static final com.google.gson.am k;
    public static final com.google.gson.al<String> u;
    public static final com.google.gson.al<StringBuffer> A;
    public static final com.google.gson.am B;
    public static final com.google.gson.al<StringBuilder> y;
    public static final com.google.gson.am z;
    public static final com.google.gson.am x;
    public static final com.google.gson.al<URI> E;
    public static final com.google.gson.am F;
    public static final com.google.gson.al<URL> C;
    public static final com.google.gson.am D;
    public static final com.google.gson.al<UUID> I;
    public static final com.google.gson.am J;

    static {
        // Order matters: each helper call takes the adapter assigned on the line before it, and a
        // call placed before that assignment would receive null.
        a = new z();
        b = a(java.lang.Class.class, a);
        c = new ak();
        d = a(java.util.BitSet.class, c);
        e = new av();
        f = new az();
        // e is paired with both boolean and Boolean; f is a second Boolean adapter that is not
        // passed to any helper here.
        g = a(Boolean.TYPE, java.lang.Boolean.class, e);
        h = new ba();
        // h is typed for Number but is accepted for Byte because the three-argument helper takes
        // al<? super TT>; j and l are paired with Short and Integer the same way.
        i = a(Byte.TYPE, java.lang.Byte.class, h);
        j = new bb();
        k = a(Short.TYPE, java.lang.Short.class, j);
        l = new bc();
        m = a(Integer.TYPE, java.lang.Integer.class, l);
        // n, o and p, like v, w and K below, are only created here and are not paired with a class
        // in this initializer.
        n = new bd();
        o = new be();
        p = new aa();
        q = new ab();
        r = a(Number.class, q);
        s = new ac();
        t = a(Character.TYPE, java.lang.Character.class, s);
        u = new ad();
        v = new ae();
        w = new af();
        x = a(java.lang.String.class, u);
        y = new ag();
        z = a(java.lang.StringBuilder.class, y);
        A = new ah();
        B = a(java.lang.StringBuffer.class, A);
        C = new ai();
        D = a(java.net.URL.class, C);
        E = new aj();
        F = a(java.net.URI.class, E);
        G = new al();
        H = b(java.net.InetAddress.class, G);
        I = new am();
        J = a(java.util.UUID.class, I);
        K = new an();
        L = new ap();
        // Calendar uses the base-and-subtype form, with GregorianCalendar as the second class.
        M = b(java.util.Calendar.class, java.util.GregorianCalendar.class, L);
        N = new aq();
        O = a(java.util.Locale.class, N);
        P = new ar();
        Q = b(com.google.gson.w.class, P);
        // R comes from the no-argument helper, which takes no adapter.
        R = a();
    }

    public static com.google.gson.am a() {
        return new as();
    }

    /**
     * Pairs one class with an adapter of exactly that type and returns an at.
     */
    public static <TT> com.google.gson.am a(Class<TT> cls, com.google.gson.al<TT> typeAdapter) {
        return new at(cls, typeAdapter);
    }

    /**
     * Takes a primitive class and its wrapper, such as Integer.TYPE and Integer.class, and returns
     * an au.
     */
    public static <TT> com.google.gson.am a(Class<TT> unboxed, Class<TT> boxed, com.google.gson.al<? super TT> typeAdapter) {
        return new au(unboxed, boxed, typeAdapter);
    }

    /**
     * Same shape as the one-class a but returns an ax; used here for InetAddress and w.
     */
    public static <TT> com.google.gson.am b(Class<TT> cls, com.google.gson.al<TT> typeAdapter) {
        return new ax(cls, typeAdapter);
    }

    /**
     * Takes a base class and one subtype of it and returns an aw.
     */
    public static <TT> com.google.gson.am b(Class<TT> base, Class<? extends TT> sub, com.google.gson.al<? super TT> typeAdapter) {
        return new aw(base, sub, typeAdapter);
    }
}
