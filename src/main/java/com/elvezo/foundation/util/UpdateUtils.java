/*
 * Presents an update offer either as an in-place CommonDialog or by launching
 * UpdateDialogActivity. Both paths return early when the shared AppContext flags say a prompt is
 * already showing or the user chose to ignore updates. IsShow is set when a prompt is shown and,
 * on the dialog path, cleared on dismiss. ignoreUpdateApp is set only by the dialog's left button.
 * Accepting starts DownLoadService with the update URL and finishes the calling activity.
 */
package com.elvezo.foundation.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.service.DownLoadService;
import com.elvezo.dailystyle.buyer.ui_launch.UpdateDialogActivity;
import com.elvezo.foundation.widget.CommonDialog;

public class UpdateUtils {

    public static void showUpdateDiloag(final Activity ctx, final VersionInfo updateInfo, boolean force) {
        if (AppContext.getInstance().IsShow || AppContext.getInstance().ignoreUpdateApp) {
            return;
        }
        final CommonDialog updateDialog = new CommonDialog(ctx);
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                AppContext.getInstance().IsShow = false;
            }
        });
        AppContext.getInstance().IsShow = true;
        // A forced update calls setSingleUpdate and registers no left button or cancelable flag.
        // Otherwise a left button lets the user skip future prompts and the dialog becomes
        // cancelable.
        if (force) {
            updateDialog.setSingleUpdate();
        } else {
            updateDialog.registerLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().ignoreUpdateApp = true;
                    AppContext.getInstance().appPref().setShowUpdateDialog(false);
                    updateDialog.cancel();
                }
            });
            updateDialog.setCancelable(true);
        }
        updateDialog.registerRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent service = new Intent(ctx, DownLoadService.class);
                service.putExtra("url", updateInfo.update_url);
                ctx.startService(service);
                updateDialog.cancel();
                ctx.finish();
                AppContext.getInstance().appPref().setShowUpdateDialog(false);

            }
        });
        updateDialog.show();
        AppContext.getInstance().appPref().setShowUpdateDialog(true);

    }

    public static void showAutoUpdateDialogActivity(Context ctx, VersionInfo updateInfo, boolean force) {
        if (AppContext.getInstance().IsShow || AppContext.getInstance().ignoreUpdateApp) {
            return;
        }
        Intent intent = new Intent(ctx, UpdateDialogActivity.class);
        intent.putExtra("version", updateInfo);
        intent.putExtra("force", force);
        ctx.startActivity(intent);
        // IsShow is set here but never cleared in this method, so later calls to either method
        // return early until other code resets it.
        AppContext.getInstance().IsShow = true;
    }
}
