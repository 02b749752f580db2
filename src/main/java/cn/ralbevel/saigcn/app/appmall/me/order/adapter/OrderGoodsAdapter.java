/*
 * Binds one order's goods lines to rows that show a thumbnail, a name, the spec values joined
 * together, a price split into whole and fractional parts, and a quantity. The list is held by
 * reference and read on each bind, and a null list shows zero rows. One click listener reports the
 * clicked row's adapter position to the owner, but only if it was set before the rows were
 * created.
 */
package cn.ralbevel.saigcn.app.appmall.me.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.mall.MallOrderBean;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.PriceFormatter;

import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MallOrderBean.Data.ListData.OrderGoodsListData> goodsList;
    private OnItemClickListener listener;

    public OrderGoodsAdapter(Context ctx, List<MallOrderBean.Data.ListData.OrderGoodsListData> goods) {
        context = ctx;
        goodsList = goods;
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder gHolder = (GoodsViewHolder) holder;
        MallOrderBean.Data.ListData.OrderGoodsListData goods = goodsList.get(position);
        ImageLoader.loadImage(context, goods.getPic_thumb_url(), gHolder.thumbImage);
        gHolder.nameText.setText(goods.getGoods_name());
        String specs = "";
        // Each spec value is followed by ";", so the values "Red" and "XL" build "Red;XL;", which
        // is trimmed below to "Red;XL". getSku_specs must not return null, or this loop throws.
        for (MallOrderBean.Data.ListData.OrderGoodsListData.SkuSpecsData spec : goods.getSku_specs()) {
            specs += spec.getValue() + ";";
        }
        // drop the trailing separator
        if (specs.length() > 0) {
            specs = specs.substring(0, specs.length() - 1);
        }
        gHolder.specText.setText(specs);
        // The formatted price is split on the dot: "12.50" gives "12" and ".50". A string with no
        // dot, such as "12", gets ".00" as its fraction.
        String price[] = PriceFormatter.format(goods.getSku_price()).split("\\.");
        if (price.length > 0) {
            gHolder.priceIntText.setText(price[0]);
            gHolder.priceDecimalText.setText(price.length > 1 ? "." + price[1] : ".00");
        }
        gHolder.countText.setText("x " + goods.getAmount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list_mall_order_goods, parent, false);
        final GoodsViewHolder holder = new GoodsViewHolder(view);
        // The listener is read only here, when a holder is created, so setOnItemClickListener must
        // be called before rows are created for the clicks to reach it.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the reported index follows any
                    // shifts since the holder was bound.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    public static interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Looks up each row's child views once, so every later bind reuses them.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView thumbImage;
        public TextView nameText;
        public TextView specText;
        public TextView priceIntText;
        public TextView priceDecimalText;
        public TextView countText;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbImage = itemView.findViewById(R.id.img_order);
            nameText = itemView.findViewById(R.id.text_goods_name);
            specText = itemView.findViewById(R.id.text_specifications);
            priceIntText = itemView.findViewById(R.id.text_price_int);
            priceDecimalText = itemView.findViewById(R.id.text_price_decimal);
            countText = itemView.findViewById(R.id.text_time);
            itemView.findViewById(R.id.text_year);
        }

    }
}
