/*
 * Holds the views of one child row in an expandable list: a name label, its container layout and a
 * check image. The constructor looks each view up once, so binding a reused row needs no further
 * searches.
 */
package com.renbevia.scopeprice.ViewHolders;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.renbevia.scopeprice.Classes.ExpandableChild;
import com.renbevia.scopeprice.R;

public class TitleChildViewHolder extends ChildViewHolder {

    public TextView textView1;
    public ConstraintLayout constraintLayout;
    public ImageView imageViewCheck;
    public TitleChildViewHolder(View itemView) {
        super(itemView);
        textView1 = itemView.findViewById(R.id.text_specification_name);
        constraintLayout = itemView.findViewById(R.id.cons_child);
        imageViewCheck = itemView.findViewById(R.id.checked);
    }

    /**
     * Sets only the name text, so the container and the check image keep whatever state the caller
     * last gave them.
     */
    public void bind(ExpandableChild expandableChild) {
        textView1.setText(expandableChild.getName());
    }
}
