package com.misarel.hei.android.permissions;

import java.util.List;

/**
 * The answer to a permission request.
 */
public interface OnPermission {
    /** Some or all were granted; all tells which. */
    void hasPermission(List<String> granted, boolean all);

    /** Some were denied; never is true when the player chose not to be asked again. */
    void noPermission(List<String> denied, boolean never);
}
