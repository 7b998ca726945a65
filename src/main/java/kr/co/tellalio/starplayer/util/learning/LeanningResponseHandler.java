package kr.co.tellalio.starplayer.util.learning;

import c.g.a.a.l;

import java.util.Map;

/**
 * Holds the license, content id and request params passed at construction.
 */
public class LeanningResponseHandler extends l {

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
