package cn.ralbevel.saigcn.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.widget.ItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the "me" tests do on screen: start a screen, read rows and texts, tap, confirm. */
final class Ui {
    private Ui() {
    }

    static <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return start(cls, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity started, checked to be {@code cls}. */
    static Intent next(Activity a, Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until the list holds {@code rows} rows (its footer aside) and lays them out. */
    static RecyclerView rows(RecyclerView list, int rows) {
        AppTestCase.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lays out what changed
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The value an ItemView row shows at its right. */
    static String right(Activity a, int item) {
        return ((TextView) ((ItemView) a.findViewById(item)).getChildAt(2)).getText().toString();
    }

    /** In the picker that shows last, taps the given row of each column in turn, then its confirm button. */
    static void pick(int... rows) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = views(picker, ListView.class);
        for (int i = 0; i < rows.length; i++) columns.get(i).performItemClick(null, rows[i], rows[i]);
        for (TextView b : views(picker, TextView.class)) if (b.getText().toString().equals("确定")) b.performClick();
    }

    static <T extends View> List<T> views(View v, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(v)) found.add(cls.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), cls));
        return found;
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitToast(String text) {
        AppTestCase.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
