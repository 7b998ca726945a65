/*
 * Holds license settings as a plain object built from one of two sources: a stored LicenseModel,
 * or a LicenseData plus a user id passed in separately. The LicenseModel constructor fills every
 * field and turns the model's boolean offline check into an int. The LicenseData constructor
 * leaves createDate, clickDate, cpImage and downloadUserId null and keeps offline_permit_days at
 * -1, so code reading those values must handle both origins. Most fields are private with getters
 * and setters, while pmpMode, cpImage, isJsonfFormat, offline_check, offline_permit_days and
 * isUpdatePmp are public and can be read or changed directly.
 */
package kr.co.tellalio.starplayer.model.realm.result;

import app.player.download.LicenseData;

import kr.co.tellalio.starplayer.model.realm.LicenseModel;

public class ResultLicense {
    private String msgType;
    private String updateDate;
    private String companyName;
    private String serviceName;
    private String serviceDomain;
    private String urlServiceIcon;
    private String urlLauncherImage;
    private String urlAppEvent;
    private String urlScms;
    private boolean licenseEnable;
    private boolean mp3Enable;
    private String license;
    private String createDate;
    private String clickDate;
    private String userId;
    public boolean pmpMode;
    public byte[] cpImage;
    public boolean isJsonfFormat;
    private String downloadUserId;
    /**
     * -1 means the value did not come from a LicenseModel. The LicenseModel constructor sets 0 or
     * 1, and the LicenseData constructor sets -1 again explicitly.
     */
    public int offline_check = -1;
    /**
     * Stays -1 unless the LicenseModel constructor copies getOffline_permit_days into it.
     */
    public int offline_permit_days = -1;
    /**
     * Starts true and neither constructor assigns it, so it changes only through direct writes to
     * the field.
     */
    public boolean isUpdatePmp = true;

    public ResultLicense(LicenseModel model) {
        this.msgType = model.getMsgType();
        this.updateDate = model.getUpdateDate();
        this.companyName = model.getCompanyName();
        this.serviceName = model.getServiceName();
        this.serviceDomain = model.getServiceDomain();
        this.urlServiceIcon = model.getUrlServiceIcon();
        this.urlLauncherImage = model.getUrlLauncherImage();
        this.urlAppEvent = model.getUrlAppEvent();
        this.urlScms = model.getUrlScms();
        this.licenseEnable = model.isLicenseEnable();
        this.mp3Enable = model.isMp3Enable();
        this.license = model.getLicense();
        this.createDate = model.getCreateDate();
        this.clickDate = model.getClickDate();
        this.userId = model.getUserId();
        this.pmpMode = model.isPmpMode();
        this.cpImage = model.getCpimage();
        this.isJsonfFormat = model.isJsonfFormat();
        this.downloadUserId = model.getDownloadUserId();

        // The mapping is inverted: getOfflineCheck() true stores 0 and false stores 1, so code
        // reading offline_check must use this encoding rather than treat 1 as true.
        offline_check = model.getOfflineCheck() ? 0 : 1;
        offline_permit_days = model.getOffline_permit_days();
    }

    /**
     * userId comes from the argument, not from license. createDate, clickDate, cpImage,
     * downloadUserId and offline_permit_days are not set on this path.
     */
    public ResultLicense(LicenseData license, String userId) {
        this.msgType = license.msgType;
        this.updateDate = license.updateDate;
        this.companyName = license.companyName;
        this.serviceName = license.serviceName;
        this.serviceDomain = license.serviceDomain;
        this.urlServiceIcon = license.urlServiceIcon;
        this.urlLauncherImage = license.urlLauncherImage;
        this.urlAppEvent = license.urlAppEvent;
        this.urlScms = license.urlScms;
        this.licenseEnable = license.licenseEnable;
        this.mp3Enable = license.mp3Enable;
        this.license = license.license;
        this.userId = userId;
        this.pmpMode = license.pmpMode;
        this.isJsonfFormat = license.isJsonfFormat;
        // Reassigns the field's initial -1, keeping explicit that this path has no offline-check
        // value.
        offline_check = -1;
    }

    public String getClickDate() {
        return clickDate;
    }

    public void setClickDate(String clickDate) {
        this.clickDate = clickDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    public void setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public boolean isLicenseEnable() {
        return licenseEnable;
    }

    public void setLicenseEnable(boolean licenseEnable) {
        this.licenseEnable = licenseEnable;
    }

    public boolean isMp3Enable() {
        return mp3Enable;
    }

    public void setMp3Enable(boolean mp3Enable) {
        this.mp3Enable = mp3Enable;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public boolean isPmpMode() {
        return pmpMode;
    }

    public void setPmpMode(boolean pmpMode) {
        this.pmpMode = pmpMode;
    }

    public String getServiceDomain() {
        return serviceDomain;
    }

    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getUrlAppEvent() {
        return urlAppEvent;
    }

    public void setUrlAppEvent(String urlAppEvent) {
        this.urlAppEvent = urlAppEvent;
    }

    public String getUrlLauncherImage() {
        return urlLauncherImage;
    }

    public void setUrlLauncherImage(String urlLauncherImage) {
        this.urlLauncherImage = urlLauncherImage;
    }

    public String getUrlScms() {
        return urlScms;
    }

    public void setUrlScms(String urlScms) {
        this.urlScms = urlScms;
    }

    public String getUrlServiceIcon() {
        return urlServiceIcon;
    }

    public void setUrlServiceIcon(String urlServiceIcon) {
        this.urlServiceIcon = urlServiceIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Leaves out cpImage, downloadUserId, offline_check, offline_permit_days and isUpdatePmp, so
     * those never appear in the printed text.
     */
    @Override
    public String toString() {
        return "ResultLicense{" +
                "msgType='" + msgType + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", companyName='" + companyName + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", serviceDomain='" + serviceDomain + '\'' +
                ", urlServiceIcon='" + urlServiceIcon + '\'' +
                ", urlLauncherImage='" + urlLauncherImage + '\'' +
                ", urlAppEvent='" + urlAppEvent + '\'' +
                ", urlScms='" + urlScms + '\'' +
                ", licenseEnable=" + licenseEnable +
                ", mp3Enable=" + mp3Enable +
                ", license='" + license + '\'' +
                ", createDate='" + createDate + '\'' +
                ", clickDate='" + clickDate + '\'' +
                ", userId='" + userId + '\'' +
                ", pmpMode=" + pmpMode +
                ", isJsonfFormat=" + isJsonfFormat +
                '}';
    }
}
