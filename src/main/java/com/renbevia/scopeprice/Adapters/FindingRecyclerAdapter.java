/*
 * Binds FindingItem search results to item_finding rows. Each bind fills in the title, a price
 * line and a shipping line, passes the image reference to ImageLoaderGlide.gluideLoader with the
 * adapter's context, and attaches a tap handler. Only view type 1 is ever requested, so
 * onCreateViewHolder always takes its first case.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.FindingItem;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.Interfaces.ItemClickListener;
import com.renbevia.scopeprice.R;

import java.util.List;

/**
 * Search result rows showing name, price, shipping and image. A tap reports the item's id and
 * name.
 */
public class FindingRecyclerAdapter extends RecyclerView.Adapter<FindingRecyclerAdapter.CustomViewHolder> {
    /**
     * Rows are read from this list by position on every bind. The constructor calls size() on it,
     * so it must not be null.
     */
    private List<FindingItem> feedItemList;
    private Context mContext;
    /**
     * Receives the item id and name of the tapped row from the click handler set in
     * onBindViewHolder.
     */
    private ItemClickListener itemClickListener;
    int size , type;

    public FindingRecyclerAdapter(Context context, List<FindingItem> feedItemList, ItemClickListener itemClickListener) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.type = type;
        this.itemClickListener = itemClickListener;
        size = feedItemList.size();
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_finding, viewGroup, false);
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
        final FindingItem dc_list = feedItemList.get(i);
        viewHolder.textViewName.setText(dc_list.getName());

        // Currency and price are joined by one space: currency "USD" with price 12.5 gives "USD
        // 12.5".
        viewHolder.textViewPrice.setText(dc_list.getCurrency()+" "+dc_list.getPrice());
        // " Shipping" is appended to whatever shipping info the item holds, so "Free" becomes
        // "Free Shipping".
        viewHolder.textViewShipping.setText(dc_list.getShippingInfo()+" Shipping");

        // Runs on every bind with the current item's image, so a recycled row is handed the image
        // of the item it now shows.
        ImageLoaderGlide.gluideLoader(mContext,dc_list.getImage(),viewHolder.imageView);

        // The listener is replaced on each bind and closes over dc_list, so a recycled holder
        // reports the item it currently shows.
        viewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item's id and name rather than the row position.
                itemClickListener.itemClicked(dc_list.getItemId(),dc_list.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up once per holder by id from item_finding: the title, price,
         * shipping and image, plus the tappable container con.
         */
        TextView textViewName,textViewPrice,textViewShipping;
        ConstraintLayout constraintLayout;
        ImageView imageView;

        public CustomViewHolder(View view, int viewType) {
            super(view);

            this.textViewName = view.findViewById(R.id.title);
            this.textViewShipping = view.findViewById(R.id.shipping);
            this.textViewPrice = view.findViewById(R.id.price);
            this.imageView = view.findViewById(R.id.image);
            this.constraintLayout = view.findViewById(R.id.con);
        }
    }

    /**
     * Text longer than 22 characters is cut to 20 plus "...", so 40 characters become 23.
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
     * Every row uses view type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
