package kr.co.tellalio.starplayer.emulator;

/**
 * Emulator checks report through OnEmulatorDetectorListener.
 */
public class EmulatorDetector {

    private EmulatorDetector() {
    }

    public interface OnEmulatorDetectorListener {
        /**
         * Called once per check; true when the device looks like an emulator.
         */
        void onResult(boolean isEmulator);
    }
}
