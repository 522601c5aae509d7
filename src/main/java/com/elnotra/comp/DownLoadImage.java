package com.elnotra.comp;

import com.elnotra.MApplication;

import java.io.File;
import java.io.FileOutputStream;

public class DownLoadImage {
    /** Where an image from that address is kept in the folder. */
    public static File GetFile(String url, String folder) {
        return new File(new File(MApplication.filesDir, folder), url.substring(url.lastIndexOf('/') + 1));
    }

    /** Saves the image into the folder on a thread of its own. */
    public void LoadImage(final String url, final String folder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] image = CFun.GetBytes(url);
                    File file = GetFile(url, folder);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(image);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
