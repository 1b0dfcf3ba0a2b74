/*
 * Shows HomeItems as image-and-caption cards in a horizontal home-screen list. The type given to
 * the constructor picks one card layout for the whole adapter, via getItemViewType and
 * onCreateViewHolder: type 1 uses item_home_first_cat and any other value uses
 * item_home_second_cat. Each bind sets the caption text and passes the image link to
 * ImageLoaderGlide.gluideLoader.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.HomeItems;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.R;

import java.util.List;

public class HomeHorizontalRecyclerAdapter extends RecyclerView.Adapter<HomeHorizontalRecyclerAdapter.CustomViewHolder> {
    private List<HomeItems> feedItemList;
    private Context mContext;
    /**
     * Fixed at construction, so every row of the adapter gets the same view type.
     */
    private int type;

    public HomeHorizontalRecyclerAdapter(Context context, List<HomeItems> feedItemList , int type) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.type = type;
    }


    @Override
    public int getItemViewType(int position) {

        // Type 1 gives view type 1 and the first layout. Type 0 or 3 both give view type 2 and the
        // second layout.
        if (type == 1){
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_first_cat, viewGroup, false);
                return new CustomViewHolder(view, 1);
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_second_cat, viewGroup, false);
                // One holder class serves both layouts and looks up image and name by id in each.
                // The holder never reads its viewType argument of 1.
                return new CustomViewHolder(view, 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder viewHolder, int i) {
        final HomeItems homeItems = feedItemList.get(i);
        viewHolder.name.setText(homeItems.getText());
        ImageLoaderGlide.gluideLoader(mContext,homeItems.getImageLink(),viewHolder.image);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return  feedItemList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        public CustomViewHolder(View view, int viewType) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.name =  view.findViewById(R.id.name);
        }
    }

}
