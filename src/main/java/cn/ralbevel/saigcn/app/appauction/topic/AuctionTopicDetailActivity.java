/*
 * Opens an auction topic detail screen. It sets the layout, leaves initViews empty, and in
 * initListeners creates the handler and a GoodsPresenter for this view without keeping the
 * presenter.
 */
package cn.ralbevel.saigcn.app.appauction.topic;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.base.BaseActivity;

public class AuctionTopicDetailActivity extends BaseActivity implements AuctionGoodsView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_topic_detail;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        new GoodsPresenter(this);
    }
}
