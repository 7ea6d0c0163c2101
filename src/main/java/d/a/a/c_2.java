package d.a.a;

import a.ad;

import com.google.a.t;

import d.e;

final class c_2<T> implements e<ad, T> {
    private final com.google.a.e a;
    private final t<T> b;

    c_2(com.google.a.e gson, t<T> adapter) {
        a = gson;
        this.b = adapter;
    }

    @Override
    public T a(ad value) {
        com.google.a.d.a_2 jsonReader = a.a(value.d());
        // The body is closed in every case, including when parsing throws.
        try {
            return b.b(jsonReader);
        } finally {
            value.close();
        }
    }
}
