/*
 * Builds the bottom-tab pager from a list of tab configurations. The constructor fills the titles,
 * selector icons and fragments for each tab. Pop-up tabs get a tab view but no fragment, so tab
 * positions and fragment indexes differ, and fragmentIndexMap links the two. getItem and getCount
 * work in fragment indexes, while getCustomView and resetAppTheme work in tab positions.
 * getCustomView sizes each normal tab from the stored font scale and can use cached bitmaps for
 * four known page codes; resetAppTheme later reapplies icons and text colors on an existing
 * TabLayout.
 */
package com.zennomex.mainlibrary.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.zennomex.baselibrary.bean.HippiusConfig;
import com.zennomex.baselibrary.config.Hippius;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.fragment.BaseFragment;
import com.zennomex.baselibrary.fragment.ErrorFragment;
import com.zennomex.baselibrary.net.cache.ACache;
import com.zennomex.baselibrary.utils.GlobalConfigUtils;
import com.zennomex.baselibrary.utils.LogUtils;
import com.zennomex.baselibrary.utils.StringUtils;
import com.zennomex.baselibrary.utils.Utils;
import com.zennomex.mainlibrary.FragmentProvider;
import com.zennomex.mainlibrary.R;
import com.zennomex.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 辅助创建FragmentViewPager以及TabLayout的各个TAB页面
 */
public class TabPageAdapter extends FragmentPagerAdapter {

    private static final String TAG = "TabPageAdapter";

    //当前的页面数目
    private int pageNum;

    //弹出式页面使用大图标布局时的位置标识
    private static final String PAGE_LOCATION_BIG = "big";

    //底部导航栏各Tab图标的选择器资源名称
    private static final String[] tabIconSelector = {
            "main_tab_a_selector",
            "main_tab_b_selector",
            "main_tab_c_selector",
            "main_tab_d_selector",
            "main_tab_e_selector",
            "main_tab_f_selector"};

    //弹出式页面图标位置，非 "big" 时使用小图标布局
    private static final String[] tabIconLocation = {"null", "null", "null", "null", "null", "null"};

    //弹出式图标
    private static final String[] tabPopIcon = {
            "main_tab_a_pop",
            "main_tab_b_pop",
            "main_tab_c_pop",
            "main_tab_d_pop",
            "main_tab_e_pop",
            "main_tab_f_pop"};

    private Context mContext;

    //所有的Fragment
    private BaseFragment[] fragments;

    //所有页面的名称
    private String[] pageTitles;

    //所有页面的图标
    private Drawable[] pageIcons;

    /**
     * Maps a tab position, written as a decimal string, to the index of its fragment in fragments;
     * pop-up tabs have no entry. For example, tabs native, pop-up and online give "0"→0 and "2"→1.
     */
    private HashMap<String, Integer> fragmentIndexMap;

    private ColorStateList tabTextColor;

    /**
     * Tab configurations in tab order. Every per-tab array in this class is indexed by position in
     * this list.
     */
    private ArrayList<HippiusConfig.Function> tabConfigs;

    public TabPageAdapter(Context context,
                          FragmentManager fragmentManager,
                          ArrayList<HippiusConfig.Function> tabConfigs) {
        super(fragmentManager);
        mContext = context;
        tabTextColor = mContext.getResources().getColorStateList(R.color.main_tab_text_selector);
        // pageNum and tabConfigs must be set before the init calls, which read both. A null list
        // fails here on size().
        pageNum = tabConfigs.size();
        this.tabConfigs = tabConfigs;
        fragmentIndexMap = new HashMap<>();

        initTitles();
        initPageIcons();
        initFragments();
    }

    private void initTitles() {
        pageTitles = new String[pageNum];
        for (int i = 0; i < pageNum; i++) {
            // Titles come from string resources named by tab position, pop-up tabs included; for
            // example, the third tab uses main_tabs_lang_2.
            pageTitles[i] = Utils.getString("main_tabs_lang_" + i, mContext);
        }
    }

