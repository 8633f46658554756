/*
 * Gives every channel adapter a set of lazily created function adapters for account, pay, share
 * and other areas. Each get*Adapter method asks the matching get*AdapterClass method for a class,
 * instantiates it once by reflection through its no-argument constructor, and caches it in a field
 * so later calls return the same object. Subclasses swap in their own implementations by
 * overriding the class methods, and supply login, payment and share type strings that
 * ChannelAdapterFactory registers as extra lookup keys.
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
import com.misarel.hei.android.utils.HeLog;

/**
 * 每个渠道的Adapter的基类：<br>
 * 渠道Adapter必须继承此类，默认情况下获取的是此类对应的各分支适配器,<br>
 *  对于各渠道：<br>
 * 如果该渠道的某个分支适配器有专门的分支适配器，则应重写Override相关的Class方法，返回正确的分支适配器Class。<br>
 */
public abstract class ChannelAdapterBase implements IAdapterFactory {

    /**
     * Cache fields, one per adapter kind; each stays null until its getter first succeeds in
     * creating an instance.
     */
    private AccountAdapterBase accountAdapter;
    private BasicAdapterBase basicAdapter;
    private CommunityAdapterBase communityAdapter;
    private ExtraAdapterBase extraAdapter;
    private PayAdapterBase payAdapter;
    private UIAdapterBase uiAdapter;
    private PushAdapterBase pushAdapterBase;
    private ShareAdapterBase shareAdapter;
    private AnalyticAdapterBase analyticAdapter;

    /**
     * 获取渠道分支Adapter所在的包名
     * @return 返回各渠道Adapter所在的包名，只有渠道名称!!!
     */
    public abstract String getClassName();

    /**
     * 获取渠道分渠道的名字
     * @return 返回渠道名字
     */
    public abstract String getChannelName();

    /**
     * 以逗号隔开表示的多登录,默认返回null
     * @return null
     */
    public String getLoginTypes(){
        // A non-empty comma-separated value such as "a,b" makes ChannelAdapterFactory register
        // this adapter under "a" and "b" as well as under its channel name; payment and share
        // types below are used the same way.
        return null;
    }

    /**
     * 以逗号隔开表示的多支付,默认返回null
     * @return null
     */
    public String getPaymentTypes(){
        return null;
    }

    /**
     * 以逗号隔开表示的分享,默认返回null
     * @return null
     */
    public String getShareTypes(){ return null; }

    /**
     * SDK的版本号,默认返回null
     * @return null
     */
    public String getSDKVersion() { return null; }

    /**
     * 是否有server端远程配置功能，默认返回false
     * @return false
     */
    public boolean getPaymentConfig() { return false; }

    /**
     * 是否使用本地价格，默认false
     * @return false
     */
    public boolean useLocalPrice() { return false; }

    /**
     * 获取账户适配器Class，如果子类有对应的分支Adapter，请重写此方法
     * @return Class
     */
    public Class<?> getAccountAdapterClass() {
        // The default class methods return the base classes themselves, so a channel that
        // overrides none of them gets plain base-class instances.
        HeLog.i("ChannelAdapterBase, get super Adapter -> Account");
        return AccountAdapterBase.class;
    }

    public Class<?> getBasicAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Basic");
        return BasicAdapterBase.class;
    }

    public Class<?> getCommunityAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Community");
        return CommunityAdapterBase.class;
    }

    public Class<?> getExtraAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Extra");
        return ExtraAdapterBase.class;
    }

    public Class<?> getPayAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Pay");
        return PayAdapterBase.class;
    }

    public Class<?> getPushAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Push");
        return PushAdapterBase.class;
    }

    public Class<?> getUIAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> UI");
        return UIAdapterBase.class;
    }

    public Class<?> getShareAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Share");
        return ShareAdapterBase.class;
    }

    public Class<?> getAnalyticAdapterClass(){
        HeLog.i("ChannelAdapterBase, get super Adapter -> Share");
        return AnalyticAdapterBase.class;
    }

    /**
     * 获取账户适配器,若子类有对应的分支Adapter，请重写getAccountAdapterClass()方法
     * @return Adapter
     */
    @Override
    public AccountAdapterBase getAccountAdapter() {
        try{
            if(accountAdapter==null){
                // newInstance needs an accessible no-argument constructor; if it throws, or the
                // cast fails because an override returned an unrelated class, the exception is
                // printed and null is returned, and since the field is still null the next call
                // tries again.
                accountAdapter = (AccountAdapterBase) this.getAccountAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return accountAdapter;
    }

    @Override
    public BasicAdapterBase getBasicAdapter() {
        try{
            if(basicAdapter==null){
                // Same lazy pattern as getAccountAdapter: the class method is consulted only while
                // the cache is empty, so a class method that returns different classes over time
                // affects only the first successful creation.
                basicAdapter = (BasicAdapterBase) this.getBasicAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return basicAdapter;
    }

    @Override
    public CommunityAdapterBase getCommunityAdapter() {
        try{
            if(communityAdapter==null){
                communityAdapter = (CommunityAdapterBase)this.getCommunityAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return communityAdapter;
    }

    @Override
    public ExtraAdapterBase getExtraAdapter() {
        try{
            if(extraAdapter==null){
                extraAdapter = (ExtraAdapterBase) this.getExtraAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return extraAdapter;
    }

    @Override
    public PayAdapterBase getPayAdapter() {
        try{
            if(payAdapter==null){
                payAdapter = (PayAdapterBase) this.getPayAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return payAdapter;
    }
    @Override
    public UIAdapterBase getUIAdapter() {
        try{
            if(uiAdapter==null){
                uiAdapter = (UIAdapterBase) this.getUIAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return uiAdapter;
    }

    @Override
    public PushAdapterBase getPushAdapter() {
        try{
            if(pushAdapterBase==null){
                pushAdapterBase = (PushAdapterBase) this.getPushAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns the cached push adapter, which is null while creation has not yet succeeded;
        // callers receive null rather than an exception.
        return pushAdapterBase;
    }

    @Override
    public ShareAdapterBase getShareAdapter() {
        try{
            if(shareAdapter==null){
                shareAdapter = (ShareAdapterBase) this.getShareAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return shareAdapter;
    }

    @Override
    public AnalyticAdapterBase getAnalyticAdapter() {
        try{
            if(analyticAdapter==null){
                // Created on first request like the others, using whatever class
                // getAnalyticAdapterClass returns.
                analyticAdapter = (AnalyticAdapterBase) this.getAnalyticAdapterClass().newInstance();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return analyticAdapter;
    }

}
