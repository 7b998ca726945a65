package kr.co.tellalio.starplayer.services;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.player.common.util.StarPlayerUtil;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import kr.co.tellalio.starplayer.util.media.MediaWrapper;

public class PlaybackServiceUtils {

    private String[] keyHashs = new String[]{ "eed694352bc22336bd324d27d2309532", "50a49dfe5352f6a22f5fbfc994daf60d", "4310d2f809eb9784d811a4da52c06f2e", "7e90d3d2018336af9bbca7e9830c1ec4", "34658c51875944a347c0dc2b2f480660"
                                            , "d601d00431a5eacdf0f7a496ad535390", "8a5d7f9017876fd9cd47231c7eade1c6", "21e11aed538255d7d3859348549cc228"
                                            , "6f855b6600f02cb874fcbbf75729b3db", "db64c27bf45924ae0e47e8f6b05afaa0", "cd4dd905726ff78ca4b871eff52e1032", "0c161f18838a32c5a74c83f9fd90a5cb" };

    public static boolean isAuthentication;

    public static void broadcastMetadata(Context context, MediaWrapper mediaWrapper, boolean playing) {
        // Returns before building the intent for a null wrapper or any type other than 1.
        if (mediaWrapper == null || mediaWrapper.getType() != MediaWrapper.TYPE_AUDIO)
            return;

        final Intent intent = new Intent("com.android.music.metachanged");
        intent.putExtra("track", mediaWrapper.getTitle());
        intent.putExtra("artist", mediaWrapper.getArtist());
        intent.putExtra("album", mediaWrapper.getAlbum());
        intent.putExtra("duration", mediaWrapper.getLength());
        intent.putExtra("playing", playing);
        context.sendBroadcast(intent);
    }

    /**
     * Returns true for any non-file scheme without checking it. A plain path is valid only if it
     * names an existing regular file, and a file URI only if it also parses, so directories fail.
     * A null location throws.
     */
    public static boolean validateLocation(String location) {
        if (!location.matches("\\w+://.+"))
            return new File(location).isFile();
        if (!location.toLowerCase(Locale.ENGLISH).startsWith("file://"))
            return true;
        File f;
        try {
            f = new File(new URI(location));
        } catch (URISyntaxException | IllegalArgumentException e) {
            return false;
        }
        return f.isFile();
    }

    // Stops the service unless the MD5 of the manifest API key plus package name matches a known hash.
    public void onApiKey(Context context, PlaybackService playbackService) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String apiKey = applicationInfo.metaData.getString("kr.co.tellalio.starplayer.API_KEY") + context.getPackageName();
            String md5Key = StarPlayerUtil.getMD5(apiKey);
            // Reset first so a true result from an earlier call does not outlive a failed check.
            isAuthentication = false;
            for (String k : keyHashs) {
                if (md5Key.equals(k)) {
                    isAuthentication = true;
                    break;
                }
            }
            // The live view has no service (null): a failed check leaves isAuthentication false.
            if (!isAuthentication && playbackService != null) {
                playbackService.stopSelf();
            }
        } catch (PackageManager.NameNotFoundException e) {
            isAuthentication = false;
            playbackService.stopSelf();
        }
    }
}
