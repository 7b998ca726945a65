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
     * The caller passes the change of each step (e.g. +1000, then -1000), so the shifts add up:
     * start 1000, setSync(500), then setSync(-200) gives 1300.
     */
    public void setSync(long sync){
        this.syncStartTime += sync;
        this.syncEndTime += sync;
    }

    public void setText(String text) {
        this.text = text;
    }
}
