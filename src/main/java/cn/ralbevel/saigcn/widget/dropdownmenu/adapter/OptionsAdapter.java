/*
 * Lays out two option groups, feather colors then eyes, in one RecyclerView. Each group is a title
 * row followed by its items, so flat adapter positions are mapped back to list indexes by offset.
 * setLabels, setFeathers and setEyes load the data and a starting choice. onBindViewHolder marks
 * each row selected from the item's select flag or from that starting index. A click on an item
 * clears the group's previous choice and reports both current ids through SelectionCallback; each
 * group tracks its adapter position, its selected TextView and its item id.
 */
package cn.ralbevel.saigcn.widget.dropdownmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.holder.ItemViewHolder;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.holder.TitleViewHolder;

import java.util.List;

/**
 * 眼砂选项适配器
 */

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String[] labels;
    private List<PigeonOptionsBean.Data.FeatherColorData> feathers;
    private List<PigeonOptionsBean.Data.EyesandData> eyes;
    /**
     * Adapter position of the selected feather row, or -1 before any. The click handler subtracts
     * 1 to reach the list index.
     */
    private int featherChecked = -1;
    /**
     * The same for the eye group; its list index is this position minus feathers.size() + 2.
     */
    private int eyesChecked = -1;
    // 记录当前选中的位置，-1代表没有选中
    private int featherSelectedPos, eyesSelectedPos;
    // 记录当前选中的 view
    private TextView selectedFeatherView;
    //记录当前选中的 Id
    private int selectedFeatherId, selectedEyesId;
    private TextView selectedEyesView;
    /**
     * Dereferenced on each item click, so setAdapterCallback must run before any item is tapped.
     */
    private SelectionCallback callback;

    public OptionsAdapter(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: 3 feathers and 2 eyes give (3+1) + (2+1) = 7 rows, with titles at 0 and 4.
        int count = 0;
        // 每组数据前有一个标题项
        if (feathers != null) {
            count += feathers.size() + 1;
        }
        if (eyes != null) {
            count += eyes.size() + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows are position 0 and the position right after the last feather; every other row
        // is an item. feathers must already be set when this runs.
        if (position == 0 || position == feathers.size() + 1)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                // labels[0] titles the feather group and labels[1] the eye group, so labels needs
                // at least two entries.
                if (position == 0) {
                    titleHolder.setTitle(labels[0]);
                } else if (position == (feathers.size() + 1)) {
                    titleHolder.setTitle(labels[1]);
                } else {
                    titleHolder.setTitle("");
                }
                break;
            case 1:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Feather items occupy positions 1 to feathers.size(); with 3 feathers, position 2
                // is list index 1.
                if (position > 0 && position < feathers.size() + 1) {
                    int featherIndex = position - 1;
                    PigeonOptionsBean.Data.FeatherColorData featherModel = feathers.get(featherIndex);
                    itemHolder.bind(feathers.get(featherIndex).getName(), featherModel);

                    // The item's own flag wins, and otherwise the starting index from setFeathers
                    // applies. Either way the view and position are remembered so a later click
                    // can clear them.
                    if (featherModel.isSelect()) {
                        itemHolder.textView.setSelected(true);
                        selectedFeatherView = itemHolder.textView;
                        featherChecked = position;
                    } else {
                        if (featherIndex == featherSelectedPos) {
                            itemHolder.textView.setSelected(true);
                            selectedFeatherView = itemHolder.textView;
                            featherChecked = position;
                        } else {
                            // Recycled holders may still carry an old selected state, so it is
                            // cleared explicitly.
                            itemHolder.textView.setSelected(false);
                        }
                    }
                    bindClick(holder, position);
                } else if (position > feathers.size() + 1 && position < feathers.size() + 1 + eyes.size() + 1) {
                    int eyeIndex = position - feathers.size() - 2;
                    PigeonOptionsBean.Data.EyesandData eyesModel = eyes.get(position - feathers.size() - 2);
                    itemHolder.bind(eyes.get(position - feathers.size() - 2).getName(), eyesModel);

                    if (eyesModel.isSelect()) {
                        itemHolder.textView.setSelected(true);
                        selectedEyesView = itemHolder.textView;
                        eyesChecked = position;
                    } else {
                        if (eyeIndex == eyesSelectedPos) {
                            itemHolder.textView.setSelected(true);
                            selectedEyesView = itemHolder.textView;
                            eyesChecked = position;
                        } else {
                            itemHolder.textView.setSelected(false);
                        }
                    }
                    bindClick(holder, position);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                // 标题布局
                return new TitleViewHolder(context, parent);
            case 1:
                // 标签布局
                return new ItemViewHolder(context, parent);
        }
        return null;
    }

    public void setAdapterCallback(SelectionCallback listener) {
        callback = listener;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /**
     * Marks featherPos as selected in the caller's own list, so the flag survives rebinding. A
     * null list is ignored and the previous one is kept; featherPos must be a valid index.
     */
    public void setFeathers(List<PigeonOptionsBean.Data.FeatherColorData> featherData, int featherPos) {
        if (featherData == null) return;
        this.feathers = featherData;
        featherSelectedPos = featherPos;
        this.feathers.get(featherPos).setSelect(true);
    }

    /**
     * Same contract as setFeathers, applied to the eye group.
     */
    public void setEyes(List<PigeonOptionsBean.Data.EyesandData> eyesData, int eyesPos) {
        if (eyesData == null) return;
        this.eyes = eyesData;
        eyesSelectedPos = eyesPos;
        this.eyes.get(eyesPos).setSelect(true);
    }

    /**
     * The listener captures the position at bind time and picks the group from it with the same
     * ranges onBindViewHolder uses.
     */
    private void bindClick(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder feathersHolder = (ItemViewHolder) holder;
        feathersHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0 && position < feathers.size() + 1) {
                    // 当点击位置之前已有选中项，取消选中
                    if (selectedFeatherView != null && featherChecked != -1) {
                        // The previous view is deselected directly and its model flag cleared, so
                        // only one item per group stays flagged.
                        selectedFeatherView.setSelected(false);
                        feathers.get(featherChecked - 1).setSelect(false);
                    }
                    feathersHolder.textView.setSelected(true);
                    // 当前选中position 记录好  方便重置
                    featherChecked = position;
                    selectedFeatherView = feathersHolder.textView;
                    feathers.get(position - 1).setSelect(true);
                    // Setting the starting index to -1 stops onBindViewHolder from re-selecting
                    // the initial item once the user has chosen.
                    featherSelectedPos = -1;
                    // Only the tapped group's id changes. The other group keeps its last clicked
                    // value, which stays 0 until that group is clicked.
                    selectedFeatherId = feathers.get(position - 1).getId();
                } else if (position > feathers.size() + 1 && position < feathers.size() + 1 + eyes.size() + 1) {
                    // 当点击位置之前已有选中项，取消选中
                    if (selectedEyesView != null && eyesChecked != -1) {
                        selectedEyesView.setSelected(false);
                        // The eye list index is the stored position minus feathers.size() + 2.
                        eyes.get(eyesChecked - feathers.size() - 2).setSelect(false);
                    }
                    feathersHolder.textView.setSelected(true);
                    // 当前选中position 记录好  方便重置
                    eyesChecked = position;
                    selectedEyesView = feathersHolder.textView;
                    eyes.get(position - feathers.size() - 2).setSelect(true);
                    eyesSelectedPos = -1;
                    selectedEyesId = eyes.get(position - feathers.size() - 2).getId();
                }

                // Both ids are reported together after either group changes.
                callback.onSelectionChanged(selectedFeatherId, selectedEyesId);
            }
        });
    }

    public interface SelectionCallback {
        void onSelectionChanged(int featherId, int eyesId);
    }
}
