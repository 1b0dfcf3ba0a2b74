/*
 * Lists Specs as name and value pairs, alternating two row layouts by position. Each row shows the
 * spec name followed by " :" and then its value, using one holder class for both layouts.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.Specs;
import com.renbevia.scopeprice.R;

import java.util.List;

public class SpecsRecyclerAdapter extends RecyclerView.Adapter<SpecsRecyclerAdapter.CustomViewHolder> {

    private List<Specs> feedItemList;
    private Context mContext;

    public SpecsRecyclerAdapter(Context context, List<Specs> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;

    }

    // Alternate row layouts for odd and even positions
    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 1 (item_spec1), position 1 gives type 2 (item_spec2), and position
        // 2 goes back to type 1.
        if (position % 2 == 1) {
            return 2;
        } else {
            return 1;
        }

    }

    /**
     * Both types inflate layouts that are read through the same name and value ids; any other type
     * would return null.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spec1, viewGroup, false);
                return new CustomViewHolder(view, 1);
            case 2:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spec2, viewGroup, false);
                return new CustomViewHolder(view2, 2);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        Specs specs = feedItemList.get(i);
        // A spec named Weight shows as "Weight :".
        customViewHolder.name.setText(specs.getName() + " :");
        customViewHolder.value.setText(specs.getValue());
    }

    /**
     * Loads the platform slide_in_left animation with the stored context and starts it on the
     * given layout at once.
     */
    private void setAnimation(FrameLayout viewToAnimate, int position)
    {
        Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
        viewToAnimate.startAnimation(animation);
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Serves both row layouts, reading the name and value views by id.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.name = view.findViewById(R.id.name);
            this.value = view.findViewById(R.id.value);
        }
    }

}
