package com.elvezo.foundation.util;

import static com.elvezo.dailystyle.buyer.Device.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.checkversion.CheckUpdateApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.model.VersionInfo;
import com.elvezo.dailystyle.buyer.service.DownLoadService;
import com.elvezo.dailystyle.buyer.ui_launch.UpdateDialogActivity;
import com.elvezo.foundation.notification.NotificationCenter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    @Test
    public void offeredUpdateIsDownloadedToAFile() throws InterruptedException {
        // The stub backend serves both the update info and the APK file.
        StubBackend.start();
        // activities of earlier tests that were never destroyed still listen for "updateApp"
        NotificationCenter.defaultCenter = new NotificationCenter();
        CheckUpdateApi check = call(new CheckUpdateApi());
        Activity host = Robolectric.setupActivity(Activity.class);
        UpdateUtils.showAutoUpdateDialogActivity(host, check.update_info, false);
        UpdateDialogActivity prompt = Robolectric.buildActivity(UpdateDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The right button accepts the update and starts DownLoadService.
        prompt.findViewById(R.id.bt_dialog_right).performClick();

        Intent start = shadowOf(prompt).getNextStartedService();
        // Robolectric only records the start, so the service is created and started here by hand.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // Polls for up to 250 × 20 ms = 5 s, running main-looper posts each time, until the
        // service stops itself.
        for (int i = 0; i < 250 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "dailystyle-3.2.0.apk");
        assertTrue(apk.length() > 0);
        // When the download finishes, the service starts an activity on the APK's file Uri.
        assertEquals(Uri.fromFile(apk), shadowOf(service).getNextStartedActivity().getData());
    }

    @Test
    public void optionalPromptCanBeIgnoredForcedOneCannot() {
        VersionInfo offered = new VersionInfo();
        offered.update_version = "3.2.0";
        offered.update_url = "http://127.0.0.1:18080/download/dailystyle-3.2.0.apk";
        Activity host = Robolectric.setupActivity(Activity.class);

        UpdateUtils.showUpdateDiloag(host, offered, false);
        Dialog optional = ShadowDialog.getLatestDialog();
        optional.findViewById(R.id.bt_dialog_left).performClick();
        // Runs the main looper so the dismissal takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());
        UpdateUtils.showUpdateDiloag(host, offered, false);
        // Once ignored, asking again shows no new prompt.
        assertSame(optional, ShadowDialog.getLatestDialog());

        // Clears the ignore left by the optional prompt, or the forced prompt would not show.
        AppContext.getInstance().ignoreUpdateApp = false;
        UpdateUtils.showUpdateDiloag(host, offered, true);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.bt_dialog_left).getVisibility());
        // Back is refused while an update is forced.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.bt_dialog_right).performClick();
        assertEquals(offered.update_url, shadowOf(host).getNextStartedService().getStringExtra("url"));
        // Accepting a forced update starts the download with its URL and finishes the host.
        assertTrue(host.isFinishing());
    }
}
