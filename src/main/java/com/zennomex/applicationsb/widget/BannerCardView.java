/*
 * Shows banners as swipeable pages of a ViewPager, with an IndicatorView pinned to its bottom edge
 * and every page built in code. The constructor wires the pager, the indicator and an anonymous
 * adapter that reads the shared banners list. updateBannerInfos replaces that list, then refreshes
 * the pager, the indicator count and the card's visibility. Each page looks up the listener field
 * only when tapped, so setOnBannerClickListener can be called before or after the banners arrive.
 */
package com.zennomex.applicationsb.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennomex.applicationsb.R;
import com.zennomex.baselibrary.bean.Banner;
import com.zennomex.baselibrary.utils.ImageLoadUtils;
import com.zennomex.baselibrary.widget.IndicatorView;

import java.util.ArrayList;

/**
 * The banners of the organisation, one page each (picture and title); a tap hands the banner to
 * the listener. Hidden without banners.
 */
public class BannerCardView extends RelativeLayout {

    public interface OnBannerClickListener {
        void onBannerClick(Banner banner);
    }

    private final ViewPager vpBanner;
    private final IndicatorView indicatorView;
    /**
     * Backing list read by the adapter; only updateBannerInfos changes it, and
     * notifyDataSetChanged must follow every change so the pager's count matches the list.
     */
    private final ArrayList<Banner> banners = new ArrayList<>();
    private OnBannerClickListener onBannerClickListener;

    public BannerCardView(Context context) {
        this(context, null);
    }

    public BannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vpBanner = new ViewPager(context);
        vpBanner.setId(R.id.vp_banner);
        addView(vpBanner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new IndicatorView(context);
        // The indicator strip is 12 dp tall: at density 2.0 that is 24 px, and the int cast drops
        // any fraction.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (12 * getResources().getDisplayMetrics().density));
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicatorView, params);
        indicatorView.setUpWithViewPager(vpBanner);
        vpBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the FrameLayouts returned by instantiateItem, so the key object is the
                // page view itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Banner banner = banners.get(position);
                FrameLayout page = new FrameLayout(getContext());
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtils.loadImage(image, banner.getImageUrl(), "public", R.drawable.base_banner_default_0);
                page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView title = new TextView(getContext());
                title.setText(banner.getMaterialTitle());
                title.setTextColor(Color.WHITE);
                // Padding is 12 dp on every side, converted to pixels the same way as the
                // indicator height.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                // The lambda captures this page's banner, while the listener is read at tap time;
                // with no listener set, a tap does nothing.
                page.setOnClickListener(v -> {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(banner);
                    }
                });
                // The page must be in the container before it is returned, because
                // isViewFromObject matches the view against this same object.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged, so a new list of the same size still shows the new
                // pictures and titles.
                return POSITION_NONE;
            }
        });
    }

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /**
     * A null list counts as empty, and an empty result hides the whole card with GONE.
     */
    public void updateBannerInfos(ArrayList<Banner> list) {
        banners.clear();
        if (list != null) {
            banners.addAll(list);
        }
        vpBanner.getAdapter().notifyDataSetChanged();
        // Jumps back to page 0 without animation, because the old position may be beyond the new
        // count.
        vpBanner.setCurrentItem(0, false);
        // The dot count follows the new list size, so 0 banners gives 0 dots.
        indicatorView.setNum(banners.size());
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
    }
}
