/*
 * Realm entity for a pending app event, holding an integer id, a license, a content id and a
 * params string. Every public getter and setter routes through a realmGet$/realmSet$ accessor,
 * which a RealmObjectProxy subclass can override to read and write the stored row. On an unmanaged
 * instance these accessors use the plain fields.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class MissedAppEventModel extends RealmObject {
    /**
     * These tags equal the field names used as literal query keys in MissedAppEventRealm.
     */
    public static final String TAG_CONTENT_ID = "content_id";
    public static final String TAG_ID = "id";
    public static final String TAG_LICENSE = "license";

    private String content_id;

    private int id;

    private String license;

    private String params;


    /**
     * Injects the Realm context only when the instance is a proxy; plain instances skip it.
     */
    public MissedAppEventModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getContent_id() {
        return realmGet$content_id();
    }

    public int getId() {
        return realmGet$id();
    }

    public String getLicense() {
        return realmGet$license();
    }

    public String getParams() {
        return realmGet$params();
    }

    public void setContent_id(String content_id) {
        realmSet$content_id(content_id);
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public void setLicense(String license) {
        realmSet$license(license);
    }

    public void setParams(String params) {
        realmSet$params(params);
    }

    public String realmGet$content_id() {
        return content_id;
    }

    public int realmGet$id() {
        return id;
    }

    public String realmGet$license() {
        return license;
    }

    public String realmGet$params() {
        return params;
    }

    public void realmSet$content_id(String content_id) {
        this.content_id = content_id;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$license(String license) {
        this.license = license;
    }

    public void realmSet$params(String params) {
        this.params = params;
    }
}