    private void initPageIcons() {
        pageIcons = new Drawable[pageNum];
        for (int i = 0; i < pageNum; i++) {
            // Each tab takes the selector name at its own position, and that array has six
            // entries.
            pageIcons[i] = Utils.getDrawable(tabIconSelector[i], mContext);
        }
    }

    /**
     * 根据页面类型（native、online、rn、offline、flutter）创建各Tab的Fragment，
     * 弹出式页面不创建Fragment。
     */
    private void initFragments() {
        //避免越界不得不进行的两个判断条件，一个用于判断是否到达最后的Fragment，一个判断循环是否结束
        int pageTagNum = -1;
        // fragments has one slot per tab whose pop-page flag is 0. pageTagNum advances with each
        // tab and steps back on pop-up tabs, so it always points at the next free slot; in the
        // example above, tabs 0 and 2 land in slots 0 and 1.
        fragments = new BaseFragment[getFragmentNum()];
        for (int i = 0; i < pageNum; i++) {
            pageTagNum++;
            // Stops once every slot is filled, so no index past the array end is written.
            if (pageTagNum >= getFragmentNum()) {
                return;
            }
            // A pop-up tab undoes the increment, so the next real tab reuses this slot.
            if (tabConfigs.get(i).getIsPopPage() == 1) {
                pageTagNum--;
            } else {

                //原生
                if ("native".equals(tabConfigs.get(i).getPageType())) {
                    // A native tab without extras looks up the empty route path.
                    String path = tabConfigs.get(i).getExtra() != null ? tabConfigs.get(i).getExtra().getRoutePath() : "";
                    fragments[pageTagNum] = FragmentProvider.getInstance().getFragmentByRoute(path);
                }
                //在线
                else if ("online".equals(tabConfigs.get(i).getPageType())) {
                    // Online and offline tabs both become home-page web fragments that carry the
                    // tab's page code, display name and any launch args matched by getWebArgs.
                    fragments[pageTagNum] = WebViewFragment.newInstance(tabConfigs.get(i).getExtra().getOnlineUrl());
                    ((WebViewFragment) fragments[pageTagNum]).setHomePage(true);
                    ((WebViewFragment) fragments[pageTagNum]).setMenuInfo(tabConfigs.get(i).getPageCode(), tabConfigs.get(i).getParams().getDisplayName());
                    ((WebViewFragment) fragments[pageTagNum]).setArgs(getWebArgs(tabConfigs.get(i).getPageCode()));
                }
                //RN
                else if ("rn".equals(tabConfigs.get(i).getPageType())) {
                    //路由管理
                    BaseFragment rnFragment = (BaseFragment) ARouter.getInstance().build("/reactnative/reactnativefragment").navigation();
                    Bundle reactNativeBundle = new Bundle();
                    // The bundle path is prefixed with the tab position; for example, tab 3 with
                    // path index.bundle gives 3/index.bundle.
                    reactNativeBundle.putString("js_bundle_file", i + "/" + tabConfigs.get(i).getExtra().getResourceAndroidPath());
                    reactNativeBundle.putString("start_component", tabConfigs.get(i).getExtra().getResourceAndroidName());
                    // If routing yields no fragment, an ErrorFragment fills the slot so that it is
                    // not left empty.
                    if (rnFragment != null) {
                        rnFragment.setArguments(reactNativeBundle);
                        fragments[pageTagNum] = rnFragment;
                    } else {
                        //error fragment
                        fragments[pageTagNum] = ErrorFragment.newInstance();
                    }
                }
                //本地
                else if ("offline".equals(tabConfigs.get(i).getPageType())) {
                    String url = "file:///android_asset/" + i + "/" + tabConfigs.get(i).getExtra().getResourcePath();
                    fragments[pageTagNum] = WebViewFragment.newInstance(url);
                    ((WebViewFragment) fragments[pageTagNum]).setHomePage(true);
                    ((WebViewFragment) fragments[pageTagNum]).setMenuInfo(tabConfigs.get(i).getPageCode(), tabConfigs.get(i).getParams().getDisplayName());
                    ((WebViewFragment) fragments[pageTagNum]).setArgs(getWebArgs(tabConfigs.get(i).getPageCode()));
                }
                //flutter
                else if ("flutter".equals(tabConfigs.get(i).getPageType())) {
                    BaseFragment flutterFragment = (BaseFragment) ARouter.getInstance().build("/flutter_module_code/main").navigation();
                    Bundle flutterBundle = new Bundle();
                    HippiusConfig.FunctionExtras extra = tabConfigs.get(i).getExtra();
                    // The Flutter route and Dart entry are passed on exactly as given in the tab's
                    // extras.
                    flutterBundle.putString("flutterRoute", extra.getFlutterRoute());
                    flutterBundle.putString("flutterDartEntry", extra.getFlutterDartEntry());
                    // Same fallback as the RN case: a missing routed fragment is replaced by an
                    // ErrorFragment.
                    if (flutterFragment != null) {
                        flutterFragment.setArguments(flutterBundle);
                        fragments[pageTagNum] = flutterFragment;
                    } else {
                        //error fragment
                        fragments[pageTagNum] = ErrorFragment.newInstance();
                    }
                }
                //记录Tab位置与Fragment下标的对应关系
                fragmentIndexMap.put(String.valueOf(i), pageTagNum);
            }
        }
    }

