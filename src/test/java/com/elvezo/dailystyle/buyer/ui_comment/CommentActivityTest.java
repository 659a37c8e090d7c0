package com.elvezo.dailystyle.buyer.ui_comment;

import static com.elvezo.dailystyle.buyer.Device.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.api.goods.GetFeedbackApi;
import com.elvezo.dailystyle.buyer.model.Feedback;
import com.elvezo.dailystyle.buyer.vendors.choose.ChoosePhotoActivity;
import com.elvezo.dailystyle.buyer.vendors.choose.PictureData;

import backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** The comment screen: photos from the album, each uploaded, then the comment sent. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    // what a page's AppControl.showInput hands on: input kinds, the commented item, the callback
    private static final String ARGS = "[{\"text\":true,\"img\":true,\"emoji\":true,\"sandName\":\"发表\"},"
            + "{\"id\":\"p1001\",\"oid\":\"o1\"},\"onComment\"]";

    private static CommentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("args", ARGS);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static PictureData.PictureInfo photo(String name) throws Exception {
        File file = File.createTempFile("photo-" + name, ".png");
        Files.write(file.toPath(), ("photo " + name).getBytes("UTF-8"));
        PictureData.PictureInfo info = new PictureData.PictureInfo();
        info.setPhotoUrl(file.getPath());
        return info;
    }

    private static Feedback sent(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Feedback f : call(new GetFeedbackApi("p1001")).data) {
                if (text.equals(f.value)) {
                    return f;
                }
            }
            Thread.sleep(100);
        }
        fail("the comment did not reach the backend");
        return null;
    }

    @Test
    public void commentWithTwoPhotosReachesTheBackend() throws Exception {
        StubBackend.start();
        StubBackend.reset();
        CommentActivity comment = open();
        comment.findViewById(R.id.btn_comment_addimage).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult album = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<PictureData.PictureInfo> chosen = new ArrayList<>();
        chosen.add(photo("a"));
        chosen.add(photo("b"));
        shadowOf(comment).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("pathesList", chosen));

        String text = "很合身" + System.nanoTime();
        ((EditText) comment.findViewById(R.id.et_comment)).setText(text);
        comment.findViewById(R.id.nav_bar_r_txtbtn).performClick();

        Feedback feedback = sent(text);
        assertEquals(2, feedback.img.size());
        assertEquals(comment.mCommentLogic.callback.img, feedback.img);
        assertTrue(feedback.img.get(0).startsWith("upload/") && !feedback.img.get(0).equals(feedback.img.get(1)));
        assertTrue(comment.isFinishing());
    }

    @Test
    public void publishNeedsTextOrAPhoto() {
        CommentActivity comment = open();
        View publish = comment.findViewById(R.id.nav_bar_r_txtbtn);
        EditText input = (EditText) comment.findViewById(R.id.et_comment);
        assertFalse(publish.isEnabled());
        input.setText("好");
        assertTrue(publish.isEnabled());
        input.setText("");
        assertFalse(publish.isEnabled());
    }
}
