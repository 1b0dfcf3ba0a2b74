/*
 * Binds a list of Products into product cards. Each card shows an image, a shortened title, the
 * time left, a discount label, a struck-through old price and the current price, both prices
 * prefixed with the currency. Clicking a card sends the product's item id and full title to the
 * ItemClickListener given at construction. The adapter keeps the caller's list and reads it again
 * on every count and bind.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.graphics.Paint;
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

public class ProductsRecyclerAdapter extends RecyclerView.Adapter<ProductsRecyclerAdapter.CustomViewHolder> {

    private List<Products> feedItemList;
    private Context mContext;
    /**
     * Count taken once at construction; getItemCount reads the live list size instead.
     */
    int size;
    ItemClickListener itemClickListener;

    public ProductsRecyclerAdapter(Context context, List<Products> feedItemList, ItemClickListener itemClickListener) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        size = feedItemList.size();

    }

    /**
     * getItemViewType always returns 1, so every row inflates item_product; any other type would
     * return null.
     */
    @Override
    public ProductsRecyclerAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);
                return new ProductsRecyclerAdapter.CustomViewHolder(view, 1);
        }
        return null;
    }

    /**
     * Holders are recycled, so every text, the image and the click listener are set again on each
     * bind to replace the previous item's values.
     */
    @Override
    public void onBindViewHolder(ProductsRecyclerAdapter.CustomViewHolder customViewHolder, int i) {
        final Products product = feedItemList.get(i);
        ImageLoaderGlide.gluideLoader(mContext, product.getImage(), customViewHolder.imageView);
        // The title is cut to 35 characters plus an ellipsis; a null title would throw at the
        // length check.
        customViewHolder.textViewName.setText(trancuateStringSub(product.getTitle()));

        customViewHolder.textViewTimeLeft.setText(product.getTime_left());
        // For example, a discount of 20 gives "20% Off".
        String str = product.getDiscount() + "% Off";
        customViewHolder.textViewOff.setText(str);
        String op = product.getCurrency() + " " + product.getOldPrice();
        customViewHolder.textViewOP.setText(op);
        // OR-ing the strike-through flag into the current flags keeps the view's other paint
        // flags.
        customViewHolder.textViewOP.setPaintFlags(customViewHolder.textViewOP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        String np = product.getCurrency() + " " + product.getPrice();
        customViewHolder.textViewNP.setText(np);

        customViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full title is passed here, not the shortened text shown on the card.
                itemClickListener.itemClicked(product.getItemId(), product.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Looks up the card's child views once, so each bind writes to them without searching the
     * layout again.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textViewName;
        TextView textViewTimeLeft;
        TextView textViewOff;
        TextView textViewOP;
        TextView textViewNP;
        CardView cardView;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.textViewName = view.findViewById(R.id.name);
            this.textViewTimeLeft = view.findViewById(R.id.time_left);
            this.textViewOff = view.findViewById(R.id.off);
            this.textViewOP = view.findViewById(R.id.old_price);
            this.textViewNP = view.findViewById(R.id.new_price);
            this.imageView = view.findViewById(R.id.image);
            this.cardView = view.findViewById(R.id.con);
        }
    }

    /**
     * Strings longer than 22 characters become the first 20 plus "...", so 30 characters become
     * 23; shorter strings come back unchanged.
     */
    private String trancuateString(String string) {
        String s = string;
        if (string.length() > 22) {
            s = string.substring(0, 20) + "...";
        }
        return s;
    }

    /**
     * Keeps strings of up to 35 characters; a longer one becomes its first 35 plus "...", so 50
     * characters become 38.
     */
    private String trancuateStringSub(String string) {
        String s = string;
        if (string.length() > 35) {
            s = string.substring(0, 35) + "...";
        }
        return s;
    }

    /**
     * One row type for every position, matching the single case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
