package kr.co.tellalio.axissupportlibrary.lib.cert;

import k.b_2;
import app.annotations.a_2;
import app.annotations.m;
import app.annotations.q;

public interface ICertRequest {
    @m("{fullUrl}")
    b_2<CertResponse> postWithJson(@q(value = "fullUrl", encoded = true) String path,
                                   @a_2 DeviceInfo deviceInfo);
}
