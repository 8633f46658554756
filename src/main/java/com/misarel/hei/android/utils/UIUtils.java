package com.misarel.hei.android.utils;

import android.app.Activity;
import android.app.Dialog;

import com.misarel.hei.base.ops.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A modal loading spinner per Activity.
 */
public class UIUtils {
    private static final Map<Activity, Dialog> dialogs = new WeakHashMap<>();

    public static void showLoadingDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || dialogs.containsKey(activity)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.misarel_view_loading);
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put(activity, dialog);
    }

    public static void hideLoadingDialog(Activity activity) {
        Dialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
