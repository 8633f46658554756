/*
 * Walks the app's launch chain and prints each screen. It starts StandInServer, resolves the
 * launcher activity from the manifest, then loops. Each turn builds the activity from the current
 * intent and idles the main looper up to three seconds until that screen starts another one. It
 * then prints the visible view tree and any showing dialog, and follows the new intent. On the
 * privacy page the "agree" property can accept for the player. The loop ends when a screen starts
 * nothing. print walks the views depth first and skips invisible subtrees.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * The app's start, under Robolectric (the Android host here), with the stand-in server running:
 * the manifest's application, then the launcher activity and each activity that one starts in
 * turn, printing what each screen shows. Run it as the README says; "-Dagree=true" accepts the
 * privacy page so the game activity starts too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // The server is running before any screen is built.
        StandInServer.start();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match and throws IndexOutOfBoundsException if the
        // manifest declares none.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The same intent gets an explicit component, so the first screen is built from a real
        // launcher intent.
        Intent next = launch.setClassName(launch.getPackage(), launchers.get(0).activityInfo.name);
        while (next != null) {
            // setup runs create, start, resume and makes the window visible before any idling.
            Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // let the screen settle as a player would see it, one second at a time
            Intent started = null;
            // Stops at the first start, and after at most three seconds: a screen that starts its
            // next one after 1.5 seconds is caught on the second pass.
            for (int second = 0; second < 3 && started == null; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                started = shadowOf(activity).getNextStartedActivity();
            }
            System.out.println();
            System.out.println("screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "  ");
            // The latest dialog may belong to an earlier screen, so it is printed only while still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  dialog:");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            // Boolean.getBoolean reads the system property "agree"; the page is accepted only if
            // nothing started by itself.
            if (started == null && activity instanceof PremissionSplashActivity && Boolean.getBoolean("agree")) {
                System.out.println("  (the player agrees)");
                ((PremissionSplashActivity) activity).OnAgree(null);
                started = shadowOf(activity).getNextStartedActivity();
            }
            // A null start ends the loop.
            next = started;
        }
        System.out.println();
        System.out.println("no further screen started");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name an explicit component, or getComponent returns null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible views: their kind, id, and text or image. */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up; getResourceEntryName throws for ids without a resource
        // name, and that exception is caught.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                // a framework id without a name
            }
        }
        // Empty text is left out, so a blank TextView prints as its kind and id only.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ImageView image = (ImageView) view;
            // Intrinsic sizes are -1 for drawables without one, so such images print as [image
            // -1x-1].
            line.append(" [image ").append(image.getDrawable().getIntrinsicWidth()).append('x')
                    .append(image.getDrawable().getIntrinsicHeight()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Children print two spaces deeper than their parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
