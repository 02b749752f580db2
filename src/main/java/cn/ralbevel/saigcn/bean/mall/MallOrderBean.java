/*
 * Wraps one page of orders in four nested levels: MallOrderBean holds a Data page, each ListData
 * is an order with its price, status and a HandleOptionData, and each OrderGoodsListData is one
 * goods line with its own SkuSpecsData name/value pairs. Values only pass through setters and
 * getters. Nothing checks that order_goods_count matches the length of order_goods_list, or that
 * the per-line values add up to actual_price. Every nested class is an inner class, so each level
 * needs its enclosing instance to be created.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class MallOrderBean extends BaseBean {

    /**
     * Null until setData is called, and calling getData().getList() needs both levels to be set or
     * it throws NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private List<ListData> list;
        /**
         * loadmore, page and pagesize are stored as given, with no paging logic here.
         */
        private int loadmore;
        private int page;
        private int pagesize;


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
         * One order. Its fields are independent values with no cross-checks, so the count, the
         * goods list and the status can disagree with each other.
         */
        public class ListData {
            /**
             * actual_price is a double while each line's sku_price is an int, so comparing them
             * needs a conversion, and none is done here.
             */
            private double actual_price;
            /**
             * Null until set, so reading a flag through getHandle_option() on an order with no
             * options throws NullPointerException.
             */
            private HandleOptionData handle_option;
            private int id;//订单id
            private int order_goods_count;//数量
            private List<OrderGoodsListData> order_goods_list;
            private String order_sn;
            /**
             * The int status and the String status_text are stored separately, and no mapping
             * between them exists in this class.
             */
            private int status;
            private String status_text;//状态
            private int user_id;


            public double getActual_price() {
                return actual_price;
            }

            public HandleOptionData getHandle_option() {
                return handle_option;
            }

            public int getId() {
                return id;
            }

            public int getOrder_goods_count() {
                return order_goods_count;
            }

            public List<OrderGoodsListData> getOrder_goods_list() {
                return order_goods_list;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setActual_price(double actual_price) {
                this.actual_price = actual_price;
            }

            public void setHandle_option(HandleOptionData handle_option) {
                this.handle_option = handle_option;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOrder_goods_count(int order_goods_count) {
                this.order_goods_count = order_goods_count;
            }

            public void setOrder_goods_list(List<OrderGoodsListData> order_goods_list) {
                this.order_goods_list = order_goods_list;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            /**
             * Six int flags, each defaulting to 0 when unset; this class reads no meaning into
             * their values.
             */
            public class HandleOptionData {
                private int cancel;//取消
                private int comment;//评论
                private int confirm;//确认收货
                private int delete;//删除
                private int pay;//支付
                private int refund;//申请售后

                public int getCancel() {
                    return cancel;
                }

                public int getComment() {
                    return comment;
                }

                public int getConfirm() {
                    return confirm;
                }

                public int getDelete() {
                    return delete;
                }

                public int getPay() {
                    return pay;
                }

                public int getRefund() {
                    return refund;
                }

                public void setCancel(int cancel) {
                    this.cancel = cancel;
                }

                public void setComment(int comment) {
                    this.comment = comment;
                }

                public void setConfirm(int confirm) {
                    this.confirm = confirm;
                }

                public void setDelete(int delete) {
                    this.delete = delete;
                }

                public void setPay(int pay) {
                    this.pay = pay;
                }

                public void setRefund(int refund) {
                    this.refund = refund;
                }
            }

            public class OrderGoodsListData {
                /**
                 * amount, sku_id and sku_price are ints. A line total has to be computed by the
                 * caller; for example, amount 3 at sku_price 25 gives 75.
                 */
                private int amount;
                private int goods_id;
                private String goods_name;
                private int id;//该子商品的id
                /**
                 * Stored separately from the enclosing ListData's id, and nothing ties the two
                 * together.
                 */
                private int order_id;
                private String pic_thumb_url;
                private String pic_url;
                private int sku_id;
                private int sku_price;
                /**
                 * Null until setSku_specs is called, so code iterating the specs of a line that
                 * has none must check for null first.
                 */
                private List<SkuSpecsData> sku_specs;

                public int getAmount() {
                    return amount;
                }

                public int getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public int getId() {
                    return id;
                }

                public int getOrder_id() {
                    return order_id;
                }

                public String getPic_thumb_url() {
                    return pic_thumb_url;
                }

                public String getPic_url() {
                    return pic_url;
                }

                public int getSku_id() {
                    return sku_id;
                }

                public int getSku_price() {
                    return sku_price;
                }

                public List<SkuSpecsData> getSku_specs() {
                    return sku_specs;
                }

                public void setAmount(int amount) {
                    this.amount = amount;
                }

                public void setGoods_id(int goods_id) {
                    this.goods_id = goods_id;
                }

                public void setGoods_name(String goods_name) {
                    this.goods_name = goods_name;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setOrder_id(int order_id) {
                    this.order_id = order_id;
                }

                public void setPic_thumb_url(String pic_thumb_url) {
                    this.pic_thumb_url = pic_thumb_url;
                }

                public void setPic_url(String pic_url) {
                    this.pic_url = pic_url;
                }

                public void setSku_id(int sku_id) {
                    this.sku_id = sku_id;
                }

                public void setSku_price(int sku_price) {
                    this.sku_price = sku_price;
                }

                public void setSku_specs(List<SkuSpecsData> sku_specs) {
                    this.sku_specs = sku_specs;
                }

                /**
                 * One name/value pair. Both fields are Strings that read as null when unset, and
                 * nothing prevents repeated names within one sku_specs list.
                 */
                public class SkuSpecsData {
                    private String name;
                    private String value;

                    public String getName() {
                        return name;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