    /**
     * Returns launch args only when the app was opened by a stored scheme URI with t=submenu whose
     * menucode equals this tab's page code. For example, ?t=submenu&menucode=news&args=x gives x
     * for page code news; any other case, including no stored URI, gives null.
     */
    private String getWebArgs(String pageCode) {
        Uri uri = (Uri) Hippius.getConfig("scheme_open_app");
        if (uri != null && "submenu".equals(uri.getQueryParameter("t"))) {
            String menuCode = uri.getQueryParameter("menucode");
            if (menuCode != null && menuCode.equals(pageCode)) {
                return uri.getQueryParameter("args");
            }
        }
        return null;
    }

    /**
     * Counts the tabs whose pop-page flag is exactly 0. This count sizes fragments and sets the
     * stopping point in initFragments.
     */
    private int getFragmentNum() {
        int num = 0;
        if (tabConfigs != null && tabConfigs.size() > 0) {
            for (HippiusConfig.Function tabConfig : tabConfigs) {
                if (tabConfig.getIsPopPage() == 0) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 根据Tab位置获取对应Fragment的下标
     *
     * @param tabPosition Tab位置
     * @return 真实位于Fragment列表中的编号，不存在时返回-1
     */
    public int getPageCurrentIndex(String tabPosition) {
        // Keys are tab positions as strings, so a caller passes String.valueOf(position). Unknown
        // and pop-up positions give -1.
        if (fragmentIndexMap != null && fragmentIndexMap.containsKey(tabPosition)) {
            return fragmentIndexMap.get(tabPosition);
        } else {
            return -1;
        }
    }

    /**
     * Returns the tab position of the first config with this page code, not a fragment index;
     * getPageCurrentIndex converts it. A null pageCode throws here when the list is not empty.
     */
    public int getPageIndex(String pageCode) {
        if (tabConfigs != null && tabConfigs.size() > 0) {
            for (int i = 0; i < tabConfigs.size(); i++) {
                if (pageCode.equals(tabConfigs.get(i).getPageCode())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * @param i Fragment编号
     * @return 对应的Fragment
     */
    @Override
    public Fragment getItem(int i) {
        // i is a fragment index, not a tab position.
        return fragments[i];
    }

    /**
     * @return Fragment数目
     */
    @Override
    public int getCount() {
        // Counts only tabs that were given a fragment slot, which matches the fragments actually
        // assigned.
        return fragmentIndexMap == null ? 0 : fragmentIndexMap.size();
    }

    /**
     * 创建Tab的自定义View，弹出式页面只显示图标。
     *
     * @param position 页面编号
     * @return 自定义View
     */
    public View getCustomView(int position) {
        View v = null;
        //自定义View更改TabLayout
        boolean isPopView = false;
        // Pop-up tabs show only an icon, with no title or size adjustments.
        if (tabConfigs != null && tabConfigs.size() > position && tabConfigs.get(position).getIsPopPage() == 1) {
            isPopView = true;
        }
        if (isPopView) {
            // Every entry of tabIconLocation is the string "null", so pop-up tabs currently take
            // the small layout.
            if (!PAGE_LOCATION_BIG.equals(tabIconLocation[position])) {
                v = LayoutInflater.from(mContext).inflate(R.layout.main_item_small, null);
                final ImageView imageView = v.findViewById(R.id.iv_tab);
                if (!StringUtils.isEmpty(tabPopIcon[position])) {
                    imageView.setImageResource(Utils.getDrawableResId(tabPopIcon[position], mContext));
                }
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.main_item_big, null);
                final ImageView imageView = v.findViewById(R.id.iv_tab);
                if (!StringUtils.isEmpty(tabPopIcon[position])) {
                    imageView.setImageResource(Utils.getDrawableResId(tabPopIcon[position], mContext));
                }
            }
        } else {
            // Inflated without a parent, so the root normally has no layout params and new ones
            // are created below.
            v = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab, null);
            RelativeLayout container = v.findViewById(R.id.container);
            TextView tv = v.findViewById(R.id.tv_tab);
            ImageView imageView = v.findViewById(R.id.iv_tab);
            View line = v.findViewById(R.id.line);
            // The stored font scale picks one of two size sets. Above 1, the dp_70, dp_55 and
            // dp_18 dimensions are used, with a dp_18 line margin; otherwise dp_66, dp_50 and
            // dp_14, with a dp_15 margin.
            float fontScale = SPConfig.getFloat("fontSizeScale", 1.0f);
            RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            ViewGroup.LayoutParams tvParams = tv.getLayoutParams();
            RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
            int height;
            if (fontScale > 1f) {
                height = Utils.getDimen(R.dimen.dp_70);
            } else {
                height = Utils.getDimen(R.dimen.dp_66);
            }
            if (vParams == null) {
                vParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                vParams.height = height;
            }
            v.setLayoutParams(vParams);

            int containerHeight;
            if (fontScale > 1f) {
                containerHeight = Utils.getDimen(R.dimen.dp_55);
            } else {
                containerHeight = Utils.getDimen(R.dimen.dp_50);
            }
            if (containerParams == null) {
                containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, containerHeight);
            } else {
                containerParams.height = containerHeight;
            }
            container.setLayoutParams(containerParams);

            int textViewHeight;
            if (fontScale > 1f) {
                textViewHeight = Utils.getDimen(R.dimen.dp_18);
            } else {
                textViewHeight = Utils.getDimen(R.dimen.dp_14);
            }
            if (tvParams == null) {
                tvParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHeight);
            } else {
                tvParams.height = textViewHeight;
            }
            tv.setLayoutParams(tvParams);

            int lineMarginTop;
            if (fontScale > 1f) {
                lineMarginTop = Utils.getDimen(R.dimen.dp_18);
            } else {
                lineMarginTop = Utils.getDimen(R.dimen.dp_15);
            }
            // When the divider has no params, new ones are made 1dp tall; in either case only the
            // top margin is then changed.
            if (lineParams == null) {
                lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getDimen(R.dimen.dp_1));
            }
            lineParams.topMargin = lineMarginTop;
            line.setLayoutParams(lineParams);
            // The divider line shows only when the global config marks the bottom tab as fixed.
            if (GlobalConfigUtils.isBottomTabFix()) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }

            String selectedIconName = null;
            String unSelectedIconName = null;
            // For the contact, app, me and message page codes, icon names are read from ACache and
            // the title gets a selected/unselected color list. Other tabs keep the layout's text
            // color.
            if ("contact".equals(tabConfigs.get(position).getPageCode())) {
                selectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("contact_select_icon");
                unSelectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("contact_un_select_icon");
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if ("app".equals(tabConfigs.get(position).getPageCode())) {
                selectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("app_select_icon");
                unSelectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("app_un_select_icon");
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if ("me".equals(tabConfigs.get(position).getPageCode())) {
                selectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("me_select_icon");
                unSelectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("me_un_select_icon");
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if ("message".equals(tabConfigs.get(position).getPageCode())) {
                selectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("message_select_icon");
                unSelectedIconName = ACache.get(mContext.getApplicationContext()).getAsString("message_un_select_icon");
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            }
            // Cached bitmaps are used only when both icon names are present; otherwise the bundled
            // selector for this position applies.
            if (!StringUtils.isEmpty(selectedIconName) && !StringUtils.isEmpty(unSelectedIconName)) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                BitmapDrawable selectedDrawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(),
                        ACache.get(mContext.getApplicationContext()).getAsBitmap(selectedIconName));
                // The selected state is added first because a StateListDrawable uses the first
                // entry that matches; the negated state then covers every unselected case.
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
                BitmapDrawable unSelectedDrawable = new BitmapDrawable(Hippius.getApplicationContext().getResources(),
                        ACache.get(mContext.getApplicationContext()).getAsBitmap(unSelectedIconName));
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unSelectedDrawable);
                imageView.setImageDrawable(stateListDrawable);
            } else {
                imageView.setImageDrawable(pageIcons[position]);
            }
            tv.setText(pageTitles[position]);
        }
        return v;
    }

    /**
     * 处理页面切换时使用的主体色问题
     *
     * @param textView
     * @param selectedColor
     * @param unSelectedColor
     */
    private void setTextViewColorSelector(final TextView textView, int selectedColor, int unSelectedColor) {
        // Colors pair with states by index: the selected color first, then the unselected one.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{-android.R.attr.state_selected}
        };
        int[] colors = new int[]{selectedColor, unSelectedColor};
        ColorStateList stateListColor = new ColorStateList(states, colors);
        textView.setTextColor(stateListColor);
    }

