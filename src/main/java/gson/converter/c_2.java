package gson.converter;

import okhttp3.ResponseBody;

import com.google.gson.TypeAdapter;

import retrofit2.Converter;

final class c_2<T> implements Converter<ResponseBody, T> {
    private final com.google.gson.Gson a;
    private final TypeAdapter<T> b;

    c_2(com.google.gson.Gson gson, TypeAdapter<T> adapter) {
        a = gson;
        this.b = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws java.io.IOException {
        com.google.gson.stream.JsonReader jsonReader = a.newJsonReader(value.charStream());
        // The body is closed in every case, including when parsing throws.
        try {
            return b.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
