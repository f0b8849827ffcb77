package org.dordanor.frame.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dordanor.frame.activtiy.PageNotFoundActivity;
import org.dordanor.frame.utils.ToastUtil;

/**
 * UI事件分发器
 *
 */
public class EventDispatcher {

    private static EventDispatcher dispatcher;
    private FragmentActivity homeActivity;
    private int homeContentId;
    private Fragment currFragment;
    /**
     * Maps a page name to a fully qualified class name, used for both Activities and Fragments.
     */
    public Map<String, String> mappings = new HashMap<>();
    private Context context;
    private static final String SCHEME_MOD = "mod";
    private static final String APP_NAME = "guard";
    private static final String ACTION_NAVI = "navi";
    private static final String ACTION_PAGE = "page";
    private static final String ACTION_MENU = "menu";

    private EventDispatcher(Context mcontext, UriMappings mapping) {
        this.mappings.put("page_not_found", PageNotFoundActivity.class.getName());
        this.context = mcontext;
        // Registry entries are merged after the default, so a registered page_not_found replaces
        // it. A null map leaves only the default.
        Map<String, String> maps = mapping.registMappings();
        if (maps != null) {
            mappings.putAll(maps);
        }
    }

    /**
     * 单例初始化
     *
     * @param mcontext
     * @param mapping
     */
    public static synchronized void init(Context mcontext,
                                         UriMappings mapping) {
        // Later calls keep the first instance, with its context and mappings.
        if (dispatcher == null) {
            dispatcher = new EventDispatcher(mcontext, mapping);
        }
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static EventDispatcher getInstance() {
        // Throws rather than returning null when init() has not run.
        if (dispatcher == null) {
            throw new RuntimeException(
                    "EventDispatcher is not initialized by init()");
        }
        return dispatcher;
    }

    /**
     * 事件分发
     *
     * @param uri
     * @param extra
     */
    public void dispatchEvent(String uri, Bundle extra) {
        // A null or empty URI is dropped with no effect.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The fragment parameters below are added to this Bundle, so callers may pass null.
        if (extra == null) {
            extra = new Bundle();
        }
        Uri parsedUri = Uri.parse(uri);
        String scheme = parsedUri.getScheme();
        // Only the mod scheme is handled. Any other scheme, or none, does nothing.
        if (SCHEME_MOD.equals(scheme)) {
            protocolJumpByMod(uri, extra, parsedUri);
        }
    }

    /**
     * MOD协议跳转
     *
     * @param uri
     * @param extra
     * @param parsedUri
     */
    private void protocolJumpByMod(String uri, Bundle extra, Uri parsedUri) {
        // 获取到authority部分
        String auth = parsedUri.getAuthority();

        if (!TextUtils.isEmpty(auth)) {
            // 参数处理
            String[] params = auth.split("#");
            // The authority must split into at least three parts on '_', or the indexing below
            // throws. For example, guard_page_share gives app guard, action page and page share,
            // while guard_page_my_share gives page my, because later parts are dropped.
            String[] auths = params[0].split("_");
            // 应用名
            String appname = auths[0];
            // 功能名
            String action = auths[1];
            // 页面名
            String page = auths[2];
            // 判断是否为自己家的协议
            if (!APP_NAME.equals(appname)) {
                // URIs that name another app are ignored.
                return;
            }
            // 参数处理，parsedUri传递过来的参数处理为bundle
            // Uri ends the authority at '#', so the parameters are read from the fragment as
            // key=value pairs joined by '@', e.g. "mod://guard_page_share#id=7@from=home".
            String fragment = parsedUri.getFragment();
            if (!TextUtils.isEmpty(fragment)) {
                String[] ps = fragment.split("@");
                for (String s : ps) {
                    // Each pair needs an '='. For a=b=c the value is b. Same-named keys already in
                    // extra are overwritten.
                    String[] key_value = s.split("=");
                    extra.putString(key_value[0], key_value[1]);
                }
            }

            // 调度事件目标
            if (ACTION_NAVI.equals(action)) {
                // The whole URI serves as the fragment tag, so two URIs that differ only in their
                // parameters create separate fragments.
                dispatcherNavi(uri, page, extra);
            } else if (ACTION_MENU.equals(action)) {
                // 菜单事件不做处理
            } else if (ACTION_PAGE.equals(action)) {
                // action is always "page" here, so it matters only as the lookup key when page is
                // empty.
                dispatcherPage(action, page, extra);
            }
        }
    }

    /**
     * 页面跳转
     *
     * @param action
     * @param page
     * @param extra
     */
    private void dispatcherPage(String action, String page, Bundle extra) {
        String className = null;
        String mappingKey = null;
        // An empty page name falls back to looking up the action name.
        if ("".equals(page)) {
            mappingKey = action;
        } else {
            mappingKey = page;
        }
        className = mappings.get(mappingKey);

        Intent intent = null;
        // A missing mapping and a class that cannot be loaded both open PageNotFoundActivity, so
        // intent is never null below.
        if (TextUtils.isEmpty(className)) {
            intent = new Intent(this.context, PageNotFoundActivity.class);
        } else {
            try {
                intent = new Intent(this.context, Class.forName(className));
            } catch (ClassNotFoundException e) {
                intent = new Intent(this.context, PageNotFoundActivity.class);
            }
        }
        intent.putExtras(extra);
        // The stored context need not be an Activity, and Android requires this flag when starting
        // an Activity from any other context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * 根据标示从fragment管理器查找fragment
     *
     * @param fragmentTag
     * @param page
     * @param extra
     */
    private void dispatcherNavi(String fragmentTag, String page, Bundle extra) {
        // homeActivity is null until setHomeSceen() is called.
        Fragment fragment = homeActivity.getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);

        FragmentTransaction trans = homeActivity.getSupportFragmentManager()
                .beginTransaction();
        // extra becomes the fragment's arguments only when the fragment is created. A fragment
        // that is already added does not receive the new parameters on later visits.
        if (fragment == null || !fragment.isAdded()) {
            String className = mappings.get(page);
            if (TextUtils.isEmpty(className)) {
                // An unmapped page falls back to whatever class is registered under
                // page_not_found.
                className = mappings.get("page_not_found");
            }
            fragment = Fragment.instantiate(homeActivity, className, extra);
            trans.add(homeContentId, fragment, fragmentTag);
        } else {
            // An existing fragment gets onResume() called directly, paired with the manual
            // onPause() on the fragment being hidden.
            fragment.onResume();
        }

        if (currFragment != null) {
            // The previous fragment is hidden, not removed, so it stays in the fragment manager
            // with its state.
            trans.hide(currFragment);
            currFragment.onPause();
        }

        // If the target is already current, it is hidden and shown in the same transaction and
        // ends up visible.
        currFragment = fragment;
        trans.show(currFragment);
        trans.commit();
    }

    /**
     * 获取单击事件监听器
     *
     * @param mod
     * @return
     */
    public static View.OnClickListener getClickListener(String mod) {
        return getClickListener(mod, null);
    }

    /**
     * 获取唯一标示的单击事件监听器
     *
     * @param mod
     * @param params
     * @return
     */
    public static View.OnClickListener getClickListener(String mod,
                                                        Bundle params) {
        // getInstance() runs when the listener is created, so creating one before init() throws.
        return getInstance().new KeyClickListener(mod, params);
    }

    /**
     * 底部tab按键响应事件
     *
     * @param context
     * @param key
     * @param limit
     * @return
     */
    public static View.OnClickListener getTabClickListener(final Context context, final String key, final String limit) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty limit enables the tab. Any other text is shown as a toast, and
                // selection and navigation are left unchanged.
                if (limit.equals("")) {
                    List<View> tabViews = MaterialReader.getInstance(context).getTabViews();
                    // Every tab is deselected first so that only the clicked view ends up
                    // selected.
                    for (int i = 0; i < tabViews.size(); i++) {
                        tabViews.get(i).setSelected(false);
                    }
                    v.setSelected(true);
                    SharedPreferences mPref = context.getSharedPreferences("sparkperform", Context.MODE_PRIVATE);
                    // Until fatigueTest is true in the sparkperform preferences, the eyesGuards
                    // tab is redirected to the naviFatigue page.
                    boolean value = mPref.getBoolean("fatigueTest", false);
                    if (!value && key.equals("mod://guard_navi_eyesGuards")) {
                        getInstance().dispatchEvent("mod://guard_navi_naviFatigue", null);
                    } else {
                        getInstance().dispatchEvent(key, null);
                    }

                } else {
                    ToastUtil.ToastShort(context, limit);
                }
            }
        };

    }

    /**
     * 单击事件监听器
     *
     */
    public class KeyClickListener implements View.OnClickListener {
        protected String key;
        protected Bundle args;

        public KeyClickListener(String key, Bundle args) {
            this.key = key;
            this.args = args;
        }

        @Override
        public void onClick(View view) {
            // Reads the static instance directly. It already existed when getClickListener built
            // this listener.
            dispatcher.dispatchEvent(key, args);
        }

    }

    /**
     * 设置Home场景Fragment容器和Activity
     *
     * @param frameAct
     * @param frameContentId
     */
    public void setHomeSceen(FragmentActivity frameAct, int frameContentId) {
        // Stores the references only. Nothing is added or shown until the first navi event.
        this.homeActivity = frameAct;
        this.homeContentId = frameContentId;
    }
}
