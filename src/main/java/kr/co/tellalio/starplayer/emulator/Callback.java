package kr.co.tellalio.starplayer.emulator;

/**
 * 에뮬레이터 탐지 결과 콜백.
 */
public interface Callback {
    /**
     * 탐지 성공. 에뮬레이터라면 true, 아니라면 false 콜백.
     * @param isEmulator
     */
    void onDetect(boolean isEmulator);

    /**
     * 탐지 에러.
     */
    void onError(Exception e);
}
