/*
 * Drives an expandable filter list built on the bignerdranch ExpandableRecyclerAdapter. Each
 * ExpandableParent row is a filter heading with an expand arrow, and its ExpandableChild rows are
 * the options, with at most one checked per parent. Expansion state is kept in the parent objects
 * as well as in the library, and this adapter's click handlers keep the two in step. Choosing or
 * clearing an option collapses the heading, writes the choice into the parent's subtitle and
 * selectedChild, refreshes the affected rows, and passes the whole parent list to the
 * filterSelected listener.
 */
package com.renbevia.scopeprice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.renbevia.scopeprice.Classes.ExpandableChild;
import com.renbevia.scopeprice.Classes.ExpandableParent;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.Interfaces.filterSelected;
import com.renbevia.scopeprice.R;
import com.renbevia.scopeprice.ViewHolders.TitleChildViewHolder;
import com.renbevia.scopeprice.ViewHolders.TitleParentViewHolder;

import java.util.List;

public class FilterAdapter extends ExpandableRecyclerAdapter<ExpandableParent, ExpandableChild, TitleParentViewHolder, TitleChildViewHolder>{

    LayoutInflater mInflater;
    /**
     * This is the same list handed to the library. Parents are looked up in it by parentPosition,
     * so its indices must match the library's.
     */
    List<ExpandableParent> parentItemList;
    Context mContextt;
    filterSelected mClick;
    TitleParentViewHolder titleParentViewHolder1;
    boolean isCollapsed = true;
    ImageView imageView1;

    public FilterAdapter(Context mContext, @NonNull List<ExpandableParent> parentList, filterSelected filterClick) {
        super(parentList);
        mInflater = LayoutInflater.from(mContext);
        mContextt = mContext;
        mClick = filterClick;
        parentItemList = parentList;
    }

    @NonNull
    @Override
    public TitleParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.specification_parent, parentViewGroup, false);
        return new TitleParentViewHolder(view);
    }

    @NonNull
    @Override
    public TitleChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.specification_child,childViewGroup, false);
        return new TitleChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull TitleParentViewHolder parentViewHolder, int parentPosition, @NonNull ExpandableParent parent) {
        parentViewHolder.bind(parent);

        // The arrow follows the parent's own isExpanded flag, not the library's state. That flag
        // must therefore be updated on every expand or collapse.
        if (!parent.isExpanded()) {
            parentViewHolder.imageView.setImageResource(R.drawable.expand_more);
            Helper.LogPrint("hoisenakicall", "more : " + parentPosition);
        } else {
            parentViewHolder.imageView.setImageResource(R.drawable.expand_less);
            Helper.LogPrint("hoisenakicall", "less : " + parentPosition);
        }

        // The divider under the final heading is made INVISIBLE, so it keeps its space. All other
        // headings show theirs.
        if (parentPosition == parentItemList.size()-1){
            parentViewHolder.view.setVisibility(View.INVISIBLE);
        } else {
            parentViewHolder.view.setVisibility(View.VISIBLE);
        }

        parentViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands or collapses the heading and swaps the arrow icon together, then records
                // the new state on the parent so the next bind draws the same arrow.
                if (!parent.isExpanded()){
                    parentViewHolder.imageView.setImageResource(R.drawable.expand_less);
                    expandParent(parentPosition);
                    parent.setExpanded(true);

                } else {
                    parentViewHolder.imageView.setImageResource(R.drawable.expand_more);
                    collapseParent(parentPosition);
                    parent.setExpanded(false);
                }
            }
        });
    }

    @Override
    public void onBindChildViewHolder(@NonNull TitleChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull ExpandableChild child) {
        childViewHolder.bind(child);

        // selectedChild holds the index of the checked option, or -1 once it is cleared. Only the
        // child whose position matches shows the check mark.
        final ExpandableParent parent = parentItemList.get(parentPosition);
        if (parent.getSelectedChild() == childPosition){
            childViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.imageViewCheck.setVisibility(View.GONE);
        }

        childViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If oldSelectedChild equals this position, the tapped option is already chosen
                // and the tap clears it. Otherwise the tapped option becomes the new choice.
                if (parent.getOldSelectedChild() != childPosition){
                    collapseParent(parentPosition);
                    parent.setExpanded(false);

                    // The subtitle and selectedChild are set before the notify calls so that
                    // rebinding the heading and this child reads the new values.
                    parent.setSubTitle(child.getName());
                    parent.setSelectedChild(childPosition);
                    notifyParentChanged(parentPosition);
                    notifyChildChanged(parentPosition,childPosition);

                    // The listener runs before oldSelectedChild is updated. It therefore sees the
                    // new selectedChild and subtitle but the previous oldSelectedChild.
                    mClick.onClicked(parentItemList);

                    // -5 marks that no child was selected before
                    if (parent.getOldSelectedChild() == -5){
                        parent.setOldSelectedChild(childPosition);
                    } else {
                        // Refreshes the previously checked child so its check mark goes away. For
                        // example, picking option 3 after option 1 rebinds row 1, whose
                        // selectedChild test now fails, and then stores 3.
                        notifyChildChanged(parentPosition, parent.getOldSelectedChild());
                        parent.setOldSelectedChild(childPosition);
                    }

                    childViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
                } else {
                    collapseParent(parentPosition);
                    parent.setExpanded(false);

                    // Tapping the chosen option again clears it: the subtitle becomes empty,
                    // selectedChild becomes -1, and after the old row is refreshed
                    // oldSelectedChild is reset to -5.
                    parent.setSubTitle("");
                    parent.setSelectedChild(-1);
                    notifyParentChanged(parentPosition);
                    notifyChildChanged(parentPosition,childPosition);

                    mClick.onClicked(parentItemList);
                    if (parent.getOldSelectedChild() == -5) {
                        parent.setOldSelectedChild(childPosition);
                    } else {
                        notifyChildChanged(parentPosition, parent.getOldSelectedChild());
                        parent.setOldSelectedChild(-5);
                    }

                    childViewHolder.imageViewCheck.setVisibility(View.VISIBLE);
                }

            }
        });
    }
}
