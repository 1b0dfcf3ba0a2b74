/*
 * A ViewPager that acts as its own page transformer, showing the current page enlarged with its
 * neighbours peeking in from the sides. The constructor pads the pager by 70dp horizontally and
 * 20dp vertically and turns clipping off, so adjacent pages draw inside that padding.
 * transformPage scales each page by how far its position lies from a reference offset captured
 * from the first partially visible page, and it can fade pages that lie away from it.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class CustomeViewpager extends ViewPager implements ViewPager.PageTransformer {



    public static final String TAG = "ViewPager";

    /**
     * This reference offset stays zero until transformPage first sees a position strictly between
     * 0 and 1, then stays fixed for the life of the view; it doubles as the extra scale given to
     * the centred page.
     */
    private float MAX_SCALE = 0.0f;

    private int mPageMarginLeft;
    private int mPageMarginTop;
    private int mPageMarginRight ;
    private int mPageMarginBottom;

    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;

    public CustomeViewpager(Context context) {
        this(context, null);
    }

    public CustomeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setPageTransformer(false,this);
        // Keeping up to three pages alive on each side lets the peeking neighbours be drawn and
        // transformed before they are selected.
        this.setOffscreenPageLimit(3);

        mPageMarginLeft = dp2px(context.getResources(),70);
        mPageMarginTop = dp2px(context.getResources(),20);
        mPageMarginRight = dp2px(context.getResources(),70);
        mPageMarginBottom = dp2px(context.getResources(),20);
        setPadding(mPageMarginLeft, mPageMarginTop, mPageMarginRight, mPageMarginBottom);
    }

    public int dp2px(Resources resources, int dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    @Override
    public void setPageMargin(int marginPixels) {
        // The argument is not used; the constructor's padding is reapplied instead.
        setPadding(mPageMarginLeft, mPageMarginTop, mPageMarginRight, mPageMarginBottom);
    }

    @Override
    public void transformPage(View page, float position) {
        if (mPageMarginLeft > 0 && animationEnabled){
            // shrink the page's own padding to a third of the pager margins
            page.setPadding(mPageMarginLeft /3, mPageMarginTop /3, mPageMarginRight /3, mPageMarginBottom /3);
            if(MAX_SCALE == 0.0f && position > 0.0f && position<1.0f)
                MAX_SCALE = position;

            float diff = position - MAX_SCALE;

            float absDiff = Math.abs(diff);

            if (diff <= -1.0f || diff >= 1.0f){
                // offscreen, but is used for cache.
                if (fadeEnabled)
                    page.setAlpha(fadeFactor);
            }else if (diff == 0.0f){
                page.setScaleX(1.0f + MAX_SCALE);
                page.setScaleY(1.0f + MAX_SCALE);
                page.setAlpha(1.0f);
            }
            else {
                // Scale falls linearly from 1 + MAX_SCALE at diff 0 to 1 at |diff| 1. With
                // MAX_SCALE 0.2 and position 0.7, diff is 0.5 and scale is 1.1, and with fading
                // on, the alpha is max(0.5, 0.5) = 0.5 under the default fadeFactor.
                float scale =  MAX_SCALE * (1 - absDiff) + 1.0f ;
                page.setScaleX(scale);
                page.setScaleY(scale);
                if (fadeEnabled)
                    page.setAlpha(Math.max(fadeFactor, 1 - absDiff));
            }
        }
    }
}
