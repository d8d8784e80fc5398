package com.example.giraffetv;

import java.util.List;

/**
 * get_other_links.php's answer: {"links":["…","…"]}.
 */
public class OtherLinksResponse {
    private List<String> links;

    public List<String> getLinks() {
        return links;
    }
}
