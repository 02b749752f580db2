// Stand-in for the app's back end: the auction (/auction/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public final class AuctionRoutes {
    /** Goods status 1: on auction (the public lists show only these). */
    static final int ON_AUCTION = 1;

    private AuctionRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("auction");
        // sort: 1 newest listed (最新上拍), 2 most bids (热门拍品), 3 ending soonest (即将截拍); keyword filters the name
        s.route("/auction/goods/list", r -> {
            List<Rec> rows = st.where("auction_goods", g -> g.num("status") == ON_AUCTION && g.str("name").contains(r.str("keyword")));
            long sort = r.num("sort", 1);
            rows.sort(sort == 2 ? Comparator.comparingLong((Rec g) -> g.num("bid_count")).reversed()
                    : sort == 3 ? Comparator.comparingLong(g -> g.num("end_time"))
                    : Comparator.comparingLong(Rec::id).reversed());
            return Store.page(rows, r, Rec::new);
        });
    }
}
