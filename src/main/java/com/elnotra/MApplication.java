package com.elnotra;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MApplication extends Application {
    public static final String WX_APP_ID = "wx_app_id_placeholder";
    /** The server the utilities ask: the stand-in in stubs/server on this machine. */
    public static String SERVER_URL = "http://127.0.0.1:8765/";
    public static int currentUserSex = 0;
    public static List<String> productClassFirstList = new ArrayList<String>();
    public static List<String> productListZDG = new ArrayList<String>();
    public static List<String> productBrandList = new ArrayList<String>();
    /** The app's own folder, where downloaded images are kept. */
    public static File filesDir;

    @Override
    public void onCreate() {
        super.onCreate();
        filesDir = getFilesDir();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
