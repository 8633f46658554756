/*
 * Maps each analytics region to its default collector URL, used unless dcHost overrides it; TW and
 * OVERSEA share one collector, and TEST alone uses plain HTTP.
 */
package com.misarel.gsp.android.dc.model;

/**
 * The analytics (DC) region, with its default collector URL.
 */
public enum DcServerNode {
    CN("https://dc-cn.gamesdk.example/"),
    TW("https://dc-us.gamesdk.example/"),
    KO("https://dc-kr.gamesdk.example/"),
    SG("https://dc-sg.gamesdk.example/"),
    OVERSEA("https://dc-us.gamesdk.example/"),
    TEST("http://dc-test.gamesdk.example/");

    private final String dcUrl;

    DcServerNode(String dcUrl) {
        this.dcUrl = dcUrl;
    }

    public String getDcUrl() {
        return dcUrl;
    }
}
