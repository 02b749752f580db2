/*
 * Builds a menu row in code from six children in a fixed order: left icon, left text, right text
 * taking the leftover width, right image, arrow and a hidden switch. The XML attributes fill in
 * the optional pieces and show or hide them once, in init. A tap on the row goes either to the
 * switch or to the item listener. Once showSwitch has run, through setSwitchChecked or
 * setOnItemSwitchClickListener, the arrow is gone and every tap toggles the switch, and nothing
 * turns the row back.
 */
package cn.ralbevel.saigcn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 菜单行：左图标、左文字、右文字、右图片、箭头（或开关）
 * <p/>
 * XML attributes (attrs_widgets.xml): leftIcon, leftText, rightText, rightIcon, showArrow. A
 * switch listener or setSwitchChecked turns the row into a switch row: the arrow gives way to a
 * switch, and a tap on the row toggles it.
 */
public class ItemView extends LinearLayout {
    private TextView leftText;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView arrow;
    private Switch switchView;
    private OnItemClickListener itemListener;
    private OnItemSwitchClickListener switchListener;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(DensityUtils.dp2px(context, 50));
        int padding = DensityUtils.dp2px(context, 15);
        setPadding(padding, 0, padding, 0);
        // These sizes are converted from dp once and reused for the left icon, its gap, and the
        // margins before the right image and the arrow.
        int iconSize = DensityUtils.dp2px(context, 22);
        int gap = DensityUtils.dp2px(context, 8);

        ImageView leftIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = gap;
        addView(leftIcon, iconParams);

        leftText = new TextView(context);
        leftText.setTextColor(0xFF333333);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        rightText = new TextView(context);
        rightText.setTextColor(0xFF999999);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightText.setGravity(Gravity.END);
        rightText.setSingleLine();
        rightText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 lets the right text stretch between the left text and the
        // right-hand pieces; a single line with an end ellipsis keeps a long value from pushing
        // those pieces off the row.
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        rightParams.leftMargin = padding;
        addView(rightText, rightParams);

        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int avatarSize = DensityUtils.dp2px(context, 40);
        LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
        avatarParams.leftMargin = gap;
        addView(rightIcon, avatarParams);

        arrow = new ImageView(context);
        arrow.setImageDrawable(new ArrowDrawable(ArrowDrawable.RIGHT, 0xFFBBBBBB, DensityUtils.dp2px(context, 12)));
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = gap;
        addView(arrow, arrowParams);

        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The attributes are applied only after all the children exist, because they set text,
        // images and visibility on those views.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        Drawable icon = a.getDrawable(R.styleable.ItemView_leftIcon);
        leftIcon.setImageDrawable(icon);
        // The left icon and the right image are shown only when a drawable was given, so rows
        // without them leave no empty space.
        leftIcon.setVisibility(icon == null ? GONE : VISIBLE);
        leftText.setText(a.getString(R.styleable.ItemView_leftText));
        rightText.setText(a.getString(R.styleable.ItemView_rightText));
        Drawable image = a.getDrawable(R.styleable.ItemView_rightIcon);
        rightIcon.setImageDrawable(image);
        rightIcon.setVisibility(image == null ? GONE : VISIBLE);
        // The arrow shows unless showArrow is set to false.
        arrow.setVisibility(a.getBoolean(R.styleable.ItemView_showArrow, true) ? VISIBLE : GONE);
        a.recycle();

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    // Switch toggles itself before running its click listener, so isChecked
                    // already gives the new state.
                    switchListener.onSwitchClick(switchView.isChecked());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a switch row, a tap anywhere toggles the switch through performClick, which
                // reports to the switch listener; the item listener is not called in that case.
                if (switchView.getVisibility() == VISIBLE) {
                    switchView.performClick();
                } else if (itemListener != null) {
                    // The row's String tag (android:tag) is reported, or its left text without one.
                    Object tag = getTag();
                    // For example, a row with android:tag="logout" reports "logout", while a row
                    // with no tag and the left text "Settings" reports "Settings". A tag that is
                    // not a String also falls back to the left text.
                    itemListener.onItemClick(tag instanceof String ? (String) tag : leftText.getText().toString());
                }
            }
        });
    }

    /**
     * The image at the right end (an avatar or a logo). It is shown once asked for, so an image
     * can be loaded into it.
     */
    public ImageView getRightIcon() {
        // Showing the image here lets a row that had no rightIcon in XML still display an image
        // loaded later.
        rightIcon.setVisibility(VISIBLE);
        return rightIcon;
    }

    public void setRightDesc(String desc) {
        rightText.setText(desc);
    }

    /**
     * @param colorRes a colour resource id, such as R.color.item_right_grey
     */
    public void setRightTextColor(int colorRes) {
        // The id is resolved to a colour through ContextCompat against the view's context.
        rightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setSwitchChecked(boolean checked) {
        // setChecked does not run the switch's click listener, so setting the state from code does
        // not notify the switch listener.
        showSwitch();
        switchView.setChecked(checked);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnItemSwitchClickListener(OnItemSwitchClickListener listener) {
        // This turns the row into a switch row even when the listener is null.
        showSwitch();
        switchListener = listener;
    }

    private void showSwitch() {
        arrow.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
    }

    public interface OnItemClickListener {
        void onItemClick(String tag);
    }

    public interface OnItemSwitchClickListener {
        /**
         * @param checked the switch's state after the tap
         */
        void onSwitchClick(boolean checked);
    }
}
