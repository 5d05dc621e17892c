/*
 * Shows the common applications as swipeable pages in a ViewPager, with an IndicatorView bound to
 * it for page dots. Each page is a vertical grid two rows high; the number per row comes from the
 * font scale: 5 normally, 4 above 1.2, 3 above 1.4. setFragmentManager creates the adapter over
 * the shared mCommonApps list and must be called before updateCommonAppList, which refills that
 * list and updates the pager and indicator.
 */
package com.zennomex.applicationsb.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zennomex.applicationsb.R;
import com.zennomex.applicationsb.adapter.CommonAppPagerAdapter;
import com.zennomex.baselibrary.bean.Application;
import com.zennomex.baselibrary.config.SPConfig;
import com.zennomex.baselibrary.widget.IndicatorView;

import java.util.ArrayList;

public class CommonAppView extends RelativeLayout {
    private static final String TAG = "CommonAppView";

    private View rootView;

    private ViewPager mViewPager;
    private IndicatorView mIndicatorView;
    private CommonAppPagerAdapter mCommonPageAdapter;
    /**
     * This single instance is given to the adapter and later refilled in place, never reassigned.
     */
    private ArrayList<Application> mCommonApps = new ArrayList<>();
    private LayoutConfig mLayoutConfig;

    public CommonAppView(Context context) {
        this(context, null);
    }

    public CommonAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rootView = LayoutInflater.from(context).inflate(R.layout.app_card_common_apps, this);
        init();
    }

    private void init() {
        mViewPager = rootView.findViewById(R.id.vp_pager);
        mIndicatorView = rootView.findViewById(R.id.indicatorView);
        mIndicatorView.setUpWithViewPager(mViewPager);
        float fontSizeScale = SPConfig.getFloat("fontSizeScale", 1.0f);
        // Larger fonts get fewer apps per row; a scale of 1.0 or exactly 1.2 gives 5, 1.3 gives 4,
        // and 1.5 gives 3.
        int perLineCount = fontSizeScale > 1.4f ? 3 : fontSizeScale > 1.2f ? 4 : 5;

        mLayoutConfig = new LayoutConfig(LayoutConfig.ORIENTATION_VERTICAL, perLineCount, 2);
    }

    public void setFragmentManager(FragmentManager manager) {
        // The adapter is built here, so updateCommonAppList depends on this method having run
        // first.
        mCommonPageAdapter = new CommonAppPagerAdapter(getContext(), manager, mCommonApps, mLayoutConfig);
        mViewPager.setAdapter(mCommonPageAdapter);
    }

    public void updateCommonAppList(ArrayList<Application> data) {
        mCommonApps.clear();
        mCommonApps.addAll(data);
        // The adapter is notified after the shared list is refilled, so getCount below reflects
        // the new data.
        mCommonPageAdapter.notifyDataSetChanged();

        // The pager returns to the first page only when there is at least one page.
        if (mCommonPageAdapter.getCount() != 0) {
            mViewPager.setCurrentItem(0);
        }

        // The dot count is set from the adapter's page count after the refresh, so the dots match
        // the pages.
        mIndicatorView.setNum(mCommonPageAdapter.getCount());
    }

    /**
     * Parcelable grid settings passed to the pager adapters: orientation, apps per row and rows
     * per page.
     */
    public static class LayoutConfig implements Parcelable {
        public static final int ORIENTATION_VERTICAL = 0;
        public static final int ORIENTATION_HORIZONTAL = 1;

        public static final String VERTICAL = "vertical";
        public static final String HORIZONTAL = "horizontal";

        private int orientation;
        private int perLineCount;
        private int lineNum;

        public LayoutConfig(int orientation, int perLineCount, int lineNum) {
            this.orientation = orientation;
            this.perLineCount = perLineCount;
            this.lineNum = lineNum;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getPerLineCount() {
            return perLineCount;
        }

        public int getLineNum() {
            return lineNum;
        }

        /**
         * Fields are read in the same order writeToParcel writes them (orientation, perLineCount,
         * lineNum); changing one order without the other mixes up the values.
         */
        protected LayoutConfig(Parcel in) {
            orientation = in.readInt();
            perLineCount = in.readInt();
            lineNum = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orientation);
            dest.writeInt(perLineCount);
            dest.writeInt(lineNum);
        }

        public static final Creator<LayoutConfig> CREATOR = new Creator<LayoutConfig>() {
            @Override
            public LayoutConfig createFromParcel(Parcel in) {
                return new LayoutConfig(in);
            }

            @Override
            public LayoutConfig[] newArray(int size) {
                return new LayoutConfig[size];
            }
        };
    }
}
