package com.lansavik.modules.api.model;

import java.util.List;

/**
 * What sharing the launcher brings: banner, how often it was shared, the reward plans and the
 * share tools (filled from a second request).
 */
public class ShareInfo {

    public String bannerUrl;
    public int shareCount;
    public List<Plan> plans;
    public String tools;

    public static class Plan {
        public String title;
        public String subTitle;
    }
}
