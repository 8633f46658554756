/*
 * Base URLs for the login, payment and push services, grouped by region, with separate test hosts.
 * LOGIN_TW and LOGIN_OVERSEA share one host, as do PUSH_TW and PUSH_OVERSEA. Payment has only CN
 * and OVERSEA entries plus a test host, and its public URLs include a "v1.2/" path.
 */
package com.misarel.hei.android.constants;

public class HeSDKHostConst {

    //外网get
    public static final String LOGIN_CN = "https://login-cn.example/";
    public static final String LOGIN_SG = "https://login-sg.example/";
    public static final String LOGIN_KO = "https://login-kr.example/";
    public static final String LOGIN_TW = "https://login-us.example/";
    public static final String LOGIN_OVERSEA = "https://login-us.example/";
    //内网测试环境
    public static final String LOGIN_TEST = "http://login-test.example/";


    //外网云计费
    public static final String PAYMENT_CN = "https://pay-cn.example/v1.2/";
    public static final String PAYMENT_OVERSEA = "https://pay-global.example/v1.2/";
    //内网测试环境
    public static final String PAYMENT_TEST = "http://pay-test.example:8090/";

    /** PUSH环境*/
    public static final String PUSH_CN = "https://push-cn.example/";
    public static final String PUSH_SG = "https://push-sg.example/";
    public static final String PUSH_KO = "https://push-kr.example/";
    public static final String PUSH_TW = "https://push-us.example/";
    public static final String PUSH_OVERSEA = "https://push-us.example/";
    //内网测试环境
    public static final String PUSH_TEST = "http://push-test.example";
}
