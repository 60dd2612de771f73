/*
 * Mutable statics with placeholder defaults. Code that reads them before a region is loaded sees
 * empty strings, zero coordinates and 0 for publishUnitPic.
 */
package cn.quavalor.alarmsearch.define;

/**
 * Settings of the loaded region, filled by LoadGuestConfigs.loadGuest.
 */
public class GuestInfoDefine {
    public static String regionID = "";
    /**
     * Region URLs from ConstantDefine are appended to this, so they have no host until a region is
     * loaded.
     */
    public static String RESTFULSERVICE_URL = "";
    public static String systemName = "";
    public static String shortSystemName = "";
    public static String aboutSystemName = "";
    public static String defaultRegionName = "";
    // min longitude, min latitude, max longitude, max latitude
    public static String[] defaultLoLa = {"0", "0", "0", "0"};
    public static String mapCheckVer = "演示数据";
    public static String alarmPublishUnit = "";
    public static String alarmPublishUnitUrl = "";
    public static String mapSource = "";
    public static String mapSourceUrl = "";
    public static String technicalSupport = "";
    public static String technicalSupportUrl = "";
    public static String infoPublishName = "";
    public static int publishUnitPic = 0;
    // defense guides of grades 1 to 4
    public static String[] alarmDefineGuide = {"", "", "", ""};
    public static String typhoonPathValid = "";
    public static String systemFlag = "AlarmSearch";
    public static String regionBoundary = "";
}
