/*
 * Holds static state and service URL templates. The first five fields are mutable and start empty,
 * zero or null; the app writes them at run time. The constants are format strings for
 * String.format, so %d and %f need numeric arguments.
 */
package cn.quavalor.alarmsearch.define;

import org.json.JSONObject;

/**
 * Shared values of the running app and the alarm service URLs (shared/SERVICE.md). Region URLs are
 * relative to GuestInfoDefine.RESTFULSERVICE_URL; the others are full URLs. Each is a format string
 * for the arguments its callers pass.
 */
public class ConstantDefine {
    public static String _deviceID = "";
    public static double _longitude = 0;
    public static double _latitude = 0;
    public static JSONObject _transJSONObject = null;
    public static String _stringValue = "";

    /**
     * Center URLs, HelpActivity's pages and the update check all build on this root. It ends with
     * '/' so relative paths can be appended.
     */
    public static final String SERVICE_ROOT = "http://127.0.0.1:8090/";

    // 区域服务
    public static final String GETNEWALARMINFO_FUNC_URL = "newalarm?LoginID=%s";
    /**
     * AlarmNo is %d, so an int or long must be passed there; a string throws
     * IllegalFormatConversionException.
     */
    public static final String GETALARMRESULTINFO_FUNC_URL = "alarmresult?LoginID=%s&AlarmNo=%d&Attr=%s&Filter=%s&Polygon=%s&Point=%s";
    public static final String GETDISASTERPOINTSMALLIMGLIST_FUNC_URL = "pointsmallimg?GNo=%s";
    public static final String GETDISASTERPOINTLARGETLIST_FUNC_URL = "pointlargeimg?LoginID=%s&GNo=%s";
    public static final String GETALARMINFOLIST_FUNC_URL = "alarmlist?LoginID=%s&Begin=%s&End=%s&Page=%s&PerPage=%s";
    public static final String GETSERVERTIME_FUNC_URL = "servertime";
    /**
     * %f prints six decimals in the default locale, so 120.5 becomes "120.500000"; some locales
     * use a comma as the decimal separator.
     */
    public static final String GETCURRENTPOSALARMGRADE = "posgrade?LoginID=%s&Lo=%f&La=%f";

    // 中心服务
    public static final String GETEMERGENCYSHELTERLIST_FUNC_URL = SERVICE_ROOT + "shelters?RegionID=%s";
    public static final String GETEMERGENCYSHELTERMEDIALIST_FUNC_URL = SERVICE_ROOT + "sheltermedia?ID=%s";
    public static final String GETTYPHOONPATHLIST_FUNC_URL = SERVICE_ROOT + "typhoons?Valid=%s&Page=%s&PerPage=%s";
    public static final String GETDISASTERSCIENCELIST_FUNC_URL = SERVICE_ROOT + "science?RegionID=%s&Keys=%s&Page=%s&PerPage=%s";
    public static final String GETSEFTHELPBOOKLIST_FUNC_URL = SERVICE_ROOT + "books?RegionID=%s&Keys=%s&Page=%s&PerPage=%s";
    /**
     * VerUpdate also resolves the relative package path from the version answer against this URL.
     */
    public static final String GETVERSION_URL = SERVICE_ROOT + "version";
}
