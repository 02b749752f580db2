// Stand-in for Android-PickerView (com.bigkoo.pickerview): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A picker shown in a Dialog built in code: a bar with "取消" (cancel) and "确定" (confirm), and
 * below it one tappable ListView column per level. Tapping a row selects it; "确定" reports the
 * selection to the listener and closes the picker.
 */
public abstract class BasePickerView {
    protected final Context context;
    private final boolean isDialog;
    private final Dialog dialog;
    private final LinearLayout contentContainer;
    private final LinearLayout columns;
    protected View clickView;

    protected BasePickerView(Context context, boolean isDialog) {
        this.context = context;
        this.isDialog = isDialog;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barButton("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = barButton("确定");
        submit.setOnClickListener(v -> {
            onSubmit();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        contentContainer.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        columns = new LinearLayout(context);
        contentContainer.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        FrameLayout root = new FrameLayout(context);
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    /** Reports the current selection to the select listener. */
    protected abstract void onSubmit();

    public void show() {
        if (!isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /** Shows the picker; {@code v} is handed back to the select listener. */
    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** The dialog when built with isDialog(true), else null. */
    public Dialog getDialog() {
        return isDialog ? dialog : null;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /** Adds a column; {@code listener} gets the tapped row. */
    protected ListView addColumn(final RowListener listener) {
        ListView list = new ListView(context);
        list.setOnItemClickListener((parent, view, position, id) -> listener.onRow(position));
        columns.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    /** Lists {@code texts}, the {@code selected} one highlighted and scrolled into view. */
    protected void fill(ListView list, List<String> texts, final int selected) {
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                row.setBackgroundColor(position == selected ? 0xFFD6E6FF : Color.TRANSPARENT);
                return row;
            }
        });
        if (selected >= 0 && selected < texts.size()) {
            list.setSelection(selected);
        }
    }

    protected interface RowListener {
        void onRow(int position);
    }

    private TextView barButton(String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextSize(16);
        b.setTextColor(0xFF057DFF);
        b.setPadding(dp(16), dp(12), dp(16), dp(12));
        return b;
    }

    private int dp(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
