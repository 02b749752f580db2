/*
 * Builds in code a one-line option label for a RecyclerView and styles it by the selected state.
 * Both the text colour and the background are state lists with a selected entry and an empty-state
 * fallback, so setting the view selected or not is all a caller needs to switch its look.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 选项标签：选中（selected）时蓝框蓝字，否则灰底
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Same object as itemView, kept typed so callers need no cast.
     */
    public final TextView textView;

    public ItemViewHolder(Context context, ViewGroup parent) {
        super(new TextView(context));
        textView = (TextView) itemView;
        int margin = DensityUtils.dp2px(context, 5);
        // RecyclerView's own LayoutParams for an item view; the margin of 5 on each side, passed
        // through DensityUtils.dp2px, spaces neighbouring labels.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        int padding = DensityUtils.dp2px(context, 8);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Order matters: ColorStateList and StateListDrawable take the first entry that matches,
        // and the empty state set matches any state, so it must stay last.
        int[] selected = {android.R.attr.state_selected};
        textView.setTextColor(new ColorStateList(new int[][]{selected, new int[0]},
                new int[]{0xFF1E88E5, 0xFF333333}));
        StateListDrawable background = new StateListDrawable();
        background.addState(selected, box(context, 0xFFE3F2FD, 0xFF1E88E5));
        background.addState(new int[0], box(context, 0xFFF2F2F2, 0xFFF2F2F2));
        textView.setBackground(background);
    }

    /**
     * One rounded box per state, with stroke width 1 and corner radius 3 passed through
     * DensityUtils.dp2px; the unselected box uses the same colour for fill and stroke, so no
     * border shows.
     */
    private static GradientDrawable box(Context context, int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(DensityUtils.dp2px(context, 1), stroke);
        drawable.setCornerRadius(DensityUtils.dp2px(context, 3));
        return drawable;
    }

    /**
     * Shows the option's name; the option itself is kept as the view's tag.
     */
    public void bind(String text, Object item) {
        textView.setText(text);
        textView.setTag(item);
    }
}
