/*
 * Lists search suggestion strings, each shown shortened in an item_suggestion row, and reports a
 * tapped suggestion to the SearchSuggestionListener given at construction. Rows are rebound as
 * they scroll, and each bind replaces the row's text and click listener.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbevia.scopeprice.Interfaces.SearchSuggestionListener;
import com.renbevia.scopeprice.R;

import java.util.List;

public class SearchSuggestionRecyclerAdapter extends RecyclerView.Adapter<SearchSuggestionRecyclerAdapter.CustomViewHolder> {

    private List<String> feedItemList;
    private Context mContext;
    /**
     * List size captured at construction; getItemCount uses the live list.
     */
    int size;
    private SearchSuggestionListener mCallback;

    public SearchSuggestionRecyclerAdapter(Context context, List<String> feedItemList, SearchSuggestionListener searchSuggestionListener) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.mCallback = searchSuggestionListener;
        size = feedItemList.size();

    }

    /**
     * Only type 1 exists, since getItemViewType always returns it; anything else would yield null.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_suggestion, viewGroup, false);
                return new CustomViewHolder(view, 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // The row shows a shortened copy, but the listener below receives the full suggestion
        // string.
        final String model = feedItemList.get(i);
        customViewHolder.textViewName.setText(trancuateString(model));

        // The listener is attached to the whole row layout and is replaced on every bind, so taps
        // always report the current suggestion.
        customViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.suggestionClicked(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView textViewName;
        ConstraintLayout constraintLayout;
        View view;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.textViewName = view.findViewById(R.id.name);
            this.constraintLayout = view.findViewById(R.id.con);
            // Holds the view with id v; binding leaves it as the layout defines it.
            this.view = view.findViewById(R.id.v);
        }
    }

    /**
     * Strings longer than 22 characters are cut to 20 plus "...", so "wireless bluetooth
     * headphones" (29 characters) becomes 23.
     */
    private String trancuateString(String string) {
        String s = string;
        if (string.length() > 22) {
            s = string.substring(0, 20) + "...";
        }
        return s;
    }

    /**
     * Same pattern with a limit of 35: a longer string keeps its first 35 characters and gains
     * "...".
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
