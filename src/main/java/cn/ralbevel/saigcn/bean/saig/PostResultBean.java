/*
 * Pairs BaseBean's inherited part with an itemPosition int and a Data object. Data declares no
 * fields, so it carries no values of its own, and itemPosition reads 0 until setItemPosition is
 * called.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

public class PostResultBean extends BaseBean {
    private int itemPosition;
    private Data data;

    public Data getData() {
        return data;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public class Data {
    }
}
