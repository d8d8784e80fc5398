package com.example.giraffetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PlayerActivityTest extends BackendTest {

    private ViewGroup root;

    @Before
    public void serveMedia() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/live.wav")
                        ? new MockResponse().setBody(new Buffer().write(wav()))
                        : new MockResponse().setResponseCode(404);
            }
        });
    }

    /** A second of sound: 8 kHz, mono, 8-bit PCM. */
    private static byte[] wav() {
        int size = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        return b.array();
    }

    /** Starts the player from a channel row's Play button. */
    private PlayerActivity play(String path) throws InterruptedException {
        ChannelListActivity list = ChannelListActivityTest.open(
                "{\"channels\":[{\"name\":\"Live\",\"url\":\"" + server.url(path) + "\"}]}");
        withText(list.getWindow().getDecorView(), "Play").get(0).performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, nextStarted(list)).setup().get();
        root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return player;
    }

    /** Moves the clock on until the condition holds; ExoPlayer's thread and the retries wait on it. */
    private static void advanceUntil(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean() ? true : null;
        });
    }

    private Player player() {
        return ((PlayerView) root.getChildAt(0)).getPlayer();
    }

    private boolean spinnerHidden() {
        return ((ProgressBar) root.getChildAt(1)).getVisibility() == View.GONE;
    }

    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playsTheStreamAndRetriesAFailingOne() throws Exception {
        play("/live.wav");
        // Only READY hides the spinner while the player has no error.
        advanceUntil(this::spinnerHidden);
        assertNull(player().getPlayerError());

        PlayerActivity failing = play("/gone.m3u8");
        for (int attempt = 1; attempt <= 5; attempt++) {
            String reconnecting = "Reconnecting... Attempt " + attempt + "/5";
            advanceUntil(() -> toastIs(reconnecting));
        }
        advanceUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Playback error: "));
        assertTrue(spinnerHidden());

        root.getChildAt(3).performClick();
        advanceUntil(() -> toastIs("Reconnecting... Attempt 1/5"));

        shadowOf(failing).clickMenuItem(android.R.id.home);
        assertTrue(failing.isFinishing());

        Intent noUrl = new Intent().putExtra("url", "");
        assertTrue(Robolectric.buildActivity(PlayerActivity.class, noUrl).setup().get().isFinishing());
        assertEquals("Invalid stream URL", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsMuteRecordCaptureAndShowTheBar() throws Exception {
        PlayerActivity activity = play("/live.wav");
        View mute = root.getChildAt(2);
        ViewGroup bottom = (ViewGroup) root.getChildAt(4);

        mute.performClick();
        assertEquals(0f, player().getVolume(), 0f);
        assertEquals("🔇 Muted", ShadowToast.getTextOfLatestToast());
        mute.performClick();
        assertEquals(1f, player().getVolume(), 0f);
        assertEquals("🔊 Unmuted", ShadowToast.getTextOfLatestToast());

        bottom.getChildAt(0).performClick();
        assertEquals("🔴 Recording Started (simulated)", ShadowToast.getTextOfLatestToast());
        bottom.getChildAt(0).performClick();
        assertEquals("⏹️ Recording Stopped", ShadowToast.getTextOfLatestToast());

        // Android 13 and newer grant no storage permission and need none for Pictures.
        bottom.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.matches("📸 Saved: .*/Pictures/GiraffeTV_\\d{8}_\\d{6}\\.png"));
        assertTrue(new File(saved.substring("📸 Saved: ".length())).isFile());

        root.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportActionBar().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
