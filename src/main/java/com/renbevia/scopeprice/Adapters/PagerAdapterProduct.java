/*
 * Fills a ViewPager with one ImageView per URL in the list given to the constructor. The pager
 * calls getCount for the page total, instantiateItem to build, load and attach a page, and
 * destroyItem to detach a page that scrolls out of range. The ImageView itself is the key object
 * the pager tracks, which is why isViewFromObject compares identity.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;

import java.util.List;

/**
 * Pages of the item details pager: one image each, loaded from its URL.
 */
public class PagerAdapterProduct extends PagerAdapter {

    private Context mContext;
    private List<String> imageUrls;

    public PagerAdapterProduct(Context context, List<String> imageUrls) {
        this.mContext = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // True only for the very view that instantiateItem returned, since that view doubles as
        // the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderGlide.gluideLoader(mContext, imageUrls.get(position), imageView);
        // A PagerAdapter must attach its own page to the container here; without this the page
        // would stay empty.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
