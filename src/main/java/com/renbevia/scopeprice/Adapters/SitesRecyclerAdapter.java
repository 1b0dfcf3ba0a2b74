/*
 * Shows a list of Sites as rows, each with a flag image, a shortened name, a tinted background and
 * a selected marker. A row is drawn as selected or not from the site's own isSelected flag.
 * Tapping a row hands the Sites object to the siteSelected callback. The adapter never changes
 * selection itself, so the flags must be updated elsewhere and the rows rebound before a new
 * selection shows. The divider below a row is hidden only for the last position, judged against
 * the list size taken at construction.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.Sites;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.Interfaces.siteSelected;
import com.renbevia.scopeprice.R;

import java.util.List;

public class SitesRecyclerAdapter extends RecyclerView.Adapter<SitesRecyclerAdapter.CustomViewHolder> {

    private List<Sites> feedItemList;
    private Context mContext;
    private siteSelected mCallback;
    /**
     * List size captured at construction; only the last-row divider check in onBindViewHolder uses
     * it.
     */
    int size;

    public SitesRecyclerAdapter(Context context, List<Sites> feedItemList, siteSelected mCallback) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.mCallback = mCallback;
        size = feedItemList.size();

    }

    /**
     * getItemViewType always returns 1, so every row inflates item_site.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_site, viewGroup, false);
                return new CustomViewHolder(view, 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final Sites site = feedItemList.get(i);
        // The flag image comes from the site's image value, loaded through ImageLoaderGlide with
        // the stored context.
        ImageLoaderGlide.gluideLoader(mContext, site.getImage(), customViewHolder.imageViewFlag);
        customViewHolder.textViewName.setText(trancuateString(site.getName()));

        // Both branches set the marker, the tint and the text colour, because a recycled row may
        // still carry the other state from an earlier site.
        if (site.isSelected()) {
            customViewHolder.imageViewSelected.setVisibility(View.VISIBLE);
            // MULTIPLY blends the background image with the primary colour for the selected row;
            // unselected rows get grey instead.
            customViewHolder.imageViewBack.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            customViewHolder.textViewName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            customViewHolder.imageViewSelected.setVisibility(View.INVISIBLE);
            customViewHolder.imageViewBack.setColorFilter(ContextCompat.getColor(mContext, R.color.grey), PorterDuff.Mode.MULTIPLY);
            customViewHolder.textViewName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // The last item has no divider below it
        if (i + 1 == size) {
            // For example, with a size of 3, position 2 gives 2 + 1 == 3, so only the third row
            // hides its divider, and GONE also removes the divider's space.
            customViewHolder.view.setVisibility(View.GONE);
        } else {
            // Restored for every other row, since a recycled holder may come from the last
            // position.
            customViewHolder.view.setVisibility(View.VISIBLE);
        }

        customViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole Sites object is passed, so the callback gets every field of the tapped
                // site.
                mCallback.onClicked(site);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Caches the row's views by id; view is the divider that onBindViewHolder shows or hides.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        ImageView imageViewFlag;
        ImageView imageViewBack;
        ImageView imageViewSelected;
        ConstraintLayout constraintLayout;
        View view;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.textViewName = view.findViewById(R.id.name);
            this.imageViewFlag = view.findViewById(R.id.flag);
            this.imageViewBack = view.findViewById(R.id.back);
            this.imageViewSelected = view.findViewById(R.id.selected);
            this.constraintLayout = view.findViewById(R.id.con);
            this.view = view.findViewById(R.id.v);
        }
    }

    /**
     * Names longer than 22 characters keep 20 plus "...", so a 24-character name becomes 23.
     */
    private String trancuateString(String string) {
        String s = string;
        if (string.length() > 22) {
            s = string.substring(0, 20) + "...";
        }
        return s;
    }

    /**
     * A limit of 35: a longer string keeps its first 35 characters followed by "...".
     */
    private String trancuateStringSub(String string) {
        String s = string;
        if (string.length() > 35) {
            s = string.substring(0, 35) + "...";
        }
        return s;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
