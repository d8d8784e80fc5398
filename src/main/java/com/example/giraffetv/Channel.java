package com.example.giraffetv;

import java.io.Serializable;

/**
 * One channel of get_channels.php's answer. Serializable, so a list of them can travel as an
 * intent extra.
 */
public class Channel implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
