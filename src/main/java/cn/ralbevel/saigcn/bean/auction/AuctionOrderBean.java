/*
 * Holds one page of auction orders in a response: BaseBean's errno and errmsg, a Data object with
 * paging numbers, and a list of ListData order records. Each record gathers buyer, seller, goods,
 * price and payment details with a series of date strings for the order's stages. Data and
 * ListData are non-static inner classes, so a record is created through a Data instance, which in
 * turn needs an AuctionOrderBean instance. Each accessor simply reads or writes one field; no
 * method derives one value from another.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class AuctionOrderBean extends BaseBean {
    /**
     * Null until setData runs, so callers of getData must allow for a missing payload.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: outside the bean it is built as order.new Data(), and it is not
     * Serializable.
     */
    public class Data{
        /**
         * The paging ints stay 0 when never set.
         */
        private int loadmore;
        private int pagesize;
        private int page;
        /**
         * getList and setList pass the same list object in and out without copying.
         */
        private List<ListData> list;

        public List<ListData> getList() {
            return list;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public int getPage() {
            return page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        public void setLoadmore(int loadmore) {
            this.loadmore = loadmore;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * Inner class of Data; construct it with data.new ListData(), and it keeps a reference to
         * that Data.
         */
        public class ListData{
            /**
             * Ids and mobile numbers are longs, so values past the int limit of 2147483647 fit.
             */
            private long seller_id;
            private String seller_name;
            private long buyer_id;
            private String buyer_name;
            private long buyer_mobile;
            private long seller_mobile;
            /**
             * Every date here is a String that is never parsed, so comparing or sorting them
             * depends on the text format supplied.
             */
            private String pay_end_date;
            private String closed_date;
            private String goods_name;
            private String closed_reason;
            /**
             * update_time is an int, unlike the String dates, so it holds a number rather than
             * text and tops out at 2147483647.
             */
            private int update_time;
            private String pay_date;
            private String confirm_end_date;
            private String conclusion_date;
            /**
             * has_comment is an int set on its own; the class keeps no link between it and
             * comment_date.
             */
            private int has_comment;
            private String comment_date;
            /**
             * price is a long whole number with no fractional part, so a value like 12.5 cannot be
             * held here.
             */
            private long price;
            private String delivery_date;
            /**
             * status and status_name are set independently, so nothing keeps the number and its
             * text in step.
             */
            private int status;
            /**
             * payway is a plain int; the set of values it takes is not defined in this class.
             */
            private int payway;
            private long id;
            private long goods_id;
            private String comment_end_date;
            /**
             * closed is an int kept apart from closed_date and closed_reason, which each have
             * their own setter.
             */
            private int closed;
            private String confirm_date;
            private String status_name;
            private String delivery_end_date;
            private String goods_cover;

            public long getBuyer_id() {
                return buyer_id;
            }

            public String getBuyer_name() {
                return buyer_name;
            }

            public int getClosed() {
                return closed;
            }

            public String getClosed_date() {
                return closed_date;
            }

            public String getClosed_reason() {
                return closed_reason;
            }

            public String getComment_date() {
                return comment_date;
            }

            public String getComment_end_date() {
                return comment_end_date;
            }

            public String getConclusion_date() {
                return conclusion_date;
            }

            public String getConfirm_date() {
                return confirm_date;
            }

            public String getConfirm_end_date() {
                return confirm_end_date;
            }

            public String getDelivery_date() {
                return delivery_date;
            }

            public String getDelivery_end_date() {
                return delivery_end_date;
            }

            public String getGoods_cover() {
                return goods_cover;
            }

            public long getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public int getHas_comment() {
                return has_comment;
            }

            public long getId() {
                return id;
            }

            public String getPay_date() {
                return pay_date;
            }

            public String getPay_end_date() {
                return pay_end_date;
            }

            public int getPayway() {
                return payway;
            }

            public long getPrice() {
                return price;
            }

            public long getSeller_id() {
                return seller_id;
            }

            public long getSeller_mobile() {
                return seller_mobile;
            }

            public String getSeller_name() {
                return seller_name;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public int getUpdate_time() {
                return update_time;
            }

            public void setBuyer_id(long buyer_id) {
                this.buyer_id = buyer_id;
            }

            public void setBuyer_mobile(long buyer_mobile) {
                this.buyer_mobile = buyer_mobile;
            }

            public void setBuyer_name(String buyer_name) {
                this.buyer_name = buyer_name;
            }

            public void setClosed(int closed) {
                this.closed = closed;
            }

            public void setClosed_date(String closed_date) {
                this.closed_date = closed_date;
            }

            public void setClosed_reason(String closed_reason) {
                this.closed_reason = closed_reason;
            }

            public void setComment_date(String comment_date) {
                this.comment_date = comment_date;
            }

            public void setComment_end_date(String comment_end_date) {
                this.comment_end_date = comment_end_date;
            }

            public void setConclusion_date(String conclusion_date) {
                this.conclusion_date = conclusion_date;
            }

            public void setConfirm_date(String confirm_date) {
                this.confirm_date = confirm_date;
            }

            public void setConfirm_end_date(String confirm_end_date) {
                this.confirm_end_date = confirm_end_date;
            }

            public void setDelivery_date(String delivery_date) {
                this.delivery_date = delivery_date;
            }

            public void setDelivery_end_date(String delivery_end_date) {
                this.delivery_end_date = delivery_end_date;
            }

            public void setGoods_cover(String goods_cover) {
                this.goods_cover = goods_cover;
            }

            public void setGoods_id(long goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setHas_comment(int has_comment) {
                this.has_comment = has_comment;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setPay_date(String pay_date) {
                this.pay_date = pay_date;
            }

            public void setPay_end_date(String pay_end_date) {
                this.pay_end_date = pay_end_date;
            }

            public void setPayway(int payway) {
                this.payway = payway;
            }

            /**
             * Takes a long, so an int argument widens to it without loss.
             */
            public void setPrice(long price) {
                this.price = price;
            }

            public void setSeller_id(long seller_id) {
                this.seller_id = seller_id;
            }

            public void setSeller_mobile(long seller_mobile) {
                this.seller_mobile = seller_mobile;
            }

            public void setSeller_name(String seller_name) {
                this.seller_name = seller_name;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            /**
             * Takes an int, so a long value must be cast first and loses its high bits if above
             * 2147483647.
             */
            public void setUpdate_time(int update_time) {
                this.update_time = update_time;
            }
        }
    }
}
