/*
 * Reads a response body into one value of type T: a JsonReader that gson builds over the body's
 * characters is handed to the adapter the factory resolved for T, and the adapter's result is
 * returned.
 */
package retrofit2.converter.gson;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import retrofit2.Converter;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // newJsonReader gives the reader gson's own settings, such as its leniency.
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        // The body is closed in every case, including when parsing throws.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
