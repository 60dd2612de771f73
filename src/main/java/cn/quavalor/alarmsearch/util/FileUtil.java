/*
 * Reads a whole asset into a String through the Context given at construction. All the bytes are
 * gathered before one decode, so a multibyte UTF-8 character split across two 4096-byte reads is
 * still decoded correctly.
 */
package cn.quavalor.alarmsearch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    private Context mContext;

    public FileUtil(Context context) {
        mContext = context;
    }

    /** UTF-8 text of an asset; throws when it is missing. */
    public String readAssetsFileString(String path) throws IOException {
        InputStream in = mContext.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the asset stream even when reading or decoding throws.
            in.close();
        }
    }
}
