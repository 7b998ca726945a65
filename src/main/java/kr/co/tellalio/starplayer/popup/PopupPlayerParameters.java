/*
 * Holds a start and end value for a popup player range, both 0 by default, and can copy them from
 * another instance.
 */
package kr.co.tellalio.starplayer.popup;

public class PopupPlayerParameters {
    private int mRangeStart = 0;
    private int mRangeEnd = 0;

    /**
     * Copies both fields from the given instance, which must not be null.
     */
    public void copy(PopupPlayerParameters params) {
        mRangeStart = params.mRangeStart;
        mRangeEnd = params.mRangeEnd;
    }

    public int getRangeEnd() {
        return mRangeEnd;
    }

    public int getRangeStart() {
        return mRangeStart;
    }

    public void setRangeEnd(int rangeEnd) {
        this.mRangeEnd = rangeEnd;
    }

    public void setRangeStart(int rangeStart) {
        this.mRangeStart = rangeStart;
    }
}
