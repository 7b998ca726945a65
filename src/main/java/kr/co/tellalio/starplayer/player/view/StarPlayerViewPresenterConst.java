package kr.co.tellalio.starplayer.player.view;

/**
 * 영상 정책 프리젠터 관련 상수 정의
 */
public class StarPlayerViewPresenterConst {
    /**
     * Codes 1 to 9 are distinct from one another. New codes must stay unique.
     */
    public static final int FADE_OUT = 1;  //컨트롤바 자동 사라지기
    public static final int SHOW_PROGRESS = 2; //프로그레스 바 보여주기
    public static final int FADE_OUT_INFO = 3; //밝기, 볼륨 팝업 사라지기
    public static final int START_PLAYBACK = 4;
    public static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;
    public static final int RESET_BACK_LOCK = 6;
    public static final int CHECK_VIDEO_TRACKS = 7;
    public static final int LOADING_ANIMATION = 8;
    public static final int CHECK_VIRTUAL_PC = 9;
    /**
     * Not part of the code sequence above. This is a delay value.
     */
    public static final int LOADING_ANIMATION_DELAY =  500;
}
