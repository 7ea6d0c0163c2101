package d.a.a;

import a.ab;
import a.v;

import com.google.a.t;

import d.e;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements e {
    private static final v a_5 = v.a("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final com.google.a.e c;
    private final t<T> d;

    b_2(com.google.a.e gson, t<T> adapter) {
        this.c = gson;
        d = adapter;
    }

    @Override
    public Object a(Object value) throws IOException {
        return b((T) value);
    }

    public ab b(T value) throws IOException {
        b.c_2 buffer = new b.c_2();
        // The writer encodes as UTF-8 to match the charset declared in the media type above.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.d(), b);
        com.google.a.d.c_2 jsonWriter = c.a(writer);
        d.a(jsonWriter, value);
        // This must run before the buffer is read, so text still held by the writers reaches it.
        jsonWriter.close();
        return ab.a(a_5, buffer.o());
    }
}
