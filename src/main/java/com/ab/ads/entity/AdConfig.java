/*
 * Read-only view of a placement's traffic settings: a global switch, overall and default timeouts,
 * and a list of Channel entries, each with its own platform type, timeout, union placement id and
 * flags. Timeouts are strings, so callers must parse them and handle null or non-numeric text.
 */
package com.ab.ads.entity;

import java.util.List;
import java.util.Map;

/**
 * 远程下发的广告位流量配置（由 Gson 读入，字段名即 JSON 的键名）
 */
public class AdConfig {
    private boolean flow_switch;
    private String total_time_out_sd;
    private String time_out_sd;
    private List<Channel> channels;
    /**
     * Raw untyped Map and the only field with a setter, so it can be replaced after parsing; its
     * keys and values are not checked here.
     */
    private Map methods;

    public static class Channel {
        private boolean select;
        private int platform_type;
        private String time_out_sd;
        private String union_place_id;
        private boolean review_status;

        public boolean isSelect() {
            return select;
        }

        public int getPlatform_type() {
            return platform_type;
        }

        public String getTime_out_sd() {
            return time_out_sd;
        }

        public String getUnion_place_id() {
            return union_place_id;
        }

        public boolean isReview_status() {
            return review_status;
        }
    }

    public boolean isFlow_switch() {
        return flow_switch;
    }

    public String getTotal_time_out_sd() {
        return total_time_out_sd;
    }

    public String getTime_out_sd() {
        return time_out_sd;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public Map getMethods() {
        return methods;
    }

    public void setMethods(Map methods) {
        this.methods = methods;
    }
}
