package com.misarel.gsp.android;

import java.util.UUID;

/**
 * Facts of this app session.
 */
public class GspMetaInfo {
    private static final GspMetaInfo instance = new GspMetaInfo();
    /**
     * Made once when the class loads, so it changes only with a new process.
     */
    private final String sessionUuid = UUID.randomUUID().toString();

    public static GspMetaInfo getInstance() {
        return instance;
    }

    /** One id for the whole process, sent with every event. */
    public String getSessionUuid() {
        return sessionUuid;
    }
}
