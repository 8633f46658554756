/*
 * Supplies default channel UI behaviour that subclasses override. The has-queries return false,
 * isShowHeLogo returns true, the action methods do nothing, and the splash getters return empty
 * strings. Only showChannelLogo does real work: it paints the container white and fills it with a
 * drawable looked up by name.
 */
package com.misarel.hei.adapter.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.misarel.hei.adapter.callback.ChannelSDKCallback;
import com.misarel.hei.android.utils.RR;

public class UIAdapterBase {

	public String getSplashScaleType() {
		return "";
	}

	public String getSplashBackgroundColor() {
		return "";
	}

    public boolean hasCommunity() {
        return false;
    }

    public void openCommunity(Activity activity, ChannelSDKCallback callback) {
    }

    public boolean hasAppUpdate() {
        return false;
    }

    public void appUpdate(Activity activity) {
    }

    public boolean hasMoreGame() {
        return false;
    }

    public void moreGame(Activity activity) {
    }

    public boolean hasReview() {
        return false;
    }

    public void openReview(Activity activity) {
    }

    public void exit(Activity activity, ChannelSDKCallback callback) {
    }

    public boolean hasExit() {
        return false;
    }

    /**
     * 是否显示欢聚logo
     */
    public boolean isShowHeLogo(Context context) {
        // Unlike the other flag methods this default is true, so the logo check passes unless a
        // subclass overrides it.
        return true;
    }

    /**
     * 显示欢聚logo
     */
    public void showMisaRelLogo(Activity activity, FrameLayout container) {
    }

    /**
     * 是否显示渠道闪屏
     */
    public boolean hasChannelSplash() {
        return false;
    }

    public void showChannelLogo(Activity activity, FrameLayout container, String name) {
        FrameLayout frameLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(containerParam);
        frameLayout.setBackgroundColor(Color.WHITE);

        ImageView image = new ImageView(activity);
        // The container itself is painted white, so any area the image leaves uncovered shows
        // white.
        container.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        image.setLayoutParams(params);
        // FIT_XY stretches the drawable to fill both width and height, ignoring its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // The resource id is resolved from the name string through RR.drawable rather than a
        // compile-time R reference.
        image.setImageResource(RR.drawable(activity, name));


        // Only the image is added to the container, with match-parent params so it fills the
        // container.
        container.addView(image);
    }
}
