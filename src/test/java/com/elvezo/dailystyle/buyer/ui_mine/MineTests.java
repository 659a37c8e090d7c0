package com.elvezo.dailystyle.buyer.ui_mine;

import static com.elvezo.dailystyle.buyer.Device.call;
import static com.elvezo.dailystyle.buyer.Device.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvezo.dailystyle.buyer.api.auth.GetTokenApi;
import com.elvezo.dailystyle.buyer.R;
import com.elvezo.dailystyle.buyer.app.AppContext;
import com.elvezo.dailystyle.buyer.ui_main.MainActivity;

import backend.StubBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;

/** Steps the mine tests share: a signed-in user, the mine tab, an album picture. */
class MineTests {

    /** Signs the seeded user 13800000001 in with the app's own login call, on fresh store data. */
    static void login() throws InterruptedException {
        StubBackend.start();
        StubBackend.reset();
        GetTokenApi api = call(new GetTokenApi("13800000001", "123456"));
        assertTrue(api.isSuccessed());
        AppContext.getInstance().onLogin(api.user_info);
    }

    /** The main screen, switched to the mine tab by a tap on it. */
    static MainActivity mineTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onClickIndex(3);
        waitFor(() -> main.findViewById(R.id.tv_username) != null);
        return main;
    }

    /** A 300x400 picture in the album (the device's MediaStore); returns its file path. */
    static String albumPicture() throws Exception {
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/pic.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        row.put(MediaStore.Images.Media.DATE_MODIFIED, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** The images table of the device's media store, in memory. */
    public static class Album extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, description text,"
                    + " _display_name text, mime_type text, date_modified integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
