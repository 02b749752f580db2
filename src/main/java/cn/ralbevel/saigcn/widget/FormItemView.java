/*
 * Builds a form row entirely in code: a fixed-width label, then a value view that fills the
 * remaining width, then an arrow for picker rows, then a switch that only switch rows show. The
 * formType attribute is read once in init. It decides whether the value is an editable EditText or
 * a plain TextView and whether the row handles taps, and it cannot change later. Callers read and
 * write the value through getText and setText, and the switch through isChecked and setChecked.
 */
package cn.ralbevel.saigcn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 表单行：左侧标签，右侧输入框、选择项或开关
 * <p/>
 * XML attributes (attrs_widgets.xml): label, formType (input, picker or toggle; input by default),
 * android:hint and android:inputType for the value. A picker row shows its value with an arrow
 * and reports taps to its OnPickerClickListener; the value is set by the caller.
 */
public class FormItemView extends LinearLayout {
    /**
     * These must match the integer values of the formType XML attribute; a row without formType is
     * an input row.
     */
    private static final int TYPE_INPUT = 0;
    private static final int TYPE_PICKER = 1;
    private static final int TYPE_SWITCH = 2;

    private TextView valueView;
    private Switch switchView;
    private OnPickerClickListener pickerListener;

    public FormItemView(Context context) {
        this(context, null);
    }

    public FormItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A white background is filled in only when the XML gave none, since super has already
        // applied android:background.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(DensityUtils.dp2px(context, 50));
        int padding = DensityUtils.dp2px(context, 15);
        setPadding(padding, 0, padding, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormItemView);
        int type = a.getInt(R.styleable.FormItemView_formType, TYPE_INPUT);

        TextView labelView = new TextView(context);
        labelView.setTextColor(0xFF333333);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setText(a.getString(R.styleable.FormItemView_label));
        addView(labelView, new LayoutParams(DensityUtils.dp2px(context, 90), LayoutParams.WRAP_CONTENT));

        // Only input rows get an EditText; picker and switch rows show text the user cannot type
        // into.
        valueView = type == TYPE_INPUT ? new EditText(context) : new TextView(context);
        valueView.setBackground(null);
        valueView.setPadding(0, 0, 0, 0);
        valueView.setTextColor(0xFF333333);
        valueView.setHintTextColor(0xFFBBBBBB);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        valueView.setHint(a.getString(R.styleable.FormItemView_android_hint));
        if (type == TYPE_INPUT) {
            valueView.setSingleLine();
            valueView.setInputType(a.getInt(R.styleable.FormItemView_android_inputType, InputType.TYPE_CLASS_TEXT));
        }
        // Zero width with weight 1 lets the value take all the space the label leaves, which
        // pushes the arrow or switch to the right edge.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Recycled only after the last attribute is read, because a recycled TypedArray can no
        // longer be used.
        a.recycle();

        if (type == TYPE_PICKER) {
            ImageView arrow = new ImageView(context);
            arrow.setImageDrawable(new ArrowDrawable(ArrowDrawable.RIGHT, 0xFFBBBBBB, DensityUtils.dp2px(context, 12)));
            addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The whole row is the tap target, and the listener receives the value currently shown
            // so the caller can decide what to set with setText.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerListener != null) {
                        pickerListener.onPickerClick(getText());
                    }
                }
            });
        }
        // A switch row leaves its (empty) value in place as the space before the switch.
        switchView = new Switch(context);
        // Every row type creates the switch, so isChecked and setChecked work on any row; on rows
        // of the other types it is only hidden.
        switchView.setVisibility(type == TYPE_SWITCH ? VISIBLE : GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return valueView.getText().toString();
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnPickerClickListener(OnPickerClickListener listener) {
        pickerListener = listener;
    }

    /**
     * A disabled row takes no input and no picker taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The value and the switch are disabled as well, because disabling the parent alone leaves
        // the children enabled; a disabled clickable row also swallows taps without calling the
        // picker listener.
        super.setEnabled(enabled);
        valueView.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public interface OnPickerClickListener {
        /**
         * @param text the row's current value
         */
        void onPickerClick(String text);
    }
}
