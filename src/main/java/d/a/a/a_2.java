package d.a.a;

import a.ab;
import a.ad;

import com.google.a.t;

import d.e;
import d.m;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory that reads and writes bodies as JSON with a {@link com.google.a.e} instance.
 * It offers a converter for every type.
 */
public final class a_2 extends e.a_2 {
    private final com.google.a.e a;

    private a_2(com.google.a.e gson) {
        this.a = gson;
    }

    /**
     * Creates a factory backed by a new default {@link com.google.a.e} instance.
     */
    public static a_2 a() {
        return a(new com.google.a.e());
    }

    /**
     * Creates a factory that uses {@code gson} for conversion.
     */
    public static a_2 a(com.google.a.e gson) {
        // Rejecting null here makes a missing instance fail when the factory is created, not on
        // the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        return new a_2(gson);
    }

    @Override
    public e<ad, ?> a(Type type, Annotation[] annotations, m retrofit) {
        // The adapter is resolved once per requested type and handed to the converter, which
        // reuses it for every body.
        t adapter = a.a(com.google.a.c.a_2.a(type));
        return new c_2<>(a, adapter);
    }

    @Override
    public e<?, ab> a(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, m retrofit) {
        // Same as for responses: one adapter per type, shared by every request body the converter
        // writes.
        t adapter = a.a(com.google.a.c.a_2.a(type));
        return new b_2<>(a, adapter);
    }
}
