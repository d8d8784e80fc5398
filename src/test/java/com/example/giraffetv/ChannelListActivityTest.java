package com.example.giraffetv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ChannelListActivityTest extends BackendTest {

    /** Opens the list as LoginActivity does, with the channels Gson reads from the JSON. */
    static ChannelListActivity open(String channelsJson) {
        List<Channel> channels = new Gson().fromJson(channelsJson, ChannelResponse.class).getChannels();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)
                .putExtra("channels", new ArrayList<>(channels))
                .putExtra("user_id", "7");
        return Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
    }

    @Test
    public void listCountsTheChannelsAndPlayOpensThatRowsStream() throws Exception {
        ChannelListActivity activity = open("{\"channels\":["
                + "{\"name\":\"News\",\"url\":\"http://tv.test/news.m3u8\"},"
                + "{\"name\":\"Sport\",\"url\":\"http://tv.test/sport.m3u8\"}]}");
        View screen = activity.getWindow().getDecorView();

        assertEquals(1, withText(screen, "Active Channels 2").size());
        assertEquals(1, withText(screen, "Sport").size());
        List<TextView> play = withText(screen, "Play");
        assertEquals(2, play.size());

        play.get(1).performClick();
        Intent player = nextStarted(activity);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://tv.test/sport.m3u8", player.getStringExtra("url"));
        assertEquals("Sport", player.getStringExtra("name"));
    }

    @Test
    public void anEmptyListSaysSo() {
        View screen = open("{\"channels\":[]}").getWindow().getDecorView();

        assertEquals(1, withText(screen, "No channels available.").size());
        assertEquals(0, withText(screen, "Play").size());
    }
}
