package gson.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements Converter {
    private static final MediaType a_5 = MediaType.get("application/json; charset=UTF-8");
    private static final Charset b = Charset.forName("UTF-8");

    private final com.google.gson.Gson c;
    private final TypeAdapter<T> d;

    b_2(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
        this.c = gson;
        d = adapter;
    }

    @Override
    public Object convert(Object value) throws IOException {
        return b((T) value);
    }

    public RequestBody b(T value) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        // The writer encodes as UTF-8 to match the charset declared in the media type above.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), b);
        com.google.gson.stream.JsonWriter jsonWriter = c.newJsonWriter(writer);
        d.write(jsonWriter, value);
        // This must run before the buffer is read, so text still held by the writers reaches it.
        jsonWriter.close();
        return RequestBody.create(a_5, buffer.readByteString());
    }
}
