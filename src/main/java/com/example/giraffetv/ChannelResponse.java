/*
 * Response wrapper whose channel list stays null unless populated.
 */
package com.example.giraffetv;

import java.util.List;

public class ChannelResponse {
    private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }
}
