/*
 * Filter panel for feather colors and eyes, hosting an OptionsAdapter on a 20-span grid with
 * confirm and reset buttons in a footer. setTitles must run before setData, because it creates the
 * adapter and the span rules. Selection changes from the adapter are stored in featherPos and
 * eyesPos, which confirm passes to ConfirmListener. Reset clears every select flag, re-marks index
 * 0 of both groups and sets both stored values to 0.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.typeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.FocusGridLayoutManager;
import cn.ralbevel.saigcn.widget.dropdownmenu.adapter.OptionsAdapter;

import java.util.List;

/**
 * 双GridView筛选
 */
public class MultiGridView<FirstBean, SeconBean> extends LinearLayout {

    private ConfirmListener callback;
    private RecyclerView recycler;
    private OptionsAdapter adapter;
    private List<PigeonOptionsBean.Data.FeatherColorData> featherData;
    private List<PigeonOptionsBean.Data.EyesandData> eyesData;
    /**
     * Holds the feather id from the adapter's last callback, or 0 after reset; eyesPos likewise
     * holds the eye id.
     */
    private int featherPos;
    private int eyesPos;
    private RelativeLayout footer;

    public MultiGridView(Context context) {
        this(context, null);
    }

    public MultiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.dropdown_grid_view, this);
        recycler = findViewById(R.id.recycler);
        footer = findViewById(R.id.footer);
        // Runs during construction, before either list can have been set, so the footer starts
        // hidden until setData shows it.
        if (featherData == null && eyesData == null) {
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
        }
        Button confirmButton = findViewById(R.id.confirm);
        Button resetButton = findViewById(R.id.reset);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });
    }

    public MultiGridView<FirstBean, SeconBean> setConfirmListener(ConfirmListener listener) {
        callback = listener;
        return this;
    }

    public void setData(List<PigeonOptionsBean.Data.FeatherColorData> feathersData, List<PigeonOptionsBean.Data.EyesandData> eyesandData) {
        featherData = feathersData;
        // setFeathers and setEyes mark index 0 as selected, so both lists must be non-null and
        // non-empty here; their sizes are also read below.
        adapter.setFeathers(featherData, 0);
        eyesData = eyesandData;
        adapter.setEyes(eyesData, 0);
        adapter.notifyDataSetChanged();
        if (featherData.size() <= 0 && eyesData.size() <= 0) {
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
        }
    }

    public MultiGridView<FirstBean, SeconBean> setTitles(String[] titles) {
        // The grid has 20 spans: titles take all 20, feather items take 4 each (five per row) and
        // eye items take 5 each (four per row).
        FocusGridLayoutManager manager = new FocusGridLayoutManager(getContext(), 20);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // featherData is read on every layout pass, so it must be set by the time the grid
                // lays out.
                if (position == 0 || position == featherData.size() + 1) {
                    return 20;
                } else if (position > 0 && position < featherData.size() + 1) {
                    return 4;
                }
                return 5;
            }
        });
        adapter = new OptionsAdapter(getContext());
        adapter.setLabels(titles);
        // The adapter ignores null lists, so calling this before setData leaves the grid empty
        // until setData fills it.
        adapter.setFeathers(featherData, 0);
        adapter.setEyes(eyesData, 0);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
        // The adapter reports ids, and they are kept here for the confirm button.
        adapter.setAdapterCallback(new OptionsAdapter.SelectionCallback() {
            @Override
            public void onSelectionChanged(int featherId, int eyesSelectedPos) {
                featherPos = featherId;
                eyesPos = eyesSelectedPos;
            }
        });
        return this;
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (callback != null) {
                    callback.onConfirm(featherPos, eyesPos);
                }
                break;
            case R.id.reset:

                // Reset acts only when the first item of either group is not selected. If both
                // already are, the click does nothing.
                if (!featherData.get(0).isSelect() || !eyesData.get(0).isSelect()) {
                    // Every select flag is cleared first, so that only index 0, marked again by
                    // setFeathers and setEyes, stays selected.
                    for (PigeonOptionsBean.Data.FeatherColorData data : featherData) {
                        if (data.isSelect())
                            data.setSelect(false);
                    }
                    for (PigeonOptionsBean.Data.EyesandData data : eyesData) {
                        if (data.isSelect())
                            data.setSelect(false);
                    }
                    adapter.setFeathers(featherData, 0);
                    adapter.setEyes(eyesData, 0);
                    featherPos = eyesPos = 0;
                    adapter.notifyDataSetChanged();
                    break;
                }
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm(int featherId, int eyesSelectedPos);
    }
}
