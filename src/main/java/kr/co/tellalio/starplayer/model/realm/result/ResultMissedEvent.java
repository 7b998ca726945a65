/*
 * Holds the license, content id, params and numeric id of a MissedAppEventModel, read once in the
 * constructor and exposed through getters and setters.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import kr.co.tellalio.starplayer.model.realm.MissedAppEventModel;

public class ResultMissedEvent {
    private String license; // 라이센스 키
    private String content_id; // 콘텐츠 id
    private String params; // 파라미터 정보
    private int id;

    /**
     * The event must be non-null. Each of its four values is read once, so later changes to the
     * model do not reach this object.
     */
    public ResultMissedEvent(MissedAppEventModel missedEvent) {
        this.license = missedEvent.getLicense();
        this.content_id = missedEvent.getContent_id();
        this.params = missedEvent.getParams();
        this.id = missedEvent.getId();
    }

    public String getContent_id() {
        return content_id;
    }

    public int getId() {
        return id;
    }

    public String getLicense() {
        return license;
    }

    public String getParams() {
        return params;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
