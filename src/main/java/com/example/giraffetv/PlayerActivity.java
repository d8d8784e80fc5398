/*
 * Plays the stream whose address arrives in the intent's "url" extra in a full-screen ExoPlayer,
 * with overlay buttons for mute, reload, a record toggle and a PNG frame capture. onCreate builds
 * the whole view tree in code and then calls initializePlayer. initializePlayer releases any old
 * player, builds a fresh one and attaches a listener. On errors that listener schedules up to
 * MAX_RETRY_COUNT rebuilds, and it resets the count on READY. Tapping the video shows the action
 * bar and system bars, and hideUIRunnable hides them again. isUIVisible is shared by toggleUI,
 * that runnable and onWindowFocusChanged. onDestroy cancels pending posts and releases the player.
 */
package com.example.giraffetv;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerActivity extends AppCompatActivity {

    private PlayerView playerView;
    private ExoPlayer player;
    private ImageButton muteBtn, refreshBtn;
    private ProgressBar loadingSpinner;
    private String streamUrl;
    /**
     * Mirrors the player's volume, either 0 or 1, and picks which mute icon is shown.
     */
    private boolean isMuted = false;
    private boolean isRecording = false;
    /**
     * Starts false because onCreate hides the system bars. It must match what is on screen, or the
     * next tap in toggleUI does the opposite of what the user sees.
     */
    private boolean isUIVisible = false;

    /**
     * Both handlers use the no-argument constructor during field setup on the main thread, so
     * their posted runnables run on the UI thread, where views and the player may be touched.
     */
    private Handler hideHandler = new Handler();
    private Handler retryHandler = new Handler();
    /**
     * Counts automatic reconnects since the last READY state or manual refresh. With 5 and 3000
     * ms, a dead stream gets five rebuilds about three seconds apart and then a final error toast.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 5;
    private static final long RETRY_DELAY_MS = 3000;

    /**
     * Does the same as the hiding branch of toggleUI, but it sets the flag to false directly
     * instead of flipping it, so a late run can't invert the state.
     */
    private final Runnable hideUIRunnable = () -> {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        hideSystemUI();
        isUIVisible = false;
    };

    /**
     * Request code that tags the storage permission request made in checkPermissionsAndCapture.
     */
    private static final int STORAGE_PERMISSION_CODE = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during playback. onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A black FrameLayout is the only content view, so letterboxed video shows black bars.
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        setContentView(rootLayout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("📺 Playing Live Stream");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loadingSpinner = new ProgressBar(this);
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spinnerParams.gravity = Gravity.CENTER;
        loadingSpinner.setLayoutParams(spinnerParams);

        playerView = new PlayerView(this);
        playerView.setUseController(true);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // PlayerView's own buffering indicator appears alongside loadingSpinner, which the
        // listener drives separately.
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS);
        // Later children of a FrameLayout draw on top. The spinner and the buttons added after this
        // view sit above the video, and the buttons get touches first.
        rootLayout.addView(playerView);
        rootLayout.addView(loadingSpinner);

        muteBtn = new ImageButton(this);
        muteBtn.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_lock_silent_mode_off));
        muteBtn.setBackgroundColor(Color.TRANSPARENT);
        // Sizes and margins here are raw pixels, not dp, so the buttons look smaller on denser
        // screens.
        FrameLayout.LayoutParams muteParams = new FrameLayout.LayoutParams(120, 120);
        muteParams.gravity = Gravity.TOP | Gravity.END;
        muteParams.setMargins(0, 60, 40, 0);
        muteBtn.setLayoutParams(muteParams);
        muteBtn.setOnClickListener(v -> toggleMute());
        rootLayout.addView(muteBtn);

        refreshBtn = new ImageButton(this);
        refreshBtn.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_rotate));
        refreshBtn.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(120, 120);
        refreshParams.gravity = Gravity.TOP | Gravity.START;
        refreshParams.setMargins(40, 60, 0, 0);
        refreshBtn.setLayoutParams(refreshParams);
        refreshBtn.setOnClickListener(v -> {
            // Resetting first gives a manual reload the full five automatic retries again, even
            // after an earlier run used them all.
            retryCount = 0;
            initializePlayer();
        });
        rootLayout.addView(refreshBtn);

        // The bottom row spans the width, centres its two buttons and sits 60 px above the bottom
        // edge.
        LinearLayout buttonLayout = new LinearLayout(this);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        layoutParams.setMargins(0, 0, 0, 60);
        buttonLayout.setLayoutParams(layoutParams);

        ImageButton recordBtn = new ImageButton(this);
        recordBtn.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.presence_video_online));
        recordBtn.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams recordParams = new LinearLayout.LayoutParams(160, 160);
        recordParams.setMargins(40, 0, 40, 0);
        recordBtn.setLayoutParams(recordParams);
        recordBtn.setOnClickListener(v -> {
            // Only flips the flag and picks the matching toast text.
            isRecording = !isRecording;
            Toast.makeText(this, isRecording ? "🔴 Recording Started (simulated)" : "⏹️ Recording Stopped", Toast.LENGTH_SHORT).show();
        });

        ImageButton captureBtn = new ImageButton(this);
        captureBtn.setImageDrawable(ContextCompat.getDrawable(this, android.R.drawable.ic_menu_camera));
        captureBtn.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams captureParams = new LinearLayout.LayoutParams(160, 160);
        captureParams.setMargins(40, 0, 40, 0);
        captureBtn.setLayoutParams(captureParams);
        captureBtn.setOnClickListener(v -> checkPermissionsAndCapture());

        buttonLayout.addView(recordBtn);
        buttonLayout.addView(captureBtn);
        rootLayout.addView(buttonLayout);

        streamUrl = getIntent().getStringExtra("url");
        // A missing or empty extra ends the activity here. The return skips player creation, the
        // click listener and hiding the bars.
        if (streamUrl == null || streamUrl.isEmpty()) {
            Toast.makeText(this, "Invalid stream URL", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        initializePlayer();
        // The click listener is set after the player exists, so toggleUI can't run before setup is
        // done.
        playerView.setOnClickListener(v -> toggleUI());
        hideSystemUI();
    }

    private void initializePlayer() {
        // The spinner stays visible until the listener sees STATE_READY or gives up.
        loadingSpinner.setVisibility(View.VISIBLE);
        // Refresh and every retry come through here, so the previous player must be released
        // before it is replaced.
        if (player != null) player.release();

        // DefaultDataSource.Factory chooses the loader from the URI scheme, so http(s), file,
        // content and asset addresses all go through the same path.
        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(new DefaultDataSource.Factory(this));

        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();

        // Binding the view first means it shows the new player's output as soon as preparation
        // starts.
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(Uri.parse(streamUrl)));
        player.prepare();
        player.play();

        // The listener is tied to this player instance. Rebuilding creates a new player with a new
        // listener, and the old pair is dropped with the release above.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                loadingSpinner.setVisibility(View.VISIBLE);
                // Trace: the first error raises retryCount from 0 to 1 and posts a rebuild. The
                // toast reads retryCount when the post runs and shows "Attempt 1/5". The sixth
                // error, with the count at 5, takes the else branch.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    retryHandler.postDelayed(() -> {
                        Toast.makeText(PlayerActivity.this, "Reconnecting... Attempt " + retryCount + "/" + MAX_RETRY_COUNT, Toast.LENGTH_SHORT).show();
                        initializePlayer();
                    }, RETRY_DELAY_MS);
                } else {
                    Toast.makeText(PlayerActivity.this, "Playback error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    loadingSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    loadingSpinner.setVisibility(View.GONE);
                    // Reaching READY clears the count, so a later drop starts again from a full
                    // budget of retries.
                    retryCount = 0;
                } else if (state == Player.STATE_BUFFERING) {
                    loadingSpinner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void toggleMute() {
        // The mute button is on screen before the player exists, and onDestroy nulls the field, so
        // the null check is needed.
        if (player == null) return;
        isMuted = !isMuted;
        player.setVolume(isMuted ? 0f : 1f);
        muteBtn.setImageDrawable(ContextCompat.getDrawable(this,
                isMuted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off));
        Toast.makeText(this, isMuted ? "🔇 Muted" : "🔊 Unmuted", Toast.LENGTH_SHORT).show();
    }

    private void toggleUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Cancelling any pending auto-hide first stops an earlier timer from hiding bars the
            // user has just brought back.
            hideHandler.removeCallbacks(hideUIRunnable);
            if (isUIVisible) {
                actionBar.hide();
                hideSystemUI();
            } else {
                actionBar.show();
                showSystemUI();
                // Shown bars hide themselves after 3000 ms unless another tap comes first.
                hideHandler.postDelayed(hideUIRunnable, 3000);
            }
            // The flag flips only when there is an action bar. Without one, taps change nothing.
            isUIVisible = !isUIVisible;
        }
    }

    private void checkPermissionsAndCapture() {
        // Before Android 13, when permission is not yet granted, this only asks for it. No capture
        // happens on this tap. Android 13 and newer never grant it, and saving to Pictures needs
        // none there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        } else {
            captureImage();
        }
    }

    // Responsible for taking the actual screenshot and saving it
    private void captureImage() {
        if (playerView == null) return;

        // The bitmap is built from the drawing cache while caching is on, and caching is switched
        // off right after.
        playerView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(playerView.getDrawingCache());
        playerView.setDrawingCacheEnabled(false);

        try {
            // Names resolve to the second. Two captures in the same second give the same file, and
            // the second overwrites the first because FileOutputStream truncates.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

            // Save to public Pictures directory
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!picturesDir.exists()) picturesDir.mkdirs(); // Create folder if it doesn't exist
            File imageFile = new File(picturesDir, "GiraffeTV_" + timeStamp + ".png");

            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // PNG is lossless, so compress ignores the quality value of 90 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            
            // Notify the user AFTER the save is successful
            Toast.makeText(this, "📸 Saved: " + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            // Any failure, such as a missing directory, an I/O error or a denied write, ends in
            // this short toast, and no file path is reported.
            Toast.makeText(this, "❌ Error capturing image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    private void hideSystemUI() {
        // With IMMERSIVE_STICKY, a swipe brings the bars back briefly and they hide again without
        // resetting isUIVisible.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSystemUI() {
        // Keeping the LAYOUT_ flags while dropping the hide flags lets the bars appear over the
        // video without resizing the layout.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses while the activity is not in the foreground and resumes in onResume. The
        // player is kept, so the stream position is not lost.
        if (player != null) player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) player.play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideHandler.removeCallbacks(hideUIRunnable);
        // The null token drops every pending retry, so no initializePlayer runs after the activity
        // is destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            // Nulling the field makes the other guards, such as toggleMute, onPause and onResume,
            // skip the released player.
            player = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This is the up arrow enabled in onCreate. It closes the player screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns, for example after a dialog or the permission prompt, the bars are
        // hidden again unless the user has them shown.
        if (hasFocus && !isUIVisible) hideSystemUI();
    }
}
