/*
 * Exercises the signed-in mine tab, the nickname change, the photo album and camera screens, and
 * the avatar upload against the stub backend. serverUser fetches the current user from the server
 * by the locally stored aid, so assertions compare the local prefs with the server's record. The
 * camera helpers write a real JPEG into the screen's thumbnail folder, report the shot, and read
 * back the chosen list from the result intent.
 */
package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.call;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.users.GetUserInfoApi;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.common.FileManager;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.model.User;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.CameraActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;
import com.elvezo.dailystyle.buyer.vendors.choose.util.FileOperateUtil;
import com.elvezo.foundation.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab and the account screens, signed in against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The view must be a TextView, or the cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The aid comes from the local prefs, but the answer is the server's user record.
     */
    private static User serverUser() {
        return call(new GetUserInfoApi(AppContext.getInstance().userPref().getUserInfo().aid)).user_info;
    }

    @Test
    public void mineTabShowsTheUsersData() throws Exception {
        Device.login();
        MainActivity main = MineTests.mineTab();
        // seeded: nickname 小雅, orders waitpay 1 / waitsend 2 / waitcheck 0, refund news 1, 2 red packets
        waitFor(() -> main.findViewById(R.id.iv_prompt).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.iv_prompt3).getVisibility() == View.VISIBLE);
        assertEquals("小雅", text(main, R.id.tv_username));
        assertEquals("1", text(main, R.id.iv_prompt));
        assertEquals("2", text(main, R.id.iv_prompt1));
        // waitcheck is 0 in the seed, so its badge is hidden rather than showing 0.
        assertEquals(View.GONE, main.findViewById(R.id.iv_prompt2).getVisibility());
        assertEquals("1", text(main, R.id.iv_prompt3));
        GridView grid = main.findViewById(R.id.gridView);
        // The first cell's red dot reflects the seeded red packets.
        waitFor(() -> grid.getChildCount() == 6 && grid.getChildAt(0).findViewById(R.id.redPackPoint).getVisibility() == View.VISIBLE);

        // checking for an update twice: no loading dialog stays once both checks are answered
        TextView info = main.findViewById(R.id.txt_update_info);
        // Clearing the text lets each check's answer be detected as new text.
        info.setText("");
        main.findViewById(R.id.txt_check_version).performClick();
        waitFor(() -> info.length() > 0);
        info.setText("");
        main.findViewById(R.id.txt_check_version).performClick();
        // Advances the paused main looper 600 ms, so work the second check posted with a delay can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> info.length() > 0);
        // Every dialog shown during the test is scanned, not just the latest one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void nicknameChange() throws Exception {
        Device.login();
        EditUserNameActivity a = Robolectric.buildActivity(EditUserNameActivity.class).setup().get();
        assertEquals("小雅", text(a, R.id.edt_user_name));
        ((EditText) a.findViewById(R.id.edt_user_name)).setText("阿青");
        a.findViewById(R.id.txt_submit).performClick();
        waitFor(a::isFinishing);
        // The new name must be in both the local prefs and the server's record.
        assertEquals("阿青", AppContext.getInstance().userPref().getUserInfo().nickname);
        assertEquals("阿青", serverUser().nickname);
    }

    @Test
    public void albumClosedBeforeItsPicturesLoad() throws Exception {
        // Seeds the album with a picture so the chooser has something to load.
        Device.album("pic");
        PausedExecutorService loader = new PausedExecutorService();
        // AsyncTask work is held in this executor until runAll, so the screen can be destroyed
        // before its pictures load.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivityController<ChoosePhotoActivity> chooser = Robolectric.buildActivity(ChoosePhotoActivity.class,
                new Intent().putExtra("count", 1).putExtra("isHeadIcon", true)).setup();
        chooser.pause().stop().destroy();
        // The held load runs only now, and idling the main looper delivers its result to the
        // destroyed screen; the test passes if neither step throws.
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera screen as the album opens it, with count photos allowed. */
    private static CameraActivity camera(int count, int fromType, ArrayList<PictureData.PictureInfo> chosen) {
        return Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("count", count)
                .putExtra("from_type", fromType).putExtra("pathesList", chosen)).setup().get();
    }

    /** A shot taken: the picture lands in the screen's folder and the camera reports it. */
    private static void shoot(CameraActivity camera, int width) throws Exception {
        // The nanoTime name keeps successive shots from colliding in the same folder.
        File shot = new File(FileOperateUtil.getFolderPath(camera, FileOperateUtil.TYPE_THUMBNAIL, "supply"), System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Width varies between callers (100 or 200), so two shots produce different bytes.
            Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Called only after try-with-resources has closed the file, so the picture is fully
        // written when the shot is reported.
        camera.onTakePictureEnd(null);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<PictureData.PictureInfo> finish(CameraActivity camera) {
        camera.findViewById(R.id.txt_finish).performClick();
        waitFor(camera::isFinishing);
        // The extra is read back as a Serializable and cast to the picture list.
        return (ArrayList<PictureData.PictureInfo>) shadowOf(camera).getResultIntent().getSerializableExtra("pathesList");
    }

    @Test
    public void cameraPhotosOfTwoVisitsStayApart() throws Exception {
        CameraActivity first = camera(2, 0, new ArrayList<>());
        shoot(first, 100);
        ArrayList<PictureData.PictureInfo> chosen = finish(first);
        String earlier = chosen.get(0).getPhotoUrl();
        // The earlier file's bytes are saved before the second visit, so they can be checked
        // afterwards for being overwritten.
        byte[] earlierPicture = Files.readAllBytes(new File(earlier).toPath());
        // The second visit gets the first visit's list and one more allowed photo.
        CameraActivity second = camera(1, 0, chosen);
        shoot(second, 200);
        chosen = finish(second);
        assertEquals(2, chosen.size());
        // The result holds both photos, and the first entry keeps its path and its bytes.
        assertEquals(earlier, chosen.get(0).getPhotoUrl());
        assertArrayEquals(earlierPicture, Files.readAllBytes(new File(earlier).toPath()));
    }

    @Test
    public void cameraScreenThatStaysStartsAgainAfterFinish() throws Exception {
        // With from_type 1, finishing clears the shot and resets the screen instead of ending the
        // test's use of it.
        CameraActivity camera = camera(1, 1, new ArrayList<>());
        shoot(camera, 100);
        TextView num = camera.findViewById(R.id.txt_photo_num);
        assertEquals("1/1", num.getText().toString());
        camera.findViewById(R.id.txt_finish).performClick();
        // Waits until no JPEG is left in the thumbnail folder.
        waitFor(() -> FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(camera, FileOperateUtil.TYPE_THUMBNAIL, "supply"), ".jpg").isEmpty());
        // Idling lets the posted UI updates apply before the counter and the finish button are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/1", num.getText().toString());
        assertFalse(camera.findViewById(R.id.txt_finish).isEnabled());
    }

    @Test
    public void avatarChosenCroppedUploadedAndShown() throws Exception {
        Device.login();
        // album returns the seeded paths; the first one is the picture expected in the crop
        // intent.
        String picture = Device.album("pic").get(0);
        String oldHead = AppContext.getInstance().userPref().getUserInfo().headimgurl;
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        info.findViewById(R.id.layout_user_avatar).performClick();
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        GridView grid = chooser.findViewById(R.id.grid_photo);
        // The grid has two cells for the one seeded picture, and the checkbox at position 1 is the
        // one whose path reaches the crop screen.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.child_checkbox).performClick();
        // Checking the box starts the crop screen with the picture's path as its extra.
        waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent cut = shadowOf(chooser).getNextStartedActivity();
        assertEquals(picture, cut.getStringExtra("path"));
        // visible() attaches the views so the crop can be taken from a laid-out screen.
        CutImageActivity cutter = Robolectric.buildActivity(CutImageActivity.class, cut).setup().visible().get();
        cutter.findViewById(R.id.txt_submit).performClick();
        // A single submit closes both the crop screen and the chooser.
        assertTrue(chooser.isFinishing() && cutter.isFinishing());

        // The upload is done once the locally stored head URL has changed.
        waitFor(() -> !oldHead.equals(AppContext.getInstance().userPref().getUserInfo().headimgurl));
        String head = AppContext.getInstance().userPref().getUserInfo().headimgurl;
        assertEquals(head, serverUser().headimgurl);
        // the crop is square, and the avatar view loads the server's copy of it
        File crop = new File(FileManager.manager.cameraDir() + "header.png");
        Bitmap cropped = BitmapFactory.decodeFile(crop.getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // The server's stored image must be byte-for-byte the local crop.
        try (InputStream in = new URL(UrlHelper.buildHeadImageUrl(head)).openStream()) {
            assertArrayEquals(Files.readAllBytes(crop.toPath()), in.readAllBytes());
        }
        // the avatar ends on the picture loaded from the server, not the placeholder or the local file
        ImageView avatar = info.findViewById(R.id.user_avatar);
        waitFor(() -> {
            // A bitmap whose resource id is -1 and that has no source path was not decoded from a
            // resource or a file; the drawable must be a BitmapDrawable.
            ShadowBitmap shown = shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap());
            return shown.getCreatedFromResId() == -1 && shown.getCreatedFromPath() == null;
        });
    }
}
