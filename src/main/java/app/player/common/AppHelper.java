/*
 * Keeps one process-wide AppHelper, created by setAppContext, that holds the app context, a
 * background executor and several device and app-name lists, and answers static checks against
 * them. setAppContext has to run first, because most static methods and every setter dereference
 * instance with no null check. The setters then fill the lists read by InstalledCaptureApp,
 * bypassHdmi, bypassRooting and the two running-app scans. The checks look for capture tools among
 * installed or running apps, read the HDMI switch state from sysfs, probe for su files and test
 * for an x86 build with unknown hardware. Only setAppContext takes the lock.
 */
package app.player.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppHelper {
	public class CaptureToolInfo{
		public String app_name;
		public String application_id;
	}
	
	/**
	 * With zero core threads and an unbounded queue, ThreadPoolExecutor queues each task instead
	 * of starting a second thread, so one worker runs tasks in submission order and exits after 2
	 * seconds idle.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 2, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
			THREAD_FACTORY);
	/**
	 * Entries are matched as case-insensitive substrings of Build.MODEL; a match makes
	 * isHDMIConnected report false.
	 */
	private String[] hdmiListBypass;
	/**
	 * Same substring rule as hdmiListBypass; a match makes isRooting report false.
	 */
	private String[] rootingListBypass;
	/**
	 * Entries are matched as case-insensitive substrings of running apps' labels by both
	 * running-app scans.
	 */
	private String[] blackList;
	private String[] applicationIdList;
	private String[] blackListBypass;

	public static final String TAG = "StarPlayerApplication";
	private static AppHelper instance;

	private static Object instanceLock = new Object();
	private Context appContext;

	public boolean isPlaying = true;
	/**
	 * Gives every executor thread minimum priority, so background work is scheduled below normal
	 * threads.
	 */
	public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setPriority(Thread.MIN_PRIORITY);
			return thread;
		}
	};
	/**
	 * Each application_id is treated as a package name by InstalledCaptureApp; entries with a null
	 * id are skipped.
	 */
	private List<CaptureToolInfo> captureToolInfoList;

	/**
	 * Builds a lookup of capture-tool package ids, then walks installed packages and returns the
	 * label of the first one found there. The result follows PackageManager's order. Returns null
	 * when there is no instance, the list is empty or unset, or nothing matches.
	 */
	public static String InstalledCaptureApp(Context context) {
		if (instance == null)
			return null;
		HashMap<String, Boolean> aplicationIdList = new HashMap<String, Boolean>();
		if (instance.captureToolInfoList != null && instance.captureToolInfoList.size() > 0) {
			for (int i = 0; i < instance.captureToolInfoList.size(); i++)
				if(instance.captureToolInfoList.get(i).application_id != null)
					aplicationIdList.put(instance.captureToolInfoList.get(i).application_id, true);
		}
		final PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (PackageInfo packageInfo : packages) {
			Boolean check = aplicationIdList.get(packageInfo.packageName);
			if(check != null && check == true)
				return packageInfo.applicationInfo.loadLabel(pm).toString();
		}
		return null;
	}

	/**
	 * Lowercases both sides, so entry "sm-t" matches model "SM-T510". A null list returns false,
	 * and so does an empty array.
	 */
	public static boolean bypassHdmi() {
		if (instance.hdmiListBypass == null)
			return false;
		for (int i = 0; i < instance.hdmiListBypass.length; i++) {
			if (android.os.Build.MODEL.toLowerCase().contains(instance.hdmiListBypass[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same substring rule as bypassHdmi, applied to rootingListBypass.
	 */
	public static boolean bypassRooting() {
		if (instance.rootingListBypass == null)
			return false;
		for (int i = 0; i < instance.rootingListBypass.length; i++) {
			if (android.os.Build.MODEL.toLowerCase().contains(instance.rootingListBypass[i].toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public static Context getAppContext() {
		return instance.appContext;
	}

	public static Resources getAppResources() {
		return instance.appContext.getResources();
	}

	public static AppHelper getInstance() {
		return instance;
	}

	/**
	 * Returns the activity's taskAffinity when activityInfo is present, otherwise
	 * resolvePackageName, and never a label; context is not read.
	 */
	public static String getNameFromResolveInfo(Context context, ResolveInfo info)
			throws PackageManager.NameNotFoundException {
		String packageName = info.resolvePackageName;
		if (info.activityInfo != null)
			packageName = info.activityInfo.taskAffinity;
		return packageName;

	}

	/**
	 * Treats each running process name as a package name, loads its label and returns the first
	 * label containing any blackList entry, ignoring case. On recent platform versions this list
	 * is limited by the system.
	 */
	@SuppressLint("NewApi")
	public static String getRunningCaptureAppName(Context context) {
		Logger.d(Logger.GLOBAL_LOG_ENABLE, "StarPlayerApplication", "getRunningCaptureAppName");
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> services = manager.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();

		// Any exception for one process skips it. Examples are a process name that is not a
		// package (NameNotFoundException) or a null blackList (NullPointerException inside the
		// try). An unset blackList therefore ends with null.
		for (ActivityManager.RunningAppProcessInfo info : services) {
			try {
				ApplicationInfo app_info = pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA);
				CharSequence applicationLabel = pm.getApplicationLabel(app_info);

				for (int i = 0; i < instance.blackList.length; i++) {
					if (applicationLabel.toString().toLowerCase().contains(instance.blackList[i].toLowerCase())) {
						return applicationLabel.toString();
					}
				}

			} catch (Exception ex) {
			}
			;
		}

		return null;
	}

	/**
	 * Lists running app processes through the processes library and applies the same label test as
	 * getRunningCaptureAppName.
	 */
	@SuppressLint("NewApi")
	public static String getRunningCaptureAppNameOverLollipop(Context context) {
		Logger.d(Logger.GLOBAL_LOG_ENABLE, "StarPlayerApplication", "getRunningCaptureAppNameOverLollipop");
		List<com.jaredrummler.android.processes.models.AndroidAppProcess> appList = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
		PackageManager pm = context.getPackageManager();

		for (com.jaredrummler.android.processes.models.AndroidAppProcess appProcessInfo : appList) {
			// If the package lookup fails, name stays empty and the loop still compares it against
			// every blackList entry.
			String name = "";
			try {
				name = appProcessInfo.getPackageInfo(context, 0).applicationInfo.loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// This loop is outside the try, so blackList must be set before calling.
			for (int i = 0; i < instance.blackList.length; i++) {
				if (name.toLowerCase().contains(instance.blackList[i].toLowerCase())) {
					return name;
				}
			}
		}

		return null;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean hasPermission(Context ctx) {
	    AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
	    // Below Lollipop mode stays 0, which equals MODE_ALLOWED, so the method returns true.
	    int mode = 0;
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,android.os.Process.myUid(), ctx.getPackageName());
	    }
	    return (mode == AppOpsManager.MODE_ALLOWED);
	}

	@SuppressLint("NewApi")
	public static boolean isHDMIConnected() {

		Logger.d(Logger.GLOBAL_LOG_ENABLE, "StarPlayerApplication", "isHDMIConnected");

		boolean isHDMIConnected = false;
		final int BUFF_LEN = 1024;
		char[] buff = new char[BUFF_LEN];
		// An exact, case-insensitive model match in PlayerConstants.EXCLUSIVE_LIST_HDMI_DEVICE
		// returns false before the bypass list or sysfs is consulted.
		for (int i = 0; i < PlayerConstants.EXCLUSIVE_LIST_HDMI_DEVICE.length; i++) {
			if (Build.MODEL.equalsIgnoreCase(PlayerConstants.EXCLUSIVE_LIST_HDMI_DEVICE[i])) {
				return false;
			}
		}

		if (AppHelper.bypassHdmi()) {
			return false;
		}

		FileReader fr = null;

		try {
			fr = new FileReader("/sys/class/switch/hdmi/state");

			// Reads at most 1024 chars; the switch file holds a number, so "1\n" trims to 1 and
			// reports connected, while "0" leaves false.
			final int n = fr.read(buff, 0, BUFF_LEN);
			if (Integer.valueOf((new String(buff, 0, n).trim())) == 1) {
				isHDMIConnected = true;
			}

		} catch (Exception e) {
		}

		// Closing happens after the try so the reader is released on both success and failure
		// paths.
		if (fr != null) {
			try {
				fr.close();
			} catch (IOException e) {
			}
		}

		return isHDMIConnected;
	}

	@SuppressLint("NewApi")
	public static boolean isRooting() {
		// The bypass check runs first, so listed models never touch the file system.
		if (AppHelper.bypassRooting()) {
			return false;
		}
		String paths[] = { "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
				"/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/system/app/superuser.apk",
				"/data/data/com.noshufou.android.su" };

		// Any single existing path is enough to return true.
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}

		return false;
	}

	@SuppressLint("NewApi")
	public static boolean isRunningOnVirturalPC() {
		Logger.d(Logger.GLOBAL_LOG_ENABLE, "StarPlayerApplication", "isRunningOnVirturalPC");
		Logger.d(Logger.GLOBAL_LOG_ENABLE, "StarPlayerApplication",
				"Build.HARDWARE: " + Build.HARDWARE + ", os.version: " + System.getProperty("os.version"));
		// Both conditions are required: HARDWARE "unknown" with os.version "4.4.0-x86" gives true,
		// while HARDWARE "ranchu" gives false.
		if (Build.HARDWARE.equalsIgnoreCase("unknown") && System.getProperty("os.version").contains("x86")) {
			return true;
		}

		return false;
	}

	/**
	 * Requires setAppContext to have run; tasks go onto the shared executor.
	 */
	public static void runBackground(Runnable runnable) {
		instance.executor.execute(runnable);
	}

	/**
	 * Creates the singleton lazily under instanceLock and replaces the context on every call.
	 * Because the instance is reused, lists set earlier survive later calls.
	 */
	public static void setAppContext(Context context) {
		synchronized (instanceLock) {
			if (instance == null)
				instance = new AppHelper();
			instance.appContext = context;
		}
	}

	/**
	 * Stores the array reference as passed.
	 */
	public static void setApplicationIdList(String[] applicationIdList) {
		instance.applicationIdList = applicationIdList;
		
	}

	public static void setBlackList(String[] blackList) {
		instance.blackList = blackList;
	}

	public static void setBlackListBypass(String[] listBypassDevices) {
		instance.blackListBypass = listBypassDevices;
	}

	/**
	 * The list is stored by reference and read later by InstalledCaptureApp.
	 */
	public static void setCaptureToolInformationList(List<CaptureToolInfo> captureToolInformationList) {
		instance.captureToolInfoList = captureToolInformationList;
	}
	
	public static void setHdmiListBypass(String[] listBypassDevices) {
		instance.hdmiListBypass = listBypassDevices;
	}

	public static void setRootingListBypass(String[] listBypassDevices) {
		instance.rootingListBypass = listBypassDevices;
	}
}
