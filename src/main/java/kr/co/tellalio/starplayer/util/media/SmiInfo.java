package kr.co.tellalio.starplayer.util.media;

/**
 * One SMI sync block: a start time, the class name of its language and the text. SMI gives no end
 * time; an entry lasts until the next one starts.
 */
public class SmiInfo {

    long time, syncTime;
    String name;
    String text;

    public SmiInfo(long time, String name, String text) {
        this.time = this.syncTime = time;
        this.name = name;
        this.text = text;
    }

    public long getTime() {
        return syncTime;
    }

    public String getText() {
        return text;
    }

    /**
     * The caller passes the change of each step (e.g. +1000, then -1000), so the shifts add up:
     * start 1000, setSync(500), then setSync(-200) gives 1300.
     */
    public void setSync(long sync) {
        this.syncTime += sync;
    }
}
