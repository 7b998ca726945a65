/*
 * Reports whether any launchable app's label contains "Nox" or "nox". It lists every activity that
 * answers a main/launcher intent and pairs each one's name with a label read, where possible, from
 * US English resources. detextNox runs the scan through the static lister, which calls both name
 * helpers for each entry. The label helper builds its US-locale resources with
 * getEnglishRessources. The only state is the context kept by the constructor.
 */
package kr.co.tellalio.starplayer.emulator;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmulatorAppCheckManager {

    private Context mContext;

    public EmulatorAppCheckManager(Context context){
        mContext = context;
    }

    /**
     * Returns true at the first entry whose label matches; entries with a null label are skipped,
     * and an empty list gives false.
     */
    public boolean detextNox() {
        List<PackageInfoDao> Applist = EmulatorAppCheckManager.getInstalledCapturePkgNameOverMarshmallow(mContext);

        for (PackageInfoDao value : Applist) {
            if (value.app_name != null && (value.app_name.contains("Nox") || value.app_name.contains("nox"))) {
                return true;
            }
        }

        return false;
    }



    /**
     * 런처 인텐트로 조회한 앱들의 패키지명과 앱 이름 목록.
     * @param context
     * @return
     */
    public static ArrayList<PackageInfoDao> getInstalledCapturePkgNameOverMarshmallow(Context context) {
        PackageManager pm = context.getPackageManager();
        String appName = null;
        String pkgName = null;
        ArrayList<PackageInfoDao> packageInfoDaoList = new ArrayList<PackageInfoDao>();

        Intent capture = new Intent(Intent.ACTION_MAIN, null);
        capture.addCategory(Intent.CATEGORY_LAUNCHER);

        // Each result is one launcher activity, so an app with two launcher activities is listed
        // twice.
        final List<ResolveInfo> resInfoList = pm.queryIntentActivities(capture, 0);
        for (ResolveInfo ri : resInfoList) {
            try {
                pkgName = getNameFromResolveInfo(context, ri);
            } catch (PackageManager.NameNotFoundException e) {
                // If the name lookup fails, the activity's class name is used instead.
                pkgName = ri.activityInfo.name;
            }

            // Entries with a null name are dropped, which happens when the activity has no task
            // affinity.
            if (pkgName != null) {
                if (ri != null) {
                    // Reset for each entry so a failed label lookup leaves null rather than the
                    // previous app's label.
                    appName = null;
                    try {
                        appName = getAppNameFromResolveInfo(context, ri);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                PackageInfoDao packageInfoDao = new PackageInfoDao();
                packageInfoDao.package_name = pkgName;
                packageInfoDao.app_name = appName;

                packageInfoDaoList.add(packageInfoDao);
            }
        }

        return packageInfoDaoList;
    }

    /**
     * Prefers the activity's task affinity over resolvePackageName whenever activityInfo is
     * present.
     */
    public static String getNameFromResolveInfo(
            Context context,
            ResolveInfo ri
    ) throws PackageManager.NameNotFoundException {
        CharSequence pkgName = ri.resolvePackageName;
        if (ri.activityInfo != null) {
            ActivityInfo info = ri.activityInfo;
            pkgName = info.taskAffinity;
        }
        return (String) pkgName;
    }

    public static String getAppNameFromResolveInfo(Context context, ResolveInfo ri) throws PackageManager.NameNotFoundException {
        CharSequence pkgName = ri.resolvePackageName;
        String appName = null;
        if (ri.activityInfo != null) {
            Resources res = context.getPackageManager().getResourcesForApplication(ri.activityInfo.applicationInfo);
            Resources englishRes = getEnglishRessources(res);
            // A nonzero labelRes means the activity has its own label, read in English first and
            // in the current locale if that is empty.
            if (ri.activityInfo.labelRes != 0) {

                appName = englishRes.getString(ri.activityInfo.labelRes);
                if ((appName == null) || appName.equals("")) {
                    appName = res.getString(ri.activityInfo.labelRes);
                }
                return appName;

            } else {
                // With no activity label resource, the application's label is used.
                return ri.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        }

        return (String) pkgName;
    }

    public static Resources getEnglishRessources(Resources mRes) {
        AssetManager assets = mRes.getAssets();
        DisplayMetrics metrics = mRes.getDisplayMetrics();
        // The configuration is copied before the locale is forced, so the passed resources keep
        // their own locale.
        Configuration config = new Configuration(mRes.getConfiguration());
        config.locale = Locale.US;
        Resources res = new Resources(assets, metrics, config);
        return res;
    }
}
