/*
 * Builds the bottom tab bar from a TabBarMaterial inside a container view and keeps each tab view
 * so click handlers can clear the selection. One shared instance keeps the context from the first
 * getInstance() call, the container from setTabContainer(), and the tab view list.
 * setTabContainer() must come before readerTabs(). Tab click listeners come from EventDispatcher,
 * so it must be initialized before readerTabs() ends, because the final default click already
 * dispatches. onDistory() empties the list and drops the instance.
 */
package org.dordanor.frame.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.dordanor.frame.type.TabBarMaterial;
import org.dordanor.frame.type.TabItemMaterial;
import org.dordanor.frame.utils.DeviceUtil;
import org.dordanor.frame.view.TabCellView;

/**
 * 界面材质读取器
 *
 */
public class MaterialReader {

    private static MaterialReader reader;
    private Context context;
    private List<View> tabViews = new ArrayList<View>();
    private ViewGroup tabContainer;

    private MaterialReader(Context mcontext) {
        this.context = mcontext;
    }

    /**
     * The context argument is used only when the instance is first created. Later calls return the
     * existing reader.
     */
    public static synchronized MaterialReader getInstance(Context mcontext) {
        if (reader == null) {
            reader = new MaterialReader(mcontext);
        }
        return reader;
    }

    public void setTabContainer(ViewGroup tabLayout) {
        this.tabContainer = tabLayout;
    }

    /**
     * 获取底部tab按键对象
     *
     * @return
     */
    public List<View> getTabViews() {
        return tabViews;
    }

    /**
     * 根据素材设置动态渲染底部标签界面
     *
     * @param tabMat
     */
    public void readerTabs(TabBarMaterial tabMat) {
        String backColor = tabMat.getBackColor();
        int backImg = tabMat.getBackImgId();
        // A colour string takes priority over a background resource. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse.
        if (!TextUtils.isEmpty(backColor)) {
            tabContainer.setBackgroundColor(Color.parseColor(backColor));
        } else if (backImg > 0) {
            tabContainer.setBackgroundResource(backImg);
        }
        int hight = tabMat.getHight();
        // 设置tab标签高
        if (hight > 0) {
            ViewGroup.LayoutParams layparam = tabContainer.getLayoutParams();
            // hight is in dp and is converted to pixels. The container must already have layout
            // params, as it does once inflated inside a parent.
            layparam.height = DeviceUtil.dp2px(hight);
            tabContainer.setLayoutParams(layparam);
        }
        // 设置items
        List<TabItemMaterial> tabItems = tabMat.getItems();
        for (int j = 0; j < tabItems.size(); j++) {
            TabItemMaterial item = tabItems.get(j);
            TabCellView tabView = new TabCellView(context);
            // 设置Label文本
            if (!TextUtils.isEmpty(item.getText())) {
                tabView.setLableText(item.getText());
            }
            // 设置Label字体大小
            if (item.getTextSize() > 0) {
                tabView.setLableSize(item.getTextSize());
            }
            // 设置Label字体颜色
            if (item.getTextColor() > 0) {
                tabView.setLableColor(item.getTextColor());
            }
            // 设置icon未选中时图标资源
            if (item.getImgStatus() > 0) {
                tabView.setIconRes(item.getImgStatus());
            }
            // 设置icon大小
            if (item.getImagHeight() > 0 && item.getImgWidth() > 0) {
                tabView.setIconSize(item.getImgWidth(), item.getImagHeight());
            }
            // 设置背景
            if (item.getTabBack() > 0) {
                tabView.setBackgroundResource(item.getTabBack());
            }
            // 设置布局属性
            LinearLayout.LayoutParams laytab = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.FILL_PARENT);
            laytab.gravity = Gravity.CENTER;
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            laytab.weight = 1.0f;
            laytab.topMargin = 2;
            // The 2-pixel gap goes between tabs only, not after the last one.
            if (j < tabItems.size() - 1) {
                laytab.rightMargin = 2;
            }
            // 绑定点击事件
            tabView.setOnClickListener(EventDispatcher.getTabClickListener(context, item.getUri(), item.getLimit()));
            // 添加到tabViewslist
            tabViews.add(tabView);
            // 将tab添加到底部布局中
            tabContainer.addView(tabView, laytab);
        }
        // defIndex is 1-based: the default 1 clicks tabViews.get(0), and 3 clicks the third tab.
        // The click runs the tab listener, which selects the tab and dispatches its URI.
        tabViews.get(tabMat.getDefIndex()-1).performClick();
    }


    public void onDistory(){
        tabViews.clear();
        // Clearing the static reference lets the next getInstance() build a new reader with a
        // fresh context.
        this.reader=null;
    }
}
