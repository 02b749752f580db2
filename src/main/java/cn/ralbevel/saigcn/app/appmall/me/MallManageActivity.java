/*
 * Mall management screen whose one wired action opens the paged order list; it builds its
 * presenter but keeps no reference to it.
 */
package cn.ralbevel.saigcn.app.appmall.me;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPageActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.widget.ItemView;

public class MallManageActivity extends BaseActivity implements MallManageView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_manage;
    }

    @Override
    protected void initListeners() {
        new MallManagePresenterImpl(this);
    }

    @Override
    protected void initViews() {
        ItemView mOrderManageItem = findViewById(R.id.mOrderManageItem);
        // The value ItemView passes to the listener is ignored, and each tap opens
        // MallOrderPageActivity through the base class's animated start.
        mOrderManageItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramValue) {
                startActivityAnim(MallOrderPageActivity.class);
            }
        });
    }
}
