/*
 * Declares the web API for Retrofit: every call sends the user's token and the app key as query
 * parameters, and BeanCategory or BeanVideos receive the parsed JSON.
 */
package app.util;

import com.beltebex.diyprojects.model.BeanCategory;
import com.beltebex.diyprojects.model.BeanVideos;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app's web API. */
public interface CategoryService {
    @GET("categories")
    Call<BeanCategory> getCategories(@Query("token") String token, @Query("key") String key);

    @GET("categories")
    Call<BeanCategory> getCategories(@Query("token") String token, @Query("key") String key, @Query("search") String search);

    @GET("subcategories")
    Call<BeanCategory> getSubCategories(@Query("token") String token, @Query("key") String key, @Query("cat_id") String catId);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a missing search_query extra
     * sends no query at all; page goes as text, e.g. "2".
     */
    @GET("videos")
    Call<BeanVideos> getVideos(@Query("token") String token, @Query("key") String key, @Query("cat_id") String catId,
                               @Query("query") String query, @Query("regionCode") String regionCode, @Query("page") String page);
}
