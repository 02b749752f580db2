/*
 * Binds brand entries to rows of a BaseQuickAdapter list, filling each row with the brand's name
 * and thumbnail image.
 */
package cn.ralbevel.saigcn.app.appmall.index.adapter;

import android.widget.ImageView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.mall.BrandBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 品牌适配器
 */
public class IndexBrandAdapter extends BaseQuickAdapter<BrandBean.Data, BaseViewHolder> {

    public IndexBrandAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * The base adapter calls convert for each row it binds, so the name and the image load are
     * redone whenever a recycled row shows another brand.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final BrandBean.Data item) {
        helper.setText(R.id.mBrandName, item.getName());
        ImageLoader.loadImage(mContext, item.getPic_thumb_url(), (ImageView) helper.getView(R.id.mBrandImage));
    }

}
