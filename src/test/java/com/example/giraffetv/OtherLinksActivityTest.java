package com.example.giraffetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OtherLinksActivityTest extends BackendTest {

    private static OtherLinksActivity open(Intent intent) {
        return Robolectric.buildActivity(OtherLinksActivity.class, intent).setup().get();
    }

    /** Opens the links screen from the channel list's B/W button. */
    private static OtherLinksActivity openFromChannelList() throws InterruptedException {
        ChannelListActivity list = ChannelListActivityTest.open("{\"channels\":[]}");
        withText(list.getWindow().getDecorView(), "B/W").get(0).performClick();
        return open(nextStarted(list));
    }

    private static List<TextView> rows(OtherLinksActivity activity) throws InterruptedException {
        ViewGroup container = activity.findViewById(R.id.linksContainer);
        waitFor(() -> container.getChildCount() > 0 ? container : null);
        return withText(container, "");
    }

    @Test
    public void eachLinkOfTheUserOpensInTheApp() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"links\":[\"http://a.test/\",\"http://b.test/\"]}"));
        OtherLinksActivity activity = openFromChannelList();

        List<TextView> rows = rows(activity);
        assertEquals("/get_other_links.php?id=7", server.takeRequest().getPath());
        assertEquals(2, rows.size());

        rows.get(1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View page = ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://b.test/", shadowOf((WebView) page).getLastLoadedUrl());
    }

    @Test
    public void linksReportAnEmptyListAnHttpErrorAndAMissingId() throws Exception {
        Intent withId = new Intent().putExtra("user_id", "7");
        for (String body : new String[] {"{\"links\":[]}", "{}"}) {
            server.enqueue(new MockResponse().setBody(body));
            assertTrue(rows(open(withId)).get(0).getText().toString().contains("No links found for this user"));
        }

        server.enqueue(new MockResponse().setResponseCode(404));
        assertTrue(rows(open(withId)).get(0).getText().toString().contains("No response or empty body"));

        OtherLinksActivity noId = open(new Intent());
        assertTrue(noId.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid or missing user ID"));
        assertEquals(3, server.getRequestCount());
    }
}
