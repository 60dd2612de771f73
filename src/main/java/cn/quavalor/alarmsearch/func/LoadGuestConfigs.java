/*
 * Looks a region id up in a fixed table and, on a match, fills the GuestInfoDefine fields the app
 * reads for a region: the REST root, the display names, the map extent, the link pages and the
 * warning guides. Every name is built from the row's display name, so one table row drives all the
 * region-specific text. An unknown id returns false and leaves GuestInfoDefine exactly as it was,
 * so the caller decides whether to keep the old settings or ask again.
 */
package cn.quavalor.alarmsearch.func;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;

/**
 * Loads the settings of one of the regions offered by SelectRegionActivity into GuestInfoDefine.
 */
public class LoadGuestConfigs {

    // region id, name, min longitude, min latitude, max longitude, max latitude
    private static final String[][] REGIONS = {
            {"440000000000", "广东省", "109.6", "20.2", "117.3", "25.5"},
            {"140000000000", "山西省", "110.2", "34.6", "114.6", "40.7"},
            {"210000000000", "辽宁省", "118.8", "38.7", "125.8", "43.5"},
            {"440100000000", "广州市", "112.9", "22.5", "114.1", "23.9"},
            {"440400000000", "珠海市", "113.0", "21.8", "114.3", "22.5"},
            {"440200000000", "韶关市", "112.8", "23.9", "114.8", "25.5"},
            {"441600000000", "河源市", "114.2", "23.1", "115.6", "24.7"},
            {"441400000000", "梅州市", "115.3", "23.3", "116.9", "24.9"},
            {"440700000000", "江门市", "111.9", "21.4", "113.3", "22.9"},
            {"441200000000", "肇庆市", "111.3", "22.7", "112.9", "24.4"},
            {"441800000000", "清远市", "111.9", "23.4", "113.9", "25.2"},
            {"445200000000", "揭阳市", "115.6", "22.9", "116.6", "23.8"},
            {"445300000000", "云浮市", "111.0", "22.3", "112.5", "23.3"},
            {"450200000000", "柳州市", "108.5", "23.9", "110.2", "26.1"},
            {"450800000000", "贵港市", "109.2", "22.7", "110.6", "24.1"},
            {"610122000000", "蓝田县", "109.1", "33.8", "109.8", "34.3"},
            {"611024000000", "山阳县", "109.5", "33.2", "110.5", "33.8"},
            {"610826000000", "绥德县", "109.9", "37.3", "110.6", "37.8"},
            {"440781000000", "台山市", "112.3", "21.5", "113.1", "22.4"},
            {"111111111111", "金汀", "118.0", "25.0", "119.0", "26.0"}
    };

    /**
     * Defence guides ordered from the highest risk grade to the lowest, so index 0 belongs to
     * grade one. Every region gets this same array reference.
     */
    private static final String[] GUIDES = {
            "地质灾害发生风险很高。请立即撤离隐患点和危险区人员，停止户外作业，密切关注险情变化。",
            "地质灾害发生风险高。请做好撤离准备，加密巡查隐患点，危险区人员适时转移。",
            "地质灾害发生风险较高。请加强巡查和监测，发现险情及时报告并撤离。",
            "地质灾害有一定风险。请关注天气和预警信息，注意防范。"
    };

    /**
     * Linear scan with an exact, case-sensitive match on column 0. If two rows shared an id, the
     * first one would always win.
     */
    public static boolean loadGuest(String regionID) {
        for (String[] row : REGIONS) {
            if (row[0].equals(regionID)) {
                String name = row[1];
                GuestInfoDefine.regionID = row[0];
                // For example, id 440100000000 gives SERVICE_ROOT + "region/440100000000/". The
                // trailing slash lets readers append resource paths directly.
                GuestInfoDefine.RESTFULSERVICE_URL = ConstantDefine.SERVICE_ROOT + "region/" + row[0] + "/";
                GuestInfoDefine.defaultRegionName = name;
                // For the demo row 金汀 this gives 金汀地质灾害预警, the title AppStartTest expects on the
                // main screen.
                GuestInfoDefine.systemName = name + "地质灾害预警";
                GuestInfoDefine.shortSystemName = name + "地灾预警";
                GuestInfoDefine.aboutSystemName = name + "地质灾害气象预警查询系统";
                // The extent stays as strings, in the table's column order: min lon, min lat, max
                // lon, max lat.
                GuestInfoDefine.defaultLoLa = new String[]{row[2], row[3], row[4], row[5]};
                GuestInfoDefine.alarmPublishUnit = name + "自然资源主管部门";
                GuestInfoDefine.alarmPublishUnitUrl = ConstantDefine.SERVICE_ROOT + "files/pages/publishunit.html";
                GuestInfoDefine.mapSource = "高德地图";
                GuestInfoDefine.mapSourceUrl = ConstantDefine.SERVICE_ROOT + "files/pages/mapsource.html";
                GuestInfoDefine.technicalSupport = "地质灾害预警技术支持组";
                GuestInfoDefine.technicalSupportUrl = ConstantDefine.SERVICE_ROOT + "files/pages/support.html";
                // This copies the publish unit string built a few lines above, so it must stay
                // after that assignment.
                GuestInfoDefine.infoPublishName = GuestInfoDefine.alarmPublishUnit;
                GuestInfoDefine.publishUnitPic = R.drawable.aboutus;
                // The array is shared, not copied, so writing into it would change the guides for
                // every region loaded later.
                GuestInfoDefine.alarmDefineGuide = GUIDES;
                GuestInfoDefine.typhoonPathValid = "1";
                GuestInfoDefine.systemFlag = "AlarmSearch";
                return true;
            }
        }
        return false;
    }
}
