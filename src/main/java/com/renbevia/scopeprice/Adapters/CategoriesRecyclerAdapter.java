/*
 * Lists categories on the main category screen using item_category_main rows. Each row has two tap
 * targets that report the same category to a CategorySelected callback: the whole row with
 * ConstantsClass.CATEGOTY_PAGE_DIRECT, and an explore area with
 * ConstantsClass.CATEGOTY_PAGE_CHILD. The type passed to the constructor stays fixed for the
 * adapter's life, and type 2 hides the explore area on every row. Names are shortened, and the
 * last row's divider hidden, the same way as in the deals list.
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

public class CategoriesRecyclerAdapter extends RecyclerView.Adapter<CategoriesRecyclerAdapter.CustomViewHolder> {
    private List<Categories> feedItemList;
    private Context mContext;
    private CategorySelected mCallback;
    /**
     * size is the list length at construction and is used only to spot the last row. type decides
     * whether the explore areas are shown.
     */
    int size , type;

    public CategoriesRecyclerAdapter(Context context, List<Categories> feedItemList, CategorySelected mCallback, int type) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.type = type;
        this.mCallback = mCallback;
        size = feedItemList.size();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_main, viewGroup, false);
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
        final Categories dc_list = feedItemList.get(i);
        viewHolder.textViewName.setText(trancuateString(dc_list.getName()));

        // With 3 categories only position 2 hides its divider. Every other position sets it back
        // to VISIBLE, which matters for recycled holders.
        if (i+1 == size) {
            viewHolder.view.setVisibility(View.GONE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
        }

        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClickedCategory(dc_list,ConstantsClass.CATEGOTY_PAGE_DIRECT);
            }
        });

        // Type 2 hides the explore section
        if (type == 2){
            // Nothing sets these back to VISIBLE. That stays consistent because type never changes
            // after construction, so every holder of this adapter takes the same branch.
            viewHolder.constraintLayoutEx.setVisibility(View.GONE);
            viewHolder.constraintLayoutExplore.setVisibility(View.GONE);
        }

        // This listener is attached even for type 2. A GONE view receives no taps, so it only
        // fires when the explore area is shown.
        viewHolder.constraintLayoutExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onClickedCategory(dc_list,ConstantsClass.CATEGOTY_PAGE_CHILD);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        /**
         * con is the whole-row tap target, explore is the second tap target, and ex is the section
         * hidden alongside it for type 2.
         */
        ConstraintLayout constraintLayout,constraintLayoutExplore,constraintLayoutEx;
        View view;

        public CustomViewHolder(View view, int viewType) {
            super(view);

            this.textViewName = view.findViewById(R.id.name);
            this.constraintLayout = view.findViewById(R.id.con);
            this.constraintLayoutExplore = view.findViewById(R.id.explore);
            this.constraintLayoutEx = view.findViewById(R.id.ex);
            this.view = view.findViewById(R.id.v);
        }
    }

    /**
     * Above 22 characters a name is cut to its first 20 plus "...", so a 30-character name shows
     * as 23 characters.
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
     * There is a single view type, and onCreateViewHolder only inflates a layout for 1.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
