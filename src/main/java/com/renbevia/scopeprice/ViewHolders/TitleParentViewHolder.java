/*
 * Holds the views of one parent row in an expandable list: a title, a subtitle, an arrow image, a
 * container layout and one plain view. The constructor finds each view once by id, so later binds
 * on a reused row skip the lookups.
 */
package com.renbevia.scopeprice.ViewHolders;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.renbevia.scopeprice.Classes.ExpandableParent;
import com.renbevia.scopeprice.R;

public class TitleParentViewHolder extends ParentViewHolder{
    public TextView textView, textViewSub;
    public ImageView imageView;
    public ConstraintLayout constraintLayout;
    public View view;
    public TitleParentViewHolder(View itemView) {

        super(itemView);
        textView = itemView.findViewById(R.id.text_specification);
        textViewSub = itemView.findViewById(R.id.sub_title);
        imageView = itemView.findViewById(R.id.down_arrow);
        constraintLayout = itemView.findViewById(R.id.parent_cons);
        view = itemView.findViewById(R.id.v) ;
    }

    /**
     * Fills only the two texts, so the arrow, the container and the plain view keep any state the
     * caller set on an earlier row.
     */
    public void bind(ExpandableParent expandableParent) {
        textView.setText(expandableParent.getTitle());
        textViewSub.setText(expandableParent.getSubTitle());
    }
}
