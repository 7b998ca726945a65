/*
 * Holds the authentication server's reply, with result, key, expiry, local period, watermark and
 * status text fields read through getters; a few extra fields are filled locally through setters.
 */
package kr.co.tellalio.axissupportlibrary.lib.cert;

import android.net.Uri;

/**
 * 인증 서버의 응답 결과
 */
public class CertResponse {

    /**
     * Fields with a getter but no setter, like this one, can only be filled by reflection-based
     * mapping of the response body.
     */
    private String result;

    /**
     * Transient fields such as this one are skipped by serializers that honor the modifier, so
     * they get values only through their setters.
     */
    private transient String contentId;
    private String contentKey;

    private transient String category;

    private transient String serialKey;
    private String expiryDate;
    private int localPeriod;
    private int watermarkUse;

    private String message;

    private String ok;

    private String err;

    public String getCategory() {
        return this.category;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getContentKey() {
        return this.contentKey;
    }

    public String getErr() {
        return this.err;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public int getLocalPeriod() {
        return this.localPeriod;
    }

    public String getMessage() {
        return this.message;
    }

    public String getOk () {
        return this.ok;
    }

    public String getResult() {
        return this.result;
    }

    public String getSerialKey () { return this.serialKey; }

    public Uri getUri() {
        return this.uri;
    }

    public int getWatermarkUse () { return this.watermarkUse; }


    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setSerialKey (String serialKey) { this.serialKey = serialKey; }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * Transient like the other locally set fields; declared last, but read and written by getUri
     * and setUri above.
     */
    private transient Uri uri;

}