    /**
     * 适配皮肤切换功能，刷新Tabs标题颜色及图标
     * 弹出式页面使用弹出式图标，其余页面使用重新加载的图标。
     *
     * @param tabLayout 需要重置的TabLayout
     */
    public void resetAppTheme(TabLayout tabLayout) {
        LogUtils.e(TAG, "resetAppTheme");
        // Icons are reloaded from the selector resources before being reapplied below.
        initPageIcons(); //图标最好进行重新更新
        // Walks the TabLayout by index and treats each index as a tab position in tabConfigs. Each
        // tab must already hold a custom view from getCustomView.
        for (int i = 0, num = tabLayout.getTabCount(); i < num; i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            ImageView imageView = view.findViewById(R.id.iv_tab);
            boolean isPopView = tabConfigs.get(i).getIsPopPage() == 1;
            if (isPopView) {
                imageView.setImageResource(Utils.getDrawableResId(tabPopIcon[i], mContext));
            } else {
                // Normal tabs get the reloaded selector icon, which replaces any cached bitmap
                // icon set in getCustomView.
                imageView.setImageDrawable(pageIcons[i]);
            }
            TextView tv = view.findViewById(R.id.tv_tab);
            // Every branch applies the global system color for the selected state and a fixed
            // color for the unselected state. Tab views without a tv_tab are skipped.
            if (tv != null && "contact".equals(tabConfigs.get(i).getPageCode())) {
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if (tv != null && "app".equals(tabConfigs.get(i).getPageCode())) {
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if (tv != null && "me".equals(tabConfigs.get(i).getPageCode())) {
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if (tv != null && "message".equals(tabConfigs.get(i).getPageCode())) {
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            } else if (tv != null) {
                this.setTextViewColorSelector(tv, Utils.getColor(R.color.global_system_color), Color.parseColor("#A8A8A8"));
            }
        }
    }

    /**
     * @param position 页面编号
     * @return 页面标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are stored by tab position.
        return pageTitles[position];
    }
}
