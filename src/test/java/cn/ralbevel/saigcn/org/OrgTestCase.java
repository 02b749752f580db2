package cn.ralbevel.saigcn.org;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.ShedActivity;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * What the organisation tests share: reading a list's rows, picking a filter, opening a loft's page. The screen is
 * tall, so that every row of these short lists is laid out.
 */
@Config(qualifiers = "h2000dp")
abstract class OrgTestCase extends AppTestCase {
    /** The texts that view {@code id} shows in the list's laid-out rows, top to bottom (where it is shown). */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && t.isShown()) out.add(t.getText().toString());
        }
        return out;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps item {@code position} of a filter list (which ignores taps within 800 ms of the last one). */
    static void pick(ListView list, int position) {
        DebounceUtils.lastClickTime = 0;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Every view of a type under root, in layout order (the drop-down menu's panels have no ids). */
    static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Lists the lofts and taps the row at {@code position}: the intent of the page it opens. */
    static Intent shedRow(int position) {
        ShedActivity a = Robolectric.buildActivity(ShedActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > position + 1);
        row(list, position).performClick();
        return shadowOf(a).getNextStartedActivity();
    }
}
