package cn.quavalor.alarmsearch.func;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import cn.quavalor.alarmsearch.define.ConstantDefine;

public class CommonFunction {

    /** The device's Android id, "" when it has none. */
    public static String getDeviceUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Login id of the service requests: the device id in URL-safe Base64 without padding. */
    public static String EncryptLoginID() {
        String deviceID = ConstantDefine._deviceID == null ? "" : ConstantDefine._deviceID;
        return Base64.encodeToString(deviceID.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Short pause for polling loops. */
    public static void freeCPU() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }
}
