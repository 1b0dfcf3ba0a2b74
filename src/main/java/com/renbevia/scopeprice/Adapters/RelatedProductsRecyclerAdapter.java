/*
 * Shows related Products as compact cards, each inflated from item_related with an image, a
 * shortened title and the price prefixed with the currency. A click on a card sends the product's
 * item id and full title to the ItemClickListener passed in at construction.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.Products;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.Interfaces.ItemClickListener;
import com.renbevia.scopeprice.R;

import java.util.List;

public class RelatedProductsRecyclerAdapter extends RecyclerView.Adapter<RelatedProductsRecyclerAdapter.CustomViewHolder> {

    private List<Products> feedItemList;
    private Context mContext;
    /**
     * Size captured at construction; the item count comes from the live list.
     */
    int size;
    ItemClickListener itemClickListener;

    public RelatedProductsRecyclerAdapter(Context context, List<Products> feedItemList, ItemClickListener itemClickListener) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        size = feedItemList.size();

    }

    /**
     * getItemViewType always returns 1, so item_related is always inflated and the null return is
     * never reached.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_related, viewGroup, false);
                return new CustomViewHolder(view, 1);
        }
        return null;
    }

    /**
     * Each bind resets the text, the image and the listener because holders are recycled across
     * positions.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final Products product = feedItemList.get(i);
        // Image loading is handed to ImageLoaderGlide with this adapter's stored context and the
        // card's image view.
        ImageLoaderGlide.gluideLoader(mContext, product.getImage(), customViewHolder.imageView);
        customViewHolder.textViewNAme.setText(trancuateStringSub(product.getTitle()));
        String np = product.getCurrency() + " " + product.getPrice();
        customViewHolder.textViewPrice.setText(np);
        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's product, so a recycled card reports the item
                // it now shows.
                itemClickListener.itemClicked(product.getItemId(), product.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewPrice;
        TextView textViewNAme;
        CardView cardView;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.textViewPrice = view.findViewById(R.id.new_price);
            this.textViewNAme = view.findViewById(R.id.name);
            this.imageView = view.findViewById(R.id.image);
            this.cardView = view.findViewById(R.id.con);
        }
    }

    /**
     * Over 22 characters, keeps the first 20 and adds "...", so 25 characters become 23.
     */
    private String trancuateString(String string) {
        String s = string;
        if (string.length() > 22) {
            s = string.substring(0, 20) + "...";
        }
        return s;
    }

    /**
     * The limit here is 40. A longer title keeps 37 characters plus "...", so the result is
     * exactly 40; for example, 60 characters become 40. A null title throws at length().
     */
    private String trancuateStringSub(String string) {
        String s = string;
        if (string.length() > 40) {
            s = string.substring(0, 37) + "...";
        }
        return s;
    }

    /**
     * Always type 1, the only type onCreateViewHolder builds.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
