package com.elnotra;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnotra.comp.DownLoadImage;
import com.elnotra.comp.MainPreferences;
import com.elnotra.entities.NewAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** The guide screen of a new ad: its images, from the folder adtwo once they are saved there. */
public class MainGuid2 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewAdInfo newAd = (NewAdInfo) getIntent().getSerializableExtra("newad");
        LinearLayout layout = new LinearLayout(this);
        for (NewAdInfo.AdImage image : newAd.adList) {
            ImageView view = new ImageView(this);
            File file = DownLoadImage.GetFile(image.imgUrl, "adtwo");
            ImageLoader.getInstance().displayImage(file.exists() ? Uri.fromFile(file).toString() : image.imgUrl, view);
            layout.addView(view);
        }
        setContentView(layout);
        // MainActivity shows the guide of no ad whose Id is the stored ad code.
        MainPreferences preferences = new MainPreferences();
        preferences.initPreferences(this);
        preferences.setAdCode(String.valueOf(newAd.Id));
    }
}
