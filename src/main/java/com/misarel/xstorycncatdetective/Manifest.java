/*
 * Exposes the KW_SDK_BROADCAST permission name as a string constant inside a nested permission
 * class.
 */
package com.misarel.xstorycncatdetective;

public final class Manifest {
    public static final class permission {
        public static final String KW_SDK_BROADCAST="com.misarel.xstorycncatdetective.permission.KW_SDK_BROADCAST";
    }
}
