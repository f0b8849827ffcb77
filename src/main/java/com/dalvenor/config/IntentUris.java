package com.dalvenor.config;

/**
 * Many names here, such as GUARD_DETAIL, MY_WALLET, FATIGUE_RESULT and GUARD_FINISH, also exist in
 * BasicHttpUrls or GuardSettings. Those hold URLs or preferences instead, so referring to them by
 * class avoids mixing them up.
 */
public interface IntentUris {
    
    // 登陆相关
    public static final String HOME_TAB = "mod://guard_page_homeTab";
    public static final String USER_LOGIN = "mod://guard_page_userLogin";
    public static final String USER_REGIST = "mod://guard_page_userRegist";
    public static final String USER_FORGET = "mod://guard_page_userForget";
    public static final String WEBVIEW_HTML = "mod://guard_page_webView";
    
    // Tab主页面
    public static final String NAVI_HOME = "mod://guard_navi_naviHome";
    /**
     * The tab targets use the guard_navi_ prefix, while standalone pages use guard_page_.
     */
    public static final String NAVI_FATIGUE = "mod://guard_navi_naviFatigue";
    public static final String NAVI_FOUND = "mod://guard_navi_naviFound";
    public static final String NAVI_GLASS = "mod://guard_navi_naviGlass";
    public static final String NAVI_MINE = "mod://guard_navi_naviMine";
    
    // 首页部分
    public static final String APP_UPDATE = "mod://guard_page_appUpdate";
    public static final String EYES_GUARD = "mod://guard_page_eyesGuard";
    public static final String FATIGUE_RESULT = "mod://guard_page_fatigueResult";
    public static final String GUARD_FINISH = "mod://guard_page_guardFinish";
    /**
     * EyesGuardFragment opens this with an int "id" extra holding the tapped row's index, from 0
     * to 9.
     */
    public static final String GUARD_DETAIL = "mod://guard_page_guardDetail";
    
    // 发现部分
    public static final String INVITE_EARN = "mod://guard_page_inviteEarn";
    /**
     * This name begins with NAVI but its URI uses the guard_page_ prefix.
     */
    public static final String NAVI_FATIGUES = "mod://guard_page_naviFatigues";
    public static final String PLAY_VIDEO = "mod://guard_page_playVideo";
    
    // 视界部分
    public static final String NAVI_EYES = "mod://guard_navi_naviEyes";
    /**
     * The URI ends in "eyesGuards", not the constant's own name.
     */
    public static final String NAVI_GUARD = "mod://guard_navi_eyesGuards";
    public static final String LATEST_ACTIVITY = "mod://guard_page_latestActivity";
    public static final String OFFLINE_SHOP = "mod://guard_page_offlineShop";
    
    // 设置详情
    public static final String GLASS_SELECT = "mod://guard_page_glassSelect";
    public static final String ADD_GLASS = "mod://guard_page_addGlass";
    public static final String MY_GLASS = "mod://guard_page_myGlass";
    public static final String OPTOMETRY_ONLINE = "mod://guard_page_optometryOnline";
    /**
     * OPTOMETRY_ONLINE and OPTOMETRY_ORDER are the page targets here; BasicHttpUrls has separate
     * endpoint URLs with the same names.
     */
    public static final String OPTOMETRY_ORDER = "mod://guard_page_optometryOrder";
    public static final String OPTOMETRY_DETAIL = "mod://guard_page_optometryDetail";
    public static final String USER_DETAIL = "mod://guard_page_userDetail";
    public static final String MY_WALLET = "mod://guard_page_myWallet";
    public static final String MY_COUPON = "mod://guard_page_myCoupon";
    public static final String MY_VIDEO = "mod://guard_page_myVideo";
    public static final String MY_INVITE = "mod://guard_page_myInvite";
    public static final String ABOUT_US = "mod://guard_page_aboutUs";
    /**
     * The URI ends in "share", not in the constant's own name.
     */
    public static final String SHARE_APP = "mod://guard_page_share";
    

}
