/*
 * Loads the image at path into targ through Glide tied to the given context, caching both the
 * original and the resized image on disk, showing the loading drawable meanwhile and no_image on
 * error.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renbevia.scopeprice.R;

public class ImageLoaderGlide {
    public static void gluideLoader(Context context, String path, ImageView targ){
        RequestOptions placeOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.loading).error(R.drawable.no_image);
        Glide.with(context).load(path).apply(placeOptions).into(targ);
    }
}
