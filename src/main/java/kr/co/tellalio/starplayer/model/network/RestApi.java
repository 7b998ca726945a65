/*
 * Retrofit service for a license check and a GET to any URL.
 */
package kr.co.tellalio.starplayer.model.network;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import kr.co.tellalio.starplayer.util.StarPlayerOptions;

public interface RestApi {
    /**
     * Read once when the interface is first initialized; later changes to the auth-url option do
     * not affect it.
     */
    String BaseURL = StarPlayerOptions.getProperty("auth-url");

    @FormUrlEncoded
    @POST("/spauth.php")
    Call<ResponseBody> selectLicens(@Field("license_code") String license_code);

    @GET
    Call<ResponseBody> selectUrl(@Url String url);


}
