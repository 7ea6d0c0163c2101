/*
 * Keeps one process-wide Retrofit instance that uses Gson for bodies, taking its base URL from the
 * wallpaper.api system property or a built-in default.
 */
package zaltetix.wwe.wallpapers.network;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
	private static Retrofit client;

	// Lazily builds the shared Retrofit instance; stays null if building fails.
	public static Retrofit getClient() {
		if (client == null) {
			try {
				client = new Retrofit.Builder()
                        .baseUrl(System.getProperty("wallpaper.api", "http://api.example/wwe/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
			} catch (Exception e) {
				// The field stays null here, so the next call tries the build again and callers
				// may receive null.
				e.printStackTrace();
			}
		}
		return client;
	}
}
