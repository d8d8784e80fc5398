/*
 * Retrofit endpoints fetching a user's channels and other links, each passing the ID as query
 * parameter id.
 */
package com.example.giraffetv;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChannelApi {
    @GET("get_channels.php")
    Call<ChannelResponse> getChannels(@Query("id") String userId);

    @GET("get_other_links.php")
    Call<OtherLinksResponse> getOtherLinks(@Query("id") String userId);
}
