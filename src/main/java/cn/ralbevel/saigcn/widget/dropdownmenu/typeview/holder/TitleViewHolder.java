/*
 * Builds in code a bold, full-width text row that heads a group of options in a RecyclerView;
 * setTitle sets its text.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 选项分组标题
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public TitleViewHolder(Context context, ViewGroup parent) {
        super(new TextView(context));
        textView = (TextView) itemView;
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DensityUtils.dp2px(context, 10);
        // Bottom padding is half the pixel padding used elsewhere, so with 30 on the other sides
        // it is 15, keeping the heading close to the items below it.
        textView.setPadding(padding, padding, padding, padding / 2);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
