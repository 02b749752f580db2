/*
 * Shows a list of choices as a full-width dialog at the bottom of the screen. Callers pass the
 * context and item maps through setData and a listener through setOnItemClickListener before
 * showing it. onCreateView hands the items to ListItemAdapter and, on a row tap, sends that item's
 * "tag" value to the listener and dismisses. Each item map supplies a "title" for display and a
 * "tag" for the result.
 */
package cn.ralbevel.saigcn.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BottomListDialogFragment  extends androidx.fragment.app.DialogFragment {

    /**
     * Set only by setData; both the dialog and the list layout are built with it.
     */
    private Context context;
    private ArrayList<HashMap<String, ?>> items;

    public interface OnItemSelectedListener {
        void onItemSelected(String tag);
    }
    private OnItemSelectedListener itemClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy that the system restores (after a rotation, say) has lost what setData() set, so it
        // closes instead of showing.
        if (context == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the context from setData, not on the host activity; touching outside closes it.
        Dialog dialog = new Dialog(context, R.style.bottomListDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        if (win != null) {
            // Anchors the window to the bottom edge and stretches it across the full width, with
            // its height following the list.
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
        return dialog;
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(Context context, ArrayList<HashMap<String, ?>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_dialog, null);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.item_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final ListItemAdapter adapter = new ListItemAdapter(context, items);
        // The listener is set before setAdapter so that the adapter attaches click handlers when
        // it creates rows.
        adapter.setOnItemClickListener(new ListItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the tapped item's "tag" entry as a String and closes the dialog after
                // reporting it.
                itemClickListener.onItemSelected((String) adapter.getItem(position).get("tag"));
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }
}
