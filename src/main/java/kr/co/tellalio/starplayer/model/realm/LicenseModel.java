/*
 * Stores a license record in Realm. It holds the license value, user ids, a message type, service
 * and company details, several URLs, an image as bytes, three date strings and flags for license
 * use, offline checking, mp3 output, the pmpMode setting and isJsonfFormat. Fields are public, so
 * other code can read or write them directly as well as through the accessors. The constructor
 * turns offline checking off and sets the permitted offline days to -1, and every other field
 * keeps its Java default.
 */
package kr.co.tellalio.starplayer.model.realm;

import io.realm.RealmObject;

public class LicenseModel extends RealmObject {

    public String license;
    public String downloadUserId;
    /**
     * Accessed through isJsonfFormat and setJsonfFormat, where the setter drops the is prefix.
     */
    public boolean isJsonfFormat;
    public String msgType;
    public String userId;
    public String urlScms;
    public String urlServiceIcon;
    public String urlLauncherImage;
    public String urlAppEvent;
    /**
     * Raw image bytes, stored as given with no size or format check here.
     */
    public byte[] cpimage;
    public String serviceDomain;
    public String serviceName;
    public String companyName;
    /**
     * These three dates are plain strings that this class neither parses nor validates.
     */
    public String clickDate;
    public String createDate;
    public String updateDate;
    public boolean pmpMode;//고객 보안 모드
    public boolean licenseEnable;//라이선스 사용 여부
    /**
     * Accessed through setOfflineCheck and getOfflineCheck rather than an is-style getter.
     */
    public boolean isOfflineCheck;//라이선스 오프라인체크 여부
    /**
     * Holds -1 from the constructor until a count is set, so an explicit 0 stays distinguishable
     * from the initial value.
     */
    public int offline_permit_days;//라이선스 오프라인체크 유효일수
    public boolean mp3Enable;//mp3출력 사용 여부


    public String getLicense() {
        return license;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUrlScms() {
        return urlScms;
    }

    public byte[] getCpimage() {
        return cpimage;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getClickDate() {
        return clickDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUrlServiceIcon() {
        return urlServiceIcon;
    }

    public String getUrlLauncherImage() {
        return urlLauncherImage;
    }

    public boolean isLicenseEnable() {
        return licenseEnable;
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUrlServiceIcon(String urlServiceIcon) {
        this.urlServiceIcon = urlServiceIcon;
    }

    public void setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
    }

    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCpimage(byte[] cpimage) {
        this.cpimage = cpimage;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLicenseEnable(boolean licenseEnable) {
        this.licenseEnable = licenseEnable;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUrlLauncherImage(String urlLauncherImage) {
        this.urlLauncherImage = urlLauncherImage;
    }

    public void setUrlScms(String urlScms) {
        this.urlScms = urlScms;
    }

    public String getUrlAppEvent() {
        return urlAppEvent;
    }

    public void setUrlAppEvent(String urlAppEvent) {
        this.urlAppEvent = urlAppEvent;
    }


    public void setJsonfFormat(boolean jsonfFormat) {
        isJsonfFormat = jsonfFormat;
    }

    public boolean isJsonfFormat() {
        return isJsonfFormat;
    }

    public void setPmpMode(boolean pmpMode) {
        this.pmpMode = pmpMode;
    }

    public boolean isPmpMode() {
        return pmpMode;
    }

    public void setMp3Enable(boolean mp3Enable) {
        this.mp3Enable = mp3Enable;
    }

    public boolean isMp3Enable() {
        return mp3Enable;
    }

    public void setOfflineCheck(boolean offlineCheck) {
        isOfflineCheck = offlineCheck;
    }

    public boolean getOfflineCheck() {
        return isOfflineCheck;
    }

    public void setOffline_permit_days(int offline_permit_days) {
        this.offline_permit_days = offline_permit_days;
    }

    public int getOffline_permit_days() {
        return offline_permit_days;
    }

    /**
     * Boolean fields already start false in Java, so only the -1 days value changes the initial
     * state. The defaults go through the setters, so any logic added to them also runs during
     * construction.
     */
    public LicenseModel() {
        setOfflineCheck(false);
        setOffline_permit_days(-1);
    }
}
