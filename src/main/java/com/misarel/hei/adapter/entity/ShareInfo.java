/*
 * Holds one share request as a mutable bean: image path, text, title, target URL and the ShareType
 * destination. Every field starts null.
 */
package com.misarel.hei.adapter.entity;

import com.misarel.hei.adapter.constants.ShareType;

/**
 * What to share and where.
 */
public class ShareInfo {
    private String imgPath;
    private String shareText;
    private String shareTitle;
    private String targetUrl;
    /**
     * One destination per object, so sharing to two targets needs two ShareInfo instances.
     */
    private ShareType shareType;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }


}
