/*
 * Robolectric tests of the profile screen and its nick and signature editors, run against the
 * local test servers started in the static block. Most tests register and log in a fresh mobile
 * through Accounts. They open screens through the shared Accounts instance, which is closed after
 * every test, and use TestServers.waitFor for the asynchronous server replies before checking
 * views, UserCache and the server's stored user. The photo test answers the camera and album
 * intents itself, with MediaScanner supplying the output uri, and downloads the uploaded avatar
 * over HTTP to compare bytes.
 */
package com.norsavan.app.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavan.app.R;
import com.norsavan.app.TestServers;
import com.norsavan.app.cache.UserCache;
import com.norsavan.app.common.LoginHepler;
import com.norsavan.app.common.RequestCode;
import com.norsavan.app.widget.wheel.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.norsavan.app.activity.Accounts.serverField;
import static com.norsavan.app.activity.Accounts.tap;
import static com.norsavan.app.activity.Accounts.text;
import static com.norsavan.app.activity.Accounts.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    static {
        // Runs once per class before any test, so every test here can reach the servers.
        TestServers.start();
    }

    /**
     * One Accounts per test instance; tearDown closes everything it opened so no screen outlives
     * its test.
     */
    private final Accounts screens = new Accounts();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void profileShowsTheCachedUserThenTheServersCopy() throws Exception {
        String mobile = loggedIn();
        Accounts.server().userByMobile(mobile).put("nick", "服务器昵称").put("signature", "签名");
        PersonalInfoActivity info;
        // Keeps the first three and last four digits of the mobile, so an eleven-digit mobile
        // 13812345678 becomes 138****5678, the form shown before the server's nick arrives.
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        synchronized (Accounts.server()) { // holds the server's answer back while the cached user shows
            info = screens.open(PersonalInfoActivity.class, null);
            assertEquals(masked, text(info, R.id.nick));
            assertEquals(masked, text(info, R.id.mobile_number));
            assertEquals("男", text(info, R.id.sex));
            assertEquals("90后", text(info, R.id.age));
            assertEquals("请填写", ((TextView) info.findViewById(R.id.my_signature)).getHint().toString());
        }

        // Once the server's reply is applied, the nick view switches to the server value, and the
        // asserts below check that it was also written into UserCache.
        TestServers.waitFor(() -> "服务器昵称".equals(text(info, R.id.nick)));
        assertEquals("签名", text(info, R.id.my_signature));
        assertEquals("服务器昵称", UserCache.getUser(info).nick);
    }

    @Test
    public void anExpiredTokenLogsOutAndOpensLogin() throws Exception {
        loggedIn();
        // Overwrites only the stored token, leaving the user otherwise logged in, so the profile
        // request is the one that sees the bad token.
        UserCache.updateProperty(RuntimeEnvironment.getApplication(), UserCache.USER_TOKEN, "expired");
        PersonalInfoActivity info = screens.open(PersonalInfoActivity.class, null);
        // The screen finishes on its own after the server rejects the token, and the asserts below
        // show that login state and user id were cleared and LoginActivity was started.
        TestServers.waitFor(info::isFinishing);
        assertFalse(LoginHepler.getInstance(info).getLoginStatus());
        assertEquals("", UserCache.getUserId(info));
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoFromTheCameraOrTheAlbumIsUploadedAndShownHereAndInTheDrawer() throws Exception {
        // The camera flow needs mounted external storage and a provider under the MediaStore
        // authority, and MediaScanner is registered here to answer the call made for the output
        // file's uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        String mobile = loggedIn();
        MainActivity main = screens.open(MainActivity.class, null);
        // Opens the drawer and taps the user row, so the profile is started from MainActivity and
        // the drawer's avatar can be checked after the upload.
        main.findViewById(R.id.menu_btn).performClick();
        main.findViewById(R.id.user_info).performClick();
        PersonalInfoActivity info = screens.openStarted(main, PersonalInfoActivity.class);
        // A "&" in the stored avatar means the profile request has returned and stored the url
        // with its time suffix.
        TestServers.waitFor(() -> UserCache.getProperty(info, UserCache.USER_AVATAR).contains("&"));
        // Lets the image loads started by opening the screens finish and be displayed before the
        // photo flow begins.
        imageLoadsEnded();

        tap(info, R.id.user_head_img);
        // The head tap shows a popup, and its camera button must start an image-capture intent for
        // a result.
        Accounts.popup().findViewById(R.id.btn_photograph).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The capture intent carries the file the app wants the photo in, and the test writes a 64
        // by 48 JPEG there in place of the camera.
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePhoto(shot);
        // The result carries no data Intent, so the app has to read the photo from the output file
        // it asked for.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertUploaded(info, mobile, shot);
        Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.user_head_img)).getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth()); // the photo, not the 48 px placeholder
        ImageView drawerHead = main.findViewById(R.id.user_head_img);
        // Passes only when the drawer's head shows the very Bitmap instance the image loader
        // cached for the new avatar url, proving the drawer reloaded from the uploaded url rather
        // than keeping an older image.
        TestServers.waitFor(() -> {
            List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(
                    UserCache.getProperty(info, UserCache.USER_AVATAR), ImageLoader.getInstance().getMemoryCache());
            return !loaded.isEmpty() && drawerHead.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) drawerHead.getDrawable()).getBitmap() == loaded.get(0);
        });

        // The album photo is written into the app's cache dir and handed back as a file uri in the
        // pick result.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        writePhoto(picked);
        tap(info, R.id.user_head_img);
        Accounts.popup().findViewById(R.id.btn_photo_albums).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Clears the toast from the camera upload, so the wait in assertUploaded can only be met
        // by the album upload's toast.
        ShadowToast.reset();
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Passes null because only a non-empty served image and a matching cache url are checked
        // for the album photo, not byte equality with the picked file.
        assertUploaded(info, mobile, null);
    }

    @Test
    public void nickSexAgeAndSignatureAreSavedByTheServerAndShown() throws Exception {
        String mobile = loggedIn();
        // Waits for the profile request first, so that later server replies are the ones the edits
        // cause.
        PersonalInfoActivity info = openLoaded();

        tap(info, R.id.layout_nick);
        ModifyNickActivity nick = screens.openForResult(info, ModifyNickActivity.class, RequestCode.MODIFY_NICK);
        // Typing and then clearing leaves an empty field, which must give the prompt toast instead
        // of a save.
        type(nick, R.id.edit_text, "旧昵称");
        tap(nick, R.id.clear_btn);
        tap(nick, R.id.btn_right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.edit_text, "小明");
        tap(nick, R.id.btn_right);
        // Hands the nick screen's result back to the profile, whose update is checked both on
        // screen and on the server.
        Accounts.deliver(info, nick);
        assertEquals("小明", text(info, R.id.nick));
        assertEquals("小明", serverField(mobile, "nick"));

        tap(info, R.id.layout_sex);
        // Picks the option by its text inside the latest dialog's window.
        Accounts.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
        TestServers.waitFor(() -> "女".equals(text(info, R.id.sex)));
        // The server stores the choice as the code "1", not the shown text.
        assertEquals("1", serverField(mobile, "sex"));

        tap(info, R.id.layout_age);
        View wheel = Accounts.popup();
        ((WheelView) wheel.findViewById(R.id.wheel_view)).setCurrentItem(2);
        wheel.findViewById(R.id.confirm_btn).performClick();
        TestServers.waitFor(() -> "80后".equals(text(info, R.id.age)));
        assertEquals("80后", serverField(mobile, "age"));

        tap(info, R.id.layout_my_signature);
        SetSignatureActivity sign = screens.openForResult(info, SetSignatureActivity.class, RequestCode.MODIFY_SIGNATURE);
        type(sign, R.id.edit_text, "今天也要充电");
        tap(sign, R.id.btn_right);
        // As with the nick, the signature only reaches the profile and the server after its result
        // is delivered.
        Accounts.deliver(info, sign);
        assertEquals("今天也要充电", text(info, R.id.my_signature));
        assertEquals("今天也要充电", serverField(mobile, "signature"));
    }

    @Test
    public void aNickOfOnlySpacesIsPromptedAndNotSaved() {
        // Opened directly with a "nick" extra, without login, because only the editor's own check
        // is tested.
        ModifyNickActivity nick = screens.open(ModifyNickActivity.class, new Intent().putExtra("nick", "旧昵称"));
        type(nick, R.id.edit_text, "   ");
        // Clears earlier toasts so the assert can only see the one this tap produces.
        ShadowToast.reset();
        tap(nick, R.id.btn_right);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Still open, so blank input returned no result.
        assertFalse(nick.isFinishing());
    }

    /**
     * Registers and logs in a new mobile with a fixed password and returns it for later server
     * lookups.
     */
    private static String loggedIn() throws Exception {
        String mobile = Accounts.newMobile();
        Accounts.register(mobile, "abc123");
        Accounts.logIn(mobile, "abc123");
        return mobile;
    }

    /** Opens the profile and waits for getUserInfo, which stores the avatar url with a time suffix. */
    private PersonalInfoActivity openLoaded() {
        PersonalInfoActivity info = screens.open(PersonalInfoActivity.class, null);
        TestServers.waitFor(() -> UserCache.getProperty(info, UserCache.USER_AVATAR).contains("&"));
        return info;
    }

    /**
     * The fixed 64 by 48 size lets the shown image be told apart from the placeholder by width,
     * and try-with-resources closes the file before it is read or uploaded.
     */
    private static void writePhoto(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Waits until the image loader's threads are idle and what they posted has been shown, as a user's pause would. */
    private static void imageLoadsEnded() {
        // Reads the image loader's internal engine by reflection, because its thread pools are not
        // exposed.
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        TestServers.waitFor(() -> {
            for (String name : new String[]{"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
                ThreadPoolExecutor pool = ReflectionHelpers.getField(engine, name);
                // A pool that is still null has run nothing yet, and a completed count below the
                // task count means work is queued or running.
                if (pool != null && pool.getCompletedTaskCount() < pool.getTaskCount()) return false;
            }
            return true;
        });
        // Runs the display steps the loader threads posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    /** The server keeps the uploaded bytes (those of the saved file, when given) and the cache points at them. */
    private static void assertUploaded(PersonalInfoActivity info, String mobile, File saved) throws Exception {
        // The success toast marks the end of the upload round trip.
        TestServers.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = serverField(mobile, "avatar");
        // The cached url must be the server's avatar url plus the "&" time suffix.
        assertTrue(UserCache.getProperty(info, UserCache.USER_AVATAR).startsWith(url + "&"));
        // Downloads the avatar from the test server with a separate OkHttp client, as an image
        // loader would.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertTrue(served.length > 0);
        if (saved != null) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), served);
        }
    }

    /** Stands for the media scanner that Android asks, when the camera is started, for the uri of the output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the other methods answer with null or
            // zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
