/*
 * Holds the views of one style row and redraws them for a given item and selection state. The view
 * fields are filled by ButterKnife.bind in the constructor. Calling bind shows the name and
 * thumbnail, and toggles the selector overlay, plus the title colour when
 * AppUtils.isPhotoGlitchBuild() is true.
 */
package com.priterix.adapters;

import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priterix.di.ImageLoader;
import com.priterix.util.AppUtils;
import com.priterix.photoglitch.R;

class StyleViewHolder extends RecyclerView.ViewHolder {

    /**
     * This field hides RecyclerView.ViewHolder.itemView and refers to the R.id.item frame, which
     * is what receives click listeners.
     */
    @BindView(R.id.item)
    FrameLayout itemView;

    @BindView(R.id.item_title)
    TextView effectTitleView;

    @BindView(R.id.item_thumbnail)
    ImageView effectThumbView;

    @BindView(R.id.item_selector)
    ImageView effectSelector;

    @BindView(R.id.item_lock_icon)
    ImageView effectLock;

    private int selectedTextColor;
    private int normalTextColor;

    StyleViewHolder(View itemView) {
        super(itemView);
        // Both colours are resolved once per holder, so binds do no resource lookups.
        selectedTextColor = itemView.getContext().getResources().getColor(R.color.white);
        normalTextColor = itemView.getContext().getResources().getColor(R.color.black);

        // The annotated fields stay null until this call, so the typeface change below must come
        // after it.
        ButterKnife.bind(this, itemView);

        if (AppUtils.isPhotoGlitchBuild()){
            Typeface tf = ResourcesCompat.getFont(itemView.getContext(), R.font.minecraft);
            effectTitleView.setTypeface(tf);
        }

    }

    public void bind(StyleItem styleItem, ImageLoader loader, boolean selected) {
        effectTitleView.setText(styleItem.getName());
        // The thumbnail is requested on every bind because a recycled holder still shows the
        // previous item's image.
        loader.loadThumbnail(styleItem.getThumbnailUrl(), effectThumbView);

        if (!selected) {
            if (AppUtils.isPhotoGlitchBuild()) effectTitleView.setTextColor(normalTextColor);
            effectSelector.setVisibility(View.GONE);
        } else {
            if (AppUtils.isPhotoGlitchBuild()) effectTitleView.setTextColor(selectedTextColor);
            effectSelector.setVisibility(View.VISIBLE);
        }

    }

    public void setClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }
}
