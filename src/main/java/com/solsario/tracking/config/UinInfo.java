/*
 * Holds a user's numeric uin, region and channel name, set only in the constructor. Tracking sends
 * all three with register and every role report.
 */
package com.solsario.tracking.config;

public class UinInfo {

    //用户id
    private int uin;

    //区域id
    private int region;

    //渠道
    private String channelName;

    public UinInfo(int uin, int region, String channelName) {
        this.uin = uin;
        this.region = region;
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getRegion() {
        return region;
    }

    public int getUin() {
        return uin;
    }

}
