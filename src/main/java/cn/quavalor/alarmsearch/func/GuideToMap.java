/*
 * Builds a view intent for driving directions to one named point and starts it. Callers pass
 * longitude before latitude. A package-manager probe picks the form of the intent: an app URI
 * bound to the AMap package, or an HTTPS URL that any activity handling web links may take. When
 * no activity accepts the intent, the exception is only printed, so the caller gets no sign that
 * nothing opened.
 */
package cn.quavalor.alarmsearch.func;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Starts navigation to a WGS84 point: the AMap app when installed, else AMap's web navigation.
 */
public class GuideToMap {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";

    public void StartGuide(Context context, String name, double lo, double la) {
        Intent intent;
        if (isInstalled(context, AMAP_PACKAGE)) {
            // The app URI takes lat before lon, the reverse of the method's parameter order. The
            // point name is URI-encoded so that spaces or ampersands in it cannot split the query.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                    + Uri.encode(context.getPackageName()) + "&poiname=" + Uri.encode(name)
                    + "&lat=" + la + "&lon=" + lo + "&dev=1&style=2"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Binding the intent to the package keeps a chooser or another map app from taking the
            // app-specific URI.
            intent.setPackage(AMAP_PACKAGE);
        } else {
            // The web form packs the destination into one parameter as lon,lat,name, and
            // coordinate=wgs84 declares the input system.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?to="
                    + lo + "," + la + "," + Uri.encode(name) + "&mode=car&coordinate=wgs84&callnative=0"));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is the
     * only signal of absence used here.
     */
    private boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
}
