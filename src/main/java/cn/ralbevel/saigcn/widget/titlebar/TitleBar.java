/*
 * Builds a title bar in code: a centred title and two buttons from createButton, placed in the
 * FrameLayout with start, centre and end gravity. init reads the XML attributes once and fills the
 * buttons through setButton, which hides a button with neither text nor icon. It then wires both
 * clicks. The listener fields are read at click time, so they may be set at any point after
 * construction.
 */
package cn.ralbevel.saigcn.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.widget.ArrowDrawable;

/**
 * 标题栏：左侧返回按钮、居中标题、右侧按钮
 * <p/>
 * XML attributes (attrs_widgets.xml): title, leftText, rightText, leftIcon, rightIcon, showLeft.
 * Without leftIcon the left button shows a back arrow. Without a left listener it finishes the
 * hosting activity. The right button shows only when it has a text or an icon.
 */
public class TitleBar extends FrameLayout {
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    /**
     * Null until set; the left click checks it first and finishes the activity only when it is
     * null.
     */
    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A background from the XML or a style is already set by the super constructor, so white
        // applies only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // A minimum rather than a fixed height, so a taller height from the layout still holds.
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        int padding = DensityUtils.dp2px(context, 12);

        leftView = createButton(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A title wider than this is cut with an ellipsis at its end.
        titleView.setMaxWidth(DensityUtils.dp2px(context, 220));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = createButton(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);

        // attrs is null from the one-argument constructor; the TypedArray then holds only
        // defaults, so the title is null and showLeft is true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getString(R.styleable.TitleBar_title));
        Drawable leftIcon = a.getDrawable(R.styleable.TitleBar_leftIcon);
        if (leftIcon == null) {
            // The arrow is built only when the layout gives no leftIcon, so the left button always
            // has an icon and setButton keeps it visible.
            leftIcon = new ArrowDrawable(ArrowDrawable.LEFT, 0xFF333333, DensityUtils.dp2px(context, 20));
        }
        setButton(leftView, a.getString(R.styleable.TitleBar_leftText), leftIcon);
        // Applied after setButton and overriding it: showLeft false hides the left button even
        // though it has an icon.
        leftView.setVisibility(a.getBoolean(R.styleable.TitleBar_showLeft, true) ? VISIBLE : GONE);
        setButton(rightView, a.getString(R.styleable.TitleBar_rightText), a.getDrawable(R.styleable.TitleBar_rightIcon));
        // The TypedArray must be recycled, and only after its last read.
        a.recycle();

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onLeftClick(v);
                    return;
                }
                // The view's context may wrap the activity, so findActivity unwraps it; with no
                // activity found, the tap does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick(v);
                }
            }
        });
    }

    private TextView createButton(Context context, int gravity, int padding) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER_VERTICAL);
        button.setPadding(padding, 0, padding, 0);
        button.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        button.setTextColor(0xFF333333);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setBackground(new TitleBarBackground.Builder()
                .setPressedDrawable(new ColorDrawable(0x22000000))
                .build());
        // MATCH_PARENT height makes the whole bar height tappable for each button.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return button;
    }

    private void setButton(TextView button, String text, Drawable icon) {
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        // A null or empty text together with no icon hides the button; either one alone shows it.
        button.setVisibility(TextUtils.isEmpty(text) && icon == null ? GONE : VISIBLE);
    }

    private static Activity findActivity(Context context) {
        // Follows getBaseContext links until it reaches an Activity; a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the right button with this text, keeping its icon if it has one.
     */
    public void setRightText(String text) {
        rightView.setText(text);
        // Shown even for a null or empty text, unlike the hiding rule in setButton.
        rightView.setVisibility(VISIBLE);
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        leftListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    /**
     * Sets both buttons' listeners at once.
     */
    public void setTitleBarClickListener(TitleBarClickListener listener) {
        // One object serves both buttons and replaces either listener set before; a later
        // setOnLeftClickListener or setOnRightClickListener replaces only that side.
        leftListener = listener;
        rightListener = listener;
    }

    public interface OnLeftClickListener {
        void onLeftClick(View v);
    }

    public interface OnRightClickListener {
        void onRightClick(View v);
    }

    public interface TitleBarClickListener extends OnLeftClickListener, OnRightClickListener {
    }
}
