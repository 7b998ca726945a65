package kr.co.tellalio.starplayer.emulator;

/**
 * 센서데이터를 기반으로 생성된 센싱 객체를 에뮬레이터 센서인지 일반적인 센서인지 판단
 */
public interface ISensorDataProcessor {
    /**
     * 센서 데이터를 분석하여 에뮬레이터 센서인지 판단
     * @param sensorDataGroup
     * @return 에뮬레이터라면 true, 아니라면 false
     */
    boolean isEmulator(float[][] sensorDataGroup);
}
