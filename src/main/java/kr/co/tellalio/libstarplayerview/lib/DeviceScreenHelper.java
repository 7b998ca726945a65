package kr.co.tellalio.libstarplayerview.lib;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Sorts the device into phone or tablet by the screen size bucket in the resource configuration,
 * through one shared instance.
 */
public class DeviceScreenHelper {

    private static final DeviceScreenHelper instance = new DeviceScreenHelper();
    private DeviceScreenHelper() { }
    public static DeviceScreenHelper getInstance() {
        return instance;
    }

    public boolean IsPhone(Context context){

        // The mask keeps only the size bits, because screenLayout also packs other layout flags.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return  true;
            // Large, extra-large and undefined sizes all count as not a phone.
            default:
                return false;
        }
    }

    public  boolean IsTablet(Context context){
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return true;
            // An undefined size is neither phone nor tablet, so both checks can return false.
            default:
                return false;
        }
    }
}
