/*
 * Collects the server endpoint URLs, each built by appending a PHP script name to one base
 * address. The base is read from the guard.server system property, with a built-in address as the
 * fallback. BASIC_URL is not a compile-time constant, so every URL is computed once when the class
 * initializes rather than inlined into callers. The property must therefore be set before any
 * field here is first used, and changing it later has no effect.
 */
package com.dalvenor.config;

public class BasicHttpUrls {
    /** 系统属性 guard.server 设置时替换服务器地址 */
    private final static String BASIC_URL = System.getProperty("guard.server", "http://203.0.113.10:8011/charity/");
    
    /**
     * 检查软件更新
     */
    public final static String CHECK_VERSION = BASIC_URL + "checkVersion.php";
    /**
     * 【接口】主页面banner：getFocus.php
     */
    public final static String HOME_BANNER = BASIC_URL + "getFocus.php";
    /**
     * 【接口】队友活动详情：getTeamInfo.php
     */
    public final static String GLASS_DETAIL = BASIC_URL + "getTeamInfo.php";
    /**
     * 【接口】偶遇守护弹窗详情：getMassageImg.php
     */
    public final static String GUARD_DETAIL = BASIC_URL + "getMassageImg.php";
    /**
     * 【接口】用户登录：login.php
     */
    public final static String LOGIN_USER = BASIC_URL + "login.php";
    /**
     * 【接口】用户注册：register.php
     */
    public final static String REGIST_USER = BASIC_URL + "register.php";
    /**
     * 【接口】链接：forget.php
     */
    public final static String FORGET_USER = BASIC_URL + "forget.php";
    /**
     * 【接口】获取验证码：getVertifyCode.php
     */
    public final static String REGIST_VERTIFY = BASIC_URL + "getVertifyCode.php";
    /**
     * 【接口】新闻列表：getActivity.php
     */
    public final static String LATEST_ACTIVITY = BASIC_URL + "getActivity.php";
    /**
     * 【接口】加入联保团队：choose.php
     */
    public final static String GLASS_CHOOSE = BASIC_URL + "choose.php";
    /**
     * 【接口】设置个人资料：getMyInfo.php
     */
    public final static String USER_INFO = BASIC_URL + "getMyInfo.php";
    /**
     * 【接口】我的联保团队列表：getMyContactlenses.php
     */
    public final static String MY_GLASS = BASIC_URL + "getMyContactlenses.php";
    /**
     * 【接口】添加联报团队：addContactlenses.php
     */
    public final static String ADD_GLASS = BASIC_URL + "addContactlenses.php";
    /**
     * 【接口】取消联盟：deleContactlenses.php
     */
    public final static String DEL_GLASS = BASIC_URL + "deleContactlenses.php";
    /**
     * 我的视频【接口】：getMyVideo.php
     */
    public final static String MY_VIDEO = BASIC_URL + "getMyVideo.php";
    /**
     * 我的钱包红包界面【接口】：getMyRedpocket.php
     */
    public final static String MY_WALLET = BASIC_URL + "getMyRedpocket.php";
    /**
     * 我的优惠券【接口】：getMyPrivilege.php
     */
    public final static String MY_COUPON = BASIC_URL + "getMyPrivilege.php";
    /**
     * 我的邀请【接口】：getMyInvite.php
     */
    public final static String MY_INVITE = BASIC_URL + "getMyInvite.php";
    /**
     * 【接口】线上验光：order.php
     */
    public final static String OPTOMETRY_ONLINE = BASIC_URL + "order.php";
    /**
     * 【接口】我的验光单：getMyOptometry.php
     */
    public final static String OPTOMETRY_ORDER = BASIC_URL + "getMyOptometry.php";
    
    /**
     * 【接口】获取分享信息：getshareInfo.php
     */
    public final static String SHARE_INFO = BASIC_URL + "getshareInfo.php";
    
    
}
