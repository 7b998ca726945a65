package kr.co.tellalio.starplayer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "kr.co.tellalio.starplayer";
  public static final String BUILD_TYPE = "release";
  public static final boolean DOWNLOAD_NEED_LOG = false;
  @Deprecated
  public static final String APPLICATION_ID = "kr.co.tellalio.starplayer";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
