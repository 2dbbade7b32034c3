/*
 * Fills a StyleViewHolder's annotated view fields from a row view and clears them again. The
 * constructor looks up each of the five ids in the source view and casts the result to the field's
 * type. unbind drops the holder reference first, so a second call finds it null and throws.
 */
package com.priterix.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priterix.photoglitch.R;

public class StyleViewHolder_ViewBinding implements Unbinder {
    private StyleViewHolder target;

    public StyleViewHolder_ViewBinding(StyleViewHolder target, View source) {
        this.target = target;

        // A required lookup fails with an exception naming the field if the id is absent or the
        // view has another type.
        target.itemView = Utils.findRequiredViewAsType(source, R.id.item, "field 'itemView'", FrameLayout.class);
        target.effectTitleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'effectTitleView'", TextView.class);
        target.effectThumbView = Utils.findRequiredViewAsType(source, R.id.item_thumbnail, "field 'effectThumbView'", ImageView.class);
        target.effectSelector = Utils.findRequiredViewAsType(source, R.id.item_selector, "field 'effectSelector'", ImageView.class);
        target.effectLock = Utils.findRequiredViewAsType(source, R.id.item_lock_icon, "field 'effectLock'", ImageView.class);
    }

    @Override
    public void unbind() {
        StyleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target makes any later unbind call fail at the check above instead of
        // nulling the fields twice.
        this.target = null;

        target.itemView = null;
        target.effectTitleView = null;
        target.effectThumbView = null;
        target.effectSelector = null;
        target.effectLock = null;
    }
}
