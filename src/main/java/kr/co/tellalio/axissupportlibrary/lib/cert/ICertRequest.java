/*
 * Retrofit endpoint that POSTs DeviceInfo as the body to a caller-supplied path, inserted
 * unescaped, and returns a CertResponse call.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ICertRequest {
    @POST("{fullUrl}")
    Call<CertResponse> postWithJson(@Path(value = "fullUrl", encoded = true) String path,
                                   @Body DeviceInfo deviceInfo);
}
