/*
 * Binds goods entries to list rows, showing the name, the price split into an integer part and a
 * decimal part, and a thumbnail whose height is worked out from the screen width on every bind.
 */
package cn.ralbevel.saigcn.app.appmall.index.adapter;

import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.mall.GoodsBannerBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.PriceFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品适配器
 */
public class IndexGoodsAdapter extends BaseQuickAdapter<GoodsBannerBean.Data, BaseViewHolder> {

    public IndexGoodsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GoodsBannerBean.Data item) {
        helper.setText(R.id.mGoodsName, item.getName());

        // The formatted price is split at the dot so each part can go to its own view: a string
        // such as 12.50 gives 12 and .50, and a string with no dot shows whole with a fixed .00.
        String priceWord = PriceFormatter.format(item.getRetail_price().doubleValue());
        String[] priceWordArr = priceWord.split("\\.");
        if (priceWordArr.length > 0) {
            helper.setText(R.id.mGoodsPriceInteger, priceWordArr[0]);
            helper.setText(R.id.mGoodsPriceDecimal, priceWordArr.length > 1 ? "." + priceWordArr[1] : ".00");
        }

        ImageLoader.loadImage(mContext, item.getPic_thumb_url(), (ImageView) helper.getView(R.id.mGoodsImage));

        // The image height is half the screen width left after 44 dp of margins, truncated to int;
        // if the margins come to 132 px on a 1080 px screen, that is (1080 - 132) / 2 = 474 px.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float margins = DensityUtils.dp2px(mContext, 44.0F);
        float existWidth = dm.widthPixels - margins;
        float nameWidth = existWidth / 2;
        helper.getView(R.id.mGoodsImage).getLayoutParams().height = (int) nameWidth;
    }

}
