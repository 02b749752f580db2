/*
 * Shows the share targets as a four-column grid in a bottom sheet and reports which one the user
 * picked. withContext() must be called before showing: it stores the context used by the dialog
 * and the grid, and it builds the item maps from TabConfig.shareTargets. onCreateDialog sets up
 * the full-width bottom window, and onCreateView inflates the close button and the grid. A tap
 * hands the chosen target's "tag" to the OnPickListener and dismisses the sheet.
 */
package cn.ralbevel.saigcn.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;

public class SharePickerDialog extends DialogFragment {

    private ArrayList<HashMap<String, ?>> items;
    private OnPickListener listener;
    private Context context;

    public interface OnPickListener {
        void onPick(String item);
    }

    /**
     * Column 0 of each shareTargets row becomes the title and column 1 the tag, and the icon comes
     * from images at the same index, so the order of targets and icons must match.
     */
    private void loadItems(){

        ArrayList<HashMap<String, ?>> data = new ArrayList<>();
        String[][] data_A = TabConfig.shareTargets;
        int[] images = {R.drawable.share_circle_wechat, R.drawable.share_circle_moments};
        HashMap<String, Object> map;

        for(int i = 0; i < data_A.length; i++) {
            map = new HashMap<>();
            map.put("title", data_A[i][0]);
            map.put("tag", data_A[i][1]);
            map.put("image", images[i]);
            data.add(map);
        }
        items = data;
    }

    /**
     * Returns this so the call can be chained; items are rebuilt on every call.
     */
    public SharePickerDialog withContext(Context itemContext){
        context = itemContext;
        loadItems();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy that the system restores (after a rotation, say) has lost what withContext() set, so it
        // closes instead of showing.
        if (context == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The window's height wraps the grid rather than filling the screen.
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if( window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    /**
     * The listener is read at click time without a null check, so set it before any item can be
     * picked.
     */
    public void setOnItemClickListener(OnPickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        View rootView = inflater.inflate(R.layout.dialog_share_picker, null);
        rootView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView rv = rootView.findViewById(R.id.rv_share_grid);

        //四列网格布局
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        ShareGridAdapter adapter = new ShareGridAdapter(items);
        adapter.setOnItemClickListener(new ShareGridAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The listener receives the tag, not the displayed title.
                listener.onPick((String) adapter.getItem(position).get("tag"));
                dismiss();
            }
        });
        rv.setAdapter(adapter);
        return rootView;
    }

}
