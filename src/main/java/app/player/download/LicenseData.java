/*
 * Plain holder for a license lookup result: an error code and messages, company and service
 * details with image and service URLs, feature flags, the license string and a server time. All
 * fields are public and set directly. Beyond the two constructors and toString, it has no logic.
 */
package app.player.download;

public class LicenseData {
    /** 라이센스를 찾을 수 없음 */
    public static final int ERROR_CODE_LICENSE_NOT_FOUND = 1;

    /** 성공여부 */
    public int errorCode;
    public String resultMsg;
    public String msgType;
    public String updateDate;

    /** 업체 정보 */
    public String companyName;
    public String serviceName;
    public String serviceDomain;
    public String urlServiceIcon;
    public String urlLauncherImage;		//(업체 launcher 이미지)

    public String urlAppEvent;

    public String urlScms;

    public boolean    licenseEnable;
    public boolean    mp3Enable;

    public String   license; //라이센스

    public boolean pmpMode;

    /**
     * Kept as the raw string; nothing here parses it.
     */
    public String serverTime; // 서버 시간

    public boolean isJsonfFormat;


    //------------------------------------------------------------------------------------------------------------------------------------//
    // Overrides //
    //------------------------------------------------------------------------------------------------------------------------------------//
    @Override
    public String toString() {
        // serverTime and isJsonfFormat are not included in this text.
        return "LicenseData{" +
                "errorCode=" + errorCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", msgType='" + msgType + '\'' +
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
                ", pmpMode=" + pmpMode +
                '}';
    }

    /**
     * Leaves every field at its Java default: errorCode 0, all booleans false and all strings
     * null.
     */
    public LicenseData() {
    }

    /**
     * Sets only license; every other field keeps its default.
     */
    public LicenseData(String   license) {
        this.license = license;
    }
}
