/*
 * Opens AuctionTopicListActivity on its own and checks its first rows and the detail screen a tap
 * starts. It then opens the list again with the test server stopped and checks that the list ends
 * up empty.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.topic.AuctionTopicDetailActivity;
import cn.ralbevel.saigcn.app.appauction.topic.AuctionTopicListActivity;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The topic list, a tap opening the topic's detail. */
public class AuctionTopicTest extends AuctionScreens {
    @Test
    public void topicListOpensATopic() {
        Activity topics = Robolectric.buildActivity(AuctionTopicListActivity.class).setup().get();
        RecyclerView list = topics.findViewById(R.id.recycler_view);
        assertEquals("詹森血统专场", text(row(list, 0), R.id.name_tv));
        // Three topics plus a footer row.
        assertEquals(3 + 1, list.getAdapter().getItemCount());

        // Row 1 is the second topic; tapping it starts the detail with topic id 2 as a long extra.
        row(list, 1).performClick();
        Intent detail = started(topics);
        assertEquals(AuctionTopicDetailActivity.class.getName() + " 2", detail.getComponent().getClassName() + " " + detail.getLongExtra("id", 0));
    }

    @Test
    public void withTheServerDownTheListStaysEmpty() {
        server.stop();
        Activity topics = Robolectric.buildActivity(AuctionTopicListActivity.class).setup().get();
        MySwipeRefreshLayout refresh = topics.findViewById(R.id.swipe_refresh_layout);
        // The spinner stopping marks the end of the failed load; after that there are no rows at
        // all, footer included.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) topics.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
