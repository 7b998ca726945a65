package kr.co.tellalio.axissupportlibrary.lib.cert;

import android.os.Build;

/**
 * 인증 요청 시 전송되는 단말기 정보
 */
public class DeviceInfo {

    public DeviceInfo(String DeviceModel, String DeviceBrand, String DeviceSerial, String AppVersion, String UUID) {
        // OS 버전
        String OsVersionInfo = "Android - Version : "+ Build.VERSION.RELEASE;
    }
}
