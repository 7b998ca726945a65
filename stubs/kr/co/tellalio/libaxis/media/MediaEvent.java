// Stand-in for the maker's native media engine (not served, not rebuilt): event of a Media.
// The stand-in parses no containers, so it never raises one; only the members this app calls.
package kr.co.tellalio.libaxis.media;

import kr.co.tellalio.libaxis.AxisEvent;

public class MediaEvent extends AxisEvent {
    /** A playlist or container item gained sub-items (the app reacts to this code). */
    public static final int SubItemAdded = 6;

    public MediaEvent(int type) {
        super(type);
    }
}
