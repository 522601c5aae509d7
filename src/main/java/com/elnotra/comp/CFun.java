/*
 * Network and hashing helpers. GetString prefixes a path with MApplication.SERVER_URL, reads the
 * whole response through GetBytes and decodes it as UTF-8; every server call in the utilities goes
 * through it. MD5 gives a lowercase hex digest of the UTF-8 text, and isNetworkConnected checks
 * the active network.
 */
package com.elnotra.comp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnotra.MApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

public class CFun {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network info is null when there is no network, which reads as not connected.
        return info != null && info.isConnected();
    }

    public static String MD5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // %02x pads each byte to two lowercase digits: 0x0a gives "0a" and byte -1 gives "ff".
            // The 16-byte digest therefore yields 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static byte[] GetBytes(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** The server's answer to a path on MApplication.SERVER_URL. */
    public static String GetString(String path) throws Exception {
        return new String(GetBytes(MApplication.SERVER_URL + path), "UTF-8");
    }
}
