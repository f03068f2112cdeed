/*
 * Read-only description of one task. AdvertAdapter shows remark and reward_name in a row, and
 * hands id, type and url to the tap callback with the model.
 */
package com.rennolix.tjp.yunzhong.model.advert;

/**
 * One task: type 1 plays a rewarded video, any other opens its url.
 */
public class AdvertTaskModel {

    private int id;
    private int type;
    private String url;
    private String remark;
    private String reward_name;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public String getReward_name() {
        return reward_name;
    }
}
