/*
 * Builds the channel list screen entirely in code, with no layout resource, from the channels and
 * user ID passed by the launching intent. A header holds a title and a button that opens
 * OtherLinksActivity with the same user ID. A count line follows, then one row per channel whose
 * Play button starts PlayerActivity with that channel's url and name. A null or empty list
 * produces a single notice row instead of channel rows. Everything sits in a vertical LinearLayout
 * inside a black ScrollView so long lists can scroll.
 */
package com.example.giraffetv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ChannelListActivity extends AppCompatActivity {

    /**
     * Kept from the intent so the header button can forward it to OtherLinksActivity; it is null
     * if the extra was absent.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Serializable extra is cast to List<Channel> without a check; it is null when the
        // launcher put no list, which both the count and the row code below handle.
        List<Channel> channelList = (List<Channel>) getIntent().getSerializableExtra("channels");
        userId = getIntent().getStringExtra("user_id");

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.BLACK);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(0, 0, 0, 0);
        // MATCH_PARENT width with WRAP_CONTENT height lets the ScrollView measure the full content
        // height and scroll past the screen.
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // === HEADER ===
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setBackgroundColor(0xFF222222);
        headerLayout.setPadding(24, 24, 24, 24);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView title = new TextView(this);
        title.setText("\ud83d\udce1 Channel List");
        title.setTextSize(20);
        title.setTextColor(Color.WHITE);
        // Zero width with weight 1 makes the title take all header space left after the button,
        // pushing the button to the right edge.
        title.setLayoutParams(new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1
        ));
        title.setGravity(Gravity.CENTER_VERTICAL);

        Button otherPageBtn = new Button(this);
        otherPageBtn.setText("\ud83d\udcc8 B/W ");
        otherPageBtn.setTextColor(Color.WHITE);
        otherPageBtn.setBackgroundColor(0xFF455A64);
        otherPageBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, OtherLinksActivity.class);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        });

        headerLayout.addView(title);
        headerLayout.addView(otherPageBtn);
        mainLayout.addView(headerLayout);

        // === Channel Count ===
        TextView countText = new TextView(this);
        // A null list shows a bare zero, while an empty list shows the labelled text with a count
        // of 0.
        if (channelList != null) {
            countText.setText("\ud83d\udcca Active Channels " + channelList.size());
        } else {
            countText.setText("\ud83d\udcca 0");
        }
        countText.setTextColor(0xFFAAAAAA);
        countText.setTextSize(16);
        countText.setPadding(24, 16, 24, 16);
        mainLayout.addView(countText);

        // === Channels ===
        if (channelList != null && !channelList.isEmpty()) {
            for (Channel channel : channelList) {
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setPadding(24, 24, 24, 24);
                rowLayout.setBackgroundColor(0xFF1C1C1C);
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                ((LinearLayout.LayoutParams) rowLayout.getLayoutParams()).setMargins(0, 0, 0, 16);

                TextView nameView = new TextView(this);
                nameView.setText("\ud83d\udcfa " + channel.getName());
                nameView.setTextSize(18);
                nameView.setTextColor(Color.WHITE);
                nameView.setLayoutParams(new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                ));

                Button playBtn = new Button(this);
                playBtn.setText("\u25b6\ufe0f Play");
                playBtn.setTextColor(Color.WHITE);
                playBtn.setBackgroundColor(0xFF1976D2);
                playBtn.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                // The lambda captures this iteration's channel, so each button opens its own
                // stream.
                playBtn.setOnClickListener(v -> {
                    Intent intent = new Intent(this, PlayerActivity.class);
                    intent.putExtra("url", channel.getUrl());
                    intent.putExtra("name", channel.getName());
                    startActivity(intent);
                });

                rowLayout.addView(nameView);
                rowLayout.addView(playBtn);
                mainLayout.addView(rowLayout);
            }
        } else {
            // Shown for both a null list and an empty one.
            TextView noData = new TextView(this);
            noData.setText("\u26a0\ufe0f No channels available.");
            noData.setTextColor(Color.WHITE);
            noData.setTextSize(18);
            noData.setPadding(24, 24, 24, 24);
            mainLayout.addView(noData);
        }

        scrollView.addView(mainLayout);
        setContentView(scrollView);
    }
}
