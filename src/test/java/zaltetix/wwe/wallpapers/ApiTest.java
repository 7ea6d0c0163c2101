/*
 * Checks the network layer against the test server that Host.start runs. It covers a categories
 * fetch parsed into CategoriesResponse, a token registration whose fields the server records, and
 * the two Gson converters: one writing a request body and one closing a response body on a parse
 * error. Each test gets a fresh WallpaperApi from ApiClient.
 */
package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Converter;

import zaltetix.wwe.wallpapers.network.ApiClient;
import zaltetix.wwe.wallpapers.network.WallpaperApi;
import zaltetix.wwe.wallpapers.network.model.CategoriesResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    WallpaperApi api;

    @Before
    public void setUp() throws Exception {
        Host.start();
        api = ApiClient.getClient().create(WallpaperApi.class);
    }

    @Test
    public void fetchCategoriesIsReadIntoTheModel() throws Exception {
        CategoriesResponse response = api.fetchCategories("zaltetix.wwe.wallpapers").execute().body();
        assertEquals(2, response.getRecords().size());
        assertEquals("Champions", response.getRecords().get(0).getId());
        assertEquals("Legends", response.getRecords().get(1).getCategoryName());
        assertEquals(Host.server.baseUrl + "files/categories/Legends/orange1.png", response.getRecords().get(1).getWallpaper());
    }

    @Test
    public void registerFirebaseTokenPostsItsThreeFields() throws Exception {
        assertTrue(api.registerFirebaseToken("k", "Wwe Wallpapers", "token-1").execute().isSuccessful());
        // The last recorded entry is the one this call sent.
        Map<String, String> sent = Host.server.tokens.get(Host.server.tokens.size() - 1);
        assertEquals("k", sent.get("key"));
        assertEquals("Wwe Wallpapers", sent.get("app_name"));
        assertEquals("token-1", sent.get("token"));
    }

    @Test
    public void requestBodiesAreJsonInUtf8() throws Exception {
        // No Retrofit instance is needed, because the factory uses only the type, so null is
        // passed in its place.
        Converter<?, RequestBody> converter = GsonConverterFactory.create()
                .requestBodyConverter(String.class, new Annotation[0], new Annotation[0], null);
        RequestBody body = ((Converter<String, RequestBody>) converter).convert("Café");
        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Gson writes a String as a quoted JSON string, and the é must come back unchanged through
        // UTF-8.
        assertEquals("\"Café\"", buffer.readUtf8());
    }

    @Test
    public void aResponseBodyIsClosedEvenWhenParsingThrows() throws Exception {
        boolean[] closed = {false};
        // The JSON stops in the middle of the array, so reading the records must fail.
        Buffer text = new Buffer().writeUtf8("{\"records\": [1,");
        // The ForwardingSource only records close(), so the assertion shows whether the converter
        // closed the body; a content length of -1 marks it as unknown.
        ResponseBody body = ResponseBody.create(MediaType.get("application/json"), -1, Okio.buffer(new ForwardingSource(text) {
            @Override
            public void close() {
                closed[0] = true;
            }
        }));
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(CategoriesResponse.class, new Annotation[0], null);
        try {
            converter.convert(body);
            fail("parsed");
        } catch (RuntimeException | java.io.IOException expected) {
            assertTrue(closed[0]);
        }
    }
}
