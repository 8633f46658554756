/*
 * Holds one play-time limit notice as a mutable bean: a numeric type and status, an optional page
 * URL, a title, a message and a closable flag. Nothing here checks the values: type and status
 * take any int, and unset strings stay null.
 */
package com.misarel.hei.adapter.entity;

/**
 * A play-time limit notice: type 3 is a web page, type 2 ends the app after the dialog.
 */
public class AntiAddictInfo {
    private int type;
    private String url;
    private String title;
    private String message;
    private int status;
    private boolean canClose;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCanClose() {
        return canClose;
    }


}
