/*
 * Shows clickable entries for a user's other links, fetched with the user ID passed from the
 * channel list. Without a usable ID the screen toasts and closes at once. Otherwise
 * fetchOtherLinks enqueues the request and, on success, appends one TextView per link into
 * linksContainer, each opening WebViewActivity with its link. Empty results, bad responses and
 * failures are all reported by showError as red text in the same container, so containerLayout
 * must be set before the fetch starts. The up arrow in the action bar simply finishes the
 * activity.
 */
package com.example.giraffetv;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherLinksActivity extends AppCompatActivity {

    private LinearLayout containerLayout;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_links);

        // Enable ActionBar Back Button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Back to Channels");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        userId = getIntent().getStringExtra("user_id");
        // Assigned before fetchOtherLinks runs, since both the response handler and showError add
        // views to it.
        containerLayout = findViewById(R.id.linksContainer);

        // Whitespace-only IDs are rejected here, along with null and empty ones.
        if (userId != null && !userId.trim().isEmpty()) {
            fetchOtherLinks();
        } else {
            Toast.makeText(this, "\u274c Invalid or missing user ID", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void fetchOtherLinks() {
        if (userId == null || userId.isEmpty()) {
            showError("\u274c Invalid or missing user ID");
            return;
        }

        ChannelApi api = ApiClient.getRetrofit().create(ChannelApi.class);
        Call<OtherLinksResponse> call = api.getOtherLinks(userId);

        call.enqueue(new Callback<OtherLinksResponse>() {
            @Override
            public void onResponse(Call<OtherLinksResponse> call, Response<OtherLinksResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<String> links = response.body().getLinks();
                    // A missing or empty list becomes an inline message, and the screen stays open.
                    if (links == null || links.isEmpty()) {
                        showError("\u26a0\ufe0f No links found for this user");
                        return;
                    }

                    // One text colour and one label serve every row, so rows differ only in the
                    // URL they open.
                    int colorPrimary = 0xFF64B5F6;

                    for (String link : links) {
                        TextView tv = new TextView(OtherLinksActivity.this);
                        tv.setText("\ud83d\udd17 Check PPPoE Live Usages ");
                        tv.setTextColor(colorPrimary);
                        tv.setTextSize(18);
                        tv.setPadding(32, 24, 32, 24);
                        tv.setClickable(true);

                        // The lambda captures this iteration's link, so each row opens its own
                        // URL.
                        tv.setOnClickListener(v -> {
                            Intent intent = new Intent(OtherLinksActivity.this, WebViewActivity.class);
                            intent.putExtra("url", link);
                            startActivity(intent);
                        });

                        containerLayout.addView(tv);
                    }
                } else {
                    showError("\u274c No response or empty body");
                }
            }

            @Override
            public void onFailure(Call<OtherLinksResponse> call, Throwable t) {
                showError("\u274c API call failed: " + t.getMessage());
            }
        });
    }

    /**
     * Appends rather than replaces, so messages stack below any earlier views in the container.
     */
    private void showError(String message) {
        TextView error = new TextView(this);
        error.setText(message);
        error.setTextColor(0xFFFF4444);
        error.setPadding(24, 24, 24, 24);
        containerLayout.addView(error);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the activity below this one on the back stack.
        finish();  // Go back to previous screen
        return true;
    }
}
