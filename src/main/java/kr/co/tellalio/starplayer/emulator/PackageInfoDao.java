/*
 * Mutable holder for one launcher entry's name and label.
 */
package kr.co.tellalio.starplayer.emulator;

public class PackageInfoDao {
    public String package_name;
    public String app_name;
}
