/*
 * Declares the wallpaper service's endpoints as form-encoded POSTs resolved against the client's
 * base URL. Only the categories call is parsed by Gson into a typed model; every other call
 * returns the raw ResponseBody for the caller to read and close.
 */
package zaltetix.wwe.wallpapers.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import zaltetix.wwe.wallpapers.network.model.CategoriesResponse;

public interface WallpaperApi {

    @FormUrlEncoded
    @POST("api_withads.php")
    Call<ResponseBody> fetchWithAds(@Field("key") String key);


    @FormUrlEncoded
    @POST("firebase_token.php")
    Call<ResponseBody> registerFirebaseToken(@Field("key") String key,
                                       @Field("app_name") String appName,
                                       @Field("token") String token);

    /**
     * The key goes out under the form field premium rather than key.
     */
    @FormUrlEncoded
    @POST("premium_api.php")
    Call<ResponseBody> fetchPremium(@Field("premium") String key);

    @FormUrlEncoded
    @POST("categories_api.php")
    Call<CategoriesResponse> fetchCategories(@Field("categories") String key);

    /**
     * The category id is sent as the categories_id form field.
     */
    @FormUrlEncoded
    @POST("categories_open_api.php")
    Call<ResponseBody> fetchOpenCategories(@Field("categories_id") String categoryId);
}
