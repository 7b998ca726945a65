package kr.co.tellalio.axissupportlibrary.lib.cert;

/**
 * 요청 후 결과를 받는 콜백 인터페이스
 */
public interface CertCallback {

    void responseSuccess(CertResponse certResponse);

    void responseFailed(Throwable t);
}
