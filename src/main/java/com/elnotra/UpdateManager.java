/*
 * Compares the server's version answer with the installed versionCode and offers a download.
 * CheckVersion fetches and compares on a worker thread, then posts the outcome to the handler, so
 * the dialog or toast is built on the thread that created the manager. A newer version opens
 * ShowUpdateDialog with the answer's url, and its positive button hands that url to an ACTION_VIEW
 * intent. Failures are only printed, and nothing is shown.
 */
package com.elnotra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.elnotra.comp.CFun;

import org.json.JSONObject;

public class UpdateManager {
    private Context context;
    private Handler handler = new Handler();

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** Asks the server for the newest version; a newer one is offered in a dialog. */
    public void CheckVersion(final boolean showLatest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(CFun.GetString("version"));
                    // With server version 2 and an installed versionCode of 1, newer is true. An
                    // equal number counts as not newer.
                    final boolean newer = json.getInt("version") > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (newer) {
                                // optString gives "" when url is absent, so the dialog still
                                // appears.
                                ShowUpdateDialog(json.optString("url"));
                            } else if (showLatest) {
                                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void ShowUpdateDialog(final String url) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("是否下载新版本？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
