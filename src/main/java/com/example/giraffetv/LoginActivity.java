/*
 * Lets the user enter an ID, remembers it in private SharedPreferences, and uses it to request
 * that user's channels. The saved ID prefills the field on the next launch. A tap with a non-blank
 * ID stores it and enqueues the channels call; a successful response with a body starts
 * ChannelListActivity carrying the list and the ID. Any other outcome only shows a toast and
 * leaves the user on this screen.
 */
package com.example.giraffetv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    EditText editTextId;
    Button loginButton;

    private static final String PREF_NAME = "GiraffePrefs";
    private static final String KEY_USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editTextId = findViewById(R.id.editTextId);
        loginButton = findViewById(R.id.loginButton);

        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Defaults to an empty string, so a first run leaves the field blank.
        String savedId = prefs.getString(KEY_USER_ID, "");

        if (!savedId.isEmpty()) {
            editTextId.setText(savedId);
        }

        loginButton.setOnClickListener(v -> {
            // Trimmed so an ID of only spaces counts as empty and surrounding spaces are neither
            // stored nor sent.
            String inputId = editTextId.getText().toString().trim();
            if (inputId.isEmpty()) {
                Toast.makeText(this, "Please enter ID", Toast.LENGTH_SHORT).show();
                return;
            }

            // Saved before the request, so the ID is remembered even if the call fails.
            prefs.edit().putString(KEY_USER_ID, inputId).apply();

            ChannelApi api = ApiClient.getRetrofit().create(ChannelApi.class);
            Call<ChannelResponse> call = api.getChannels(inputId);

            call.enqueue(new Callback<ChannelResponse>() {
                @Override
                public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {
                    // Retrofit delivers this callback on the main thread; a non-2xx status or an
                    // empty body falls through to the toast.
                    if (response.isSuccessful() && response.body() != null) {
                        Intent intent = new Intent(LoginActivity.this, ChannelListActivity.class);
                        // The list is copied into an ArrayList so it can travel as a Serializable
                        // intent extra. A body without a list passes none, and the list screen
                        // shows no channels.
                        List<Channel> channels = response.body().getChannels();
                        intent.putExtra("channels", channels != null ? new ArrayList<>(channels) : null);
                        intent.putExtra("user_id", inputId); // pass to next activity
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginActivity.this, "No channels found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ChannelResponse> call, Throwable t) {
                    // Network or conversion failures land here, with the exception message shown.
                    Toast.makeText(LoginActivity.this, "API error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
