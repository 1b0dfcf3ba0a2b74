/*
 * Shows category names in a vertical list on the deals screen, one item_category row per category.
 * Taps go to a CategorySelected callback tagged with ConstantsClass.DEALS_PAGE. getItemViewType
 * always returns 1, so onCreateViewHolder only ever inflates that one layout. onBindViewHolder
 * then fills in the name, shows or hides the row divider and attaches the tap handler.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.Categories;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.Interfaces.CategorySelected;
import com.renbevia.scopeprice.R;

import java.util.List;

public class CategoriesOfDealsRecyclerAdapter extends RecyclerView.Adapter<CategoriesOfDealsRecyclerAdapter.CustomViewHolder> {
    private List<Categories> feedItemList;
    private Context mContext;
    private CategorySelected mCallback;
    /**
     * The item count is read once in the constructor. onBindViewHolder compares positions against
     * it to find the last row, so it does not follow later changes to the list.
     */
    int size;

    public CategoriesOfDealsRecyclerAdapter(Context context, List<Categories> feedItemList, CategorySelected mCallback) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.mCallback = mCallback;
        size = feedItemList.size();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, viewGroup, false);
                return new CustomViewHolder(view, 1);
            case 2:
                return null;
            case 3:
                return null;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder viewHolder, int i) {
        // Each bind replaces the click listener, which closes over dc_list, so a recycled holder
        // always reports the category at its current position.
        final Categories dc_list = feedItemList.get(i);
        // Names longer than 22 characters are shortened to 20 plus "...". The name must be
        // non-null, because trancuateString calls length() on it.
        viewHolder.textViewName.setText(trancuateString(dc_list.getName()));

        // Only the last row hides its divider: with 5 categories, position 4 gives 4+1 == 5. The
        // VISIBLE branch restores the divider when a holder used for the last row is recycled to
        // another position.
        if (i+1 == size) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClickedCategory(dc_list,ConstantsClass.DEALS_PAGE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        ConstraintLayout constraintLayout;
        View view;

        public CustomViewHolder(View view, int viewType) {
            super(view);

            this.textViewName = view.findViewById(R.id.name);
            this.constraintLayout = view.findViewById(R.id.con);
            this.view = view.findViewById(R.id.v);
        }
    }

    /**
     * A 25-character name becomes its first 20 characters plus "...", 23 in all. Names of 21 or 22
     * characters stay whole, because the cut only starts above 22.
     */
    private String trancuateString(String v) {
        if (v.length() > 22) {
            String s = v.substring(0, 20) + "...";
            return s;
        }
        return v;
    }

    private String trancuateStringSub(String v) {
        if (v.length() > 35) {
            String s = v.substring(0, 35) + "...";
            return s;
        }
        return v;
    }


    /**
     * Every row uses view type 1, the only case in onCreateViewHolder that inflates a layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
