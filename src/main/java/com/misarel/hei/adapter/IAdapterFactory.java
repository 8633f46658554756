/*
 * Declares the accessors through which a channel adapter hands out its feature adapters, one per
 * area such as account, pay, push, share or analytics. Each returns a function base type a channel
 * may subclass; nothing here fixes whether results are cached or may be null.
 */
package com.misarel.hei.adapter;

import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.adapter.function.AnalyticAdapterBase;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.adapter.function.CommunityAdapterBase;
import com.misarel.hei.adapter.function.ExtraAdapterBase;
import com.misarel.hei.adapter.function.PayAdapterBase;
import com.misarel.hei.adapter.function.PushAdapterBase;
import com.misarel.hei.adapter.function.ShareAdapterBase;
import com.misarel.hei.adapter.function.UIAdapterBase;

/**
 * The feature adapters a channel adapter hands out.
 */
public interface IAdapterFactory {
    AccountAdapterBase getAccountAdapter();

    BasicAdapterBase getBasicAdapter();

    CommunityAdapterBase getCommunityAdapter();

    ExtraAdapterBase getExtraAdapter();

    PayAdapterBase getPayAdapter();

    UIAdapterBase getUIAdapter();

    PushAdapterBase getPushAdapter();

    ShareAdapterBase getShareAdapter();

    AnalyticAdapterBase getAnalyticAdapter();
}
