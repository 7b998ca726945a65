package kr.co.tellalio.starplayer.util.media;

public class SrtInfo {

    long startTime, syncStartTime;
    long endTime, syncEndTime;
    String text;

    public SrtInfo(long startTime, long endTime, String text){
        this.startTime = this.syncStartTime = startTime;
        this.endTime = this.syncEndTime = endTime;
        this.text = text;
    }

    public long getEndTime() {
        return syncEndTime;
    }

    public long getStartTime() {
        return syncStartTime;
    }

    public String getText() {
        return text;
    }

    /**
     * Shifts are taken from the original times, so calls replace each other rather than add up:
     * start 1000, setSync(500), then setSync(-200) gives 800.
     */
    public void setSync(long sync){
        this.syncStartTime = this.startTime + sync;
        this.syncEndTime = this.endTime + sync;
    }

    public void setText(String text) {
        this.text = text;
    }
}
