package com.misarel.hei.base.volley;

public final class R {
    private R() {
    }
}
