/*
 * Extends the JSON HTTP response handler with public license, content id and parameter map fields,
 * which the constructor sets so that response callbacks can read them.
 */
package kr.co.tellalio.starplayer.util.learning;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

public class LeanningResponseHandler extends JsonHttpResponseHandler {

    public Map params;
    public String license;
    public String content_id;

    public LeanningResponseHandler(String license, String content_id, Map params) {
        super();
        this.license = license;
        this.content_id = content_id;
        this.params = params;
    }
}
