/*
 * Maps a location error code to a fixed Chinese message with a switch. Codes without a case, such
 * as 17 or any value above 20 other than 33, fall to the default. The default text includes the
 * number, so unknown codes can still be identified.
 */
package cn.quavalor.alarmsearch.func;

/**
 * Chinese text of the AMap location SDK error codes (AMapLocation.getErrorCode()).
 */
public class AMapLocationError {

    /**
     * Never returns null; every code gets some text.
     */
    public static String GetErrorInfo(int code) {
        switch (code) {
            case 0: return "定位成功";
            case 1: return "一些重要参数为空，如context";
            case 2: return "定位失败，由于仅扫描到单个wifi，且没有基站信息";
            case 3: return "获取到的请求参数为空，可能获取过程中出现异常";
            case 4: return "请求服务器过程中的异常，多为网络情况差，链路不通导致";
            case 5: return "请求被恶意劫持，定位结果解析失败";
            case 6: return "定位服务返回定位失败";
            case 7: return "KEY鉴权失败";
            case 8: return "Android exception常规错误";
            case 9: return "定位初始化时出现异常";
            case 10: return "定位客户端启动失败";
            case 11: return "定位时的基站信息错误";
            case 12: return "缺少定位权限";
            case 13: return "定位失败，由于未获得WIFI列表和可用的基站信息，且GPS当前不可用";
            case 14: return "GPS定位失败，由于设备当前GPS状态差";
            case 15: return "定位结果被模拟导致定位失败";
            case 16: return "当前POI检索条件、行政区划检索条件下，无可用地理围栏";
            case 18: return "定位失败，由于手机WIFI功能被关闭同时设置为飞行模式";
            case 19: return "定位失败，由于手机没插sim卡且WIFI功能被关闭";
            case 20: return "模糊定位异常，应用位置权限为大致位置时定位异常";
            case 33: return "定位失败，没有可用的补偿定位缓存";
            default: return "未知错误（错误码" + code + "）";
        }
    }
}
