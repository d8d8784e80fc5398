package com.example.giraffetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("GiraffePrefs", Context.MODE_PRIVATE);

    private LoginActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void tapLogin(LoginActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.editTextId)).setText(id);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /** Taps the button and gives the toast that answers it. */
    private static String toastAfterLogin(LoginActivity activity, String id) throws InterruptedException {
        ShadowToast.reset();
        tapLogin(activity, id);
        return id.trim().isEmpty() ? ShadowToast.getTextOfLatestToast()
                : waitFor(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void launcherOpensLoginWithTheSavedIdPrefilled() {
        prefs.edit().putString("user_id", "42").commit();

        LoginActivity activity = launch();

        assertNotNull(((ImageView) activity.findViewById(R.id.appLogo)).getDrawable());
        assertEquals("42", ((EditText) activity.findViewById(R.id.editTextId)).getText().toString());
        assertNotNull(activity.findViewById(R.id.loginButton));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginSavesTheIdAndOpensItsChannels() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"channels\":[{\"name\":\"News\",\"url\":\"http://tv.test/news.m3u8\"}]}"));
        LoginActivity activity = launch();

        tapLogin(activity, " 7 ");

        Intent next = nextStarted(activity);
        assertEquals("/get_channels.php?id=7", server.takeRequest().getPath());
        assertEquals("7", prefs.getString("user_id", ""));
        assertEquals(ChannelListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("user_id"));
        List<Channel> channels = (List<Channel>) next.getSerializableExtra("channels");
        assertEquals("News", channels.get(0).getName());
        assertEquals("http://tv.test/news.m3u8", channels.get(0).getUrl());

        // A body without a list opens the list screen with no channels.
        server.enqueue(new MockResponse().setBody("{}"));
        tapLogin(activity, "8");
        assertNull(nextStarted(activity).getSerializableExtra("channels"));
    }

    @Test
    public void loginReportsAMissingIdAnHttpErrorAndAFailedCall() throws Exception {
        LoginActivity activity = launch();

        assertEquals("Please enter ID", toastAfterLogin(activity, "  "));
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals("No channels found", toastAfterLogin(activity, "7"));

        server.shutdown();
        assertTrue(toastAfterLogin(activity, "7").startsWith("API error: "));
    }
}
