/*
 * Shows YouTube items as rows with a thumbnail and a shortened title, and opens the matching video
 * when a row is tapped. The tap builds a watch URL from the item id and fires an ACTION_VIEW
 * intent through the context given at construction, so the system picks the app that handles the
 * link.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.scopeprice.Classes.YoutubeItem;
import com.renbevia.scopeprice.HelperClasses.ImageLoaderGlide;
import com.renbevia.scopeprice.R;

import java.util.List;

public class YoutubeHorizontalRecyclerAdapter extends RecyclerView.Adapter<YoutubeHorizontalRecyclerAdapter.CustomViewHolder> {

    private List<YoutubeItem> feedItemList;
    private Context mContext;

    public YoutubeHorizontalRecyclerAdapter(Context context, List<YoutubeItem> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;

    }

    /**
     * getItemViewType always returns 1, so every row inflates item_youtube.
     */
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case 1:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_youtube, viewGroup, false);
                return new CustomViewHolder(view, 1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        // Declared final so the click listener below can capture the item for this bind.
        final YoutubeItem youtubeItem = feedItemList.get(i);
        customViewHolder.name.setText(trancuateString(youtubeItem.getTitle()));

        ImageLoaderGlide.gluideLoader(mContext, youtubeItem.getImage(), customViewHolder.image);

        customViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id becomes the v query value, so an id of abc123 gives a URL ending in
                // watch?v=abc123.
                String url = "https://www.youtube.com/watch?v=" + youtubeItem.getId();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Started from the adapter's stored context, not from the clicked view.
                mContext.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        ConstraintLayout constraintLayout;

        public CustomViewHolder(final View view, int viewType) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.name = view.findViewById(R.id.name);
            this.constraintLayout = view.findViewById(R.id.con);
        }
    }

    /**
     * Over 35 characters, keeps 32 plus "...", so the result is exactly 35; for example, a
     * 50-character title becomes 35. Shorter titles are unchanged.
     */
    private String trancuateString(String string) {
        String s = string;
        if (string.length() > 35) {
            s = string.substring(0, 32) + "...";
        }
        return s;
    }

    /**
     * Always type 1, matching the single case in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
