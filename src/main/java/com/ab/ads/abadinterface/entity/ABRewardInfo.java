/*
 * A mutable reward description: the reward's name, amount and user id, a transaction id, and the
 * video's width, height and orientation. Width and height are ints here, unlike the float sizes in
 * ABAdSlot. Every field starts at null or 0, and extra can only be read.
 */
package com.ab.ads.abadinterface.entity;

/**
 * What a rewarded video pays and to whom, and how it is shown; sent as JSON with the reward request.
 */
public class ABRewardInfo {
    private String rewardName;
    private int rewardAmount;
    private String rewardUserId;
    private String extra;
    /**
     * Typed Object so that a String and a Map value are both stored unchanged. No getter reads it
     * in this class.
     */
    private Object transId;
    private int width;
    private int height;
    private int orientation;

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public String getRewardUserId() {
        return rewardUserId;
    }

    public void setRewardUserId(String rewardUserId) {
        this.rewardUserId = rewardUserId;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * The platforms hand the transaction id over as text or as a value out of a Map<String, Object>.
     */
    public void setTransId(Object transId) {
        this.transId = transId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
