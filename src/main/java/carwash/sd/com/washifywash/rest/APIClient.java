/*
 * Builds a new Retrofit client on every call and reads Links.BaseUrl at that moment. A base URL
 * changed later, as the test does, takes effect on the next call.
 */
package carwash.sd.com.washifywash.rest;

import carwash.sd.com.washifywash.utils.Links;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    public static API getApiNoToken() {
        return new Retrofit.Builder()
                .baseUrl(Links.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }
}
