/*
 * Follows a comment from a web page's showInput call through CommentActivity and the photo album
 * back into the page's JavaScript, and checks the rules that enable the publish button. The first
 * test opens the help page in WebViewActivity and calls the Cordova bridge directly to get the
 * comment intent. It then picks two photos in ChoosePhotoActivity, hands each screen's result to
 * the screen that started it, and parses the JSON passed to the page callback. Results are handed
 * over by hand with receiveResult because Robolectric does not route results between separately
 * built activities.
 */
package com.elvezo.dailystyle.buyer.ui_comment;

import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.elvezo.dailystyle.buyer.Device;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.common.helper.UrlHelper;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;
import com.elvezo.foundation.hybrid.webview.WebViewActivity;
import com.elvezo.foundation.hybrid.webview.component.WebViewManager;

import backend.StubBackend;

import org.apache.cordova.engine.SystemExposedJsApi;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The comment screen a page opens: photos picked in the album and uploaded, then the text and photo names handed back to the page. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    // what a page's AppControl.showInput hands on: input kinds, the commented item, the callback
    private static final String ARGS = "[{\"text\":true,\"img\":true,\"emoji\":true,\"sandName\":\"发表\"},"
            + "{\"id\":\"p1001\",\"oid\":\"o1\"},\"onComment\"]";

    /** The album screen the comment screen asks for. */
    private static ShadowActivity.IntentForResult albumRequest(CommentActivity comment) {
        comment.findViewById(R.id.btn_comment_addimage).performClick();
        // Advancing 600 ms of scheduled time lets tasks the click posted with a delay run before
        // the request is read; a plain idle runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(comment).getNextStartedActivityForResult();
    }

    @Test
    public void commentWithTwoPhotosGoesBackToThePage() throws Exception {
        StubBackend.start();
        List<String> photos = Device.album("a", "b");
        // Kept to compare with the same file after the album finishes.
        byte[] original = Files.readAllBytes(Paths.get(photos.get(0)));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewManager.getInstance().startWebView(from, UrlHelper.help_html(), new JSONObject(), true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.getWebView();
        ((SystemExposedJsApi) shadowOf(web).getJavascriptInterface("_cordovaNative")).exec("AppControl", "showInput", "c1", ARGS);
        // The bridge call must start the comment screen; this intent is reused later as the
        // request key when the comment's result goes back to the page.
        Intent input = shadowOf(page).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, input).setup().get();

        // both photos ticked in one album visit
        ShadowActivity.IntentForResult request = albumRequest(comment);
        ChoosePhotoActivity album = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        GridView grid = album.findViewById(R.id.grid_photo);
        // The grid fills asynchronously; three cells are expected for two photos, with the
        // take-photo tile at position 0 and the photos at positions 1 and 2.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        View first = grid.getAdapter().getView(1, null, grid);
        first.findViewById(R.id.child_checkbox).performClick();
        // the ticked cell scrolled back to the take-photo tile keeps nothing of the photo
        ToggleButton tile = grid.getAdapter().getView(0, first, grid).findViewById(R.id.toggle_button);
        assertFalse(tile.isChecked() || tile.hasOnClickListeners());
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.child_checkbox).performClick();
        album.findViewById(R.id.txt_finish).performClick();
        waitFor(album::isFinishing);
        // the photos are compressed into copies; the album's own files stay as they were
        assertArrayEquals(original, Files.readAllBytes(Paths.get(photos.get(0))));
        // The album's result code and intent are passed against the request intent, as the
        // framework would deliver them to the comment screen.
        shadowOf(comment).receiveResult(request.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        ((EditText) comment.findViewById(R.id.et_comment)).setText("很合身");
        // Publishing completes asynchronously, so the test waits for the comment screen to finish
        // before passing its result to the page.
        comment.findViewById(R.id.nav_bar_r_txtbtn).performClick();
        waitFor(comment::isFinishing);
        shadowOf(page).receiveResult(input, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onComment("));
        // The callback is loaded as javascript:onComment(...); the prefix is cut off and the last
        // two characters are dropped, the closing parenthesis and the one after it, leaving only
        // the JSON object.
        JSONObject back = new JSONObject(js.substring("javascript:onComment(".length(), js.length() - 2));
        assertEquals("很合身", back.getString("text"));
        assertEquals("p1001", back.getJSONObject("data").getString("id"));
        JSONArray img = back.getJSONArray("img");
        assertEquals(2, img.length());
        // Each photo must come back as an uploaded name with the upload/ prefix, and the two names
        // must differ.
        assertTrue(img.getString(0).startsWith("upload/") && !img.getString(0).equals(img.getString(1)));
    }

    @Test
    public void publishNeedsTextOrAPhoto() throws Exception {
        // Built straight from an args extra with no page behind it, since only the publish
        // button's enabled state is checked.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("args", ARGS)).setup().get();
        View publish = comment.findViewById(R.id.nav_bar_r_txtbtn);
        EditText input = comment.findViewById(R.id.et_comment);
        assertFalse(publish.isEnabled());
        input.setText("好");
        assertTrue(publish.isEnabled());
        input.setText("");
        // Clearing the text disables publish again while no photo is attached.
        assertFalse(publish.isEnabled());
        PictureData.PictureInfo photo = new PictureData.PictureInfo();
        photo.setPhotoUrl(Device.album("c").get(0));
        ArrayList<PictureData.PictureInfo> picked = new ArrayList<>();
        picked.add(photo);
        // The album result is faked with one PictureInfo under the pathesList extra, the key the
        // comment screen must read the picked photos from.
        shadowOf(comment).receiveResult(albumRequest(comment).intent, Activity.RESULT_OK, new Intent().putExtra("pathesList", picked));
        assertTrue(publish.isEnabled());
        input.setText("好");
        input.setText("");
        assertTrue("the photo is still there", publish.isEnabled());
        // the photo deleted: nothing to publish
        comment.mGridAdapter.getView(0, null, comment.mGridView).findViewById(R.id.iv_comment_del).performClick();
        assertFalse(publish.isEnabled());
    }
}
