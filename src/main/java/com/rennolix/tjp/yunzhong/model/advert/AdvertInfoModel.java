/*
 * Read-only holder with no setters or constructor, so each field stays null unless a JSON parser
 * fills it.
 */
package com.rennolix.tjp.yunzhong.model.advert;

import java.util.List;

/**
 * The task centre: its information text and its tasks.
 */
public class AdvertInfoModel {

    private String information;
    private List<AdvertTaskModel> task;

    public String getInformation() {
        return information;
    }

    public List<AdvertTaskModel> getTask() {
        return task;
    }
}
