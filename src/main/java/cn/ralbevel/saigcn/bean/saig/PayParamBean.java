/*
 * Carries the values of a payment request as flat fields, each with its own getter and setter.
 * Unlike the response beans that extend BaseBean, it has no parent class and no nested Data
 * wrapper.
 */
package cn.ralbevel.saigcn.bean.saig;

/**
 * 支付参数
 */

public class PayParamBean {

    /**
     * amount holds whole numbers only, and no sign or range is checked.
     */
    private int amount;
    private int annual_fee_id;
    private int app;
    /**
     * order_id is the only long field, so it can hold ids beyond the int range, such as
     * 3000000000.
     */
    private long order_id;
    private int pay_for;

    public int getAmount() {
        return amount;
    }

    public int getAnnual_fee_id() {
        return annual_fee_id;
    }

    public int getApp() {
        return app;
    }

    public long getOrder_id() {
        return order_id;
    }

    public int getPay_for() {
        return pay_for;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAnnual_fee_id(int annual_fee_id) {
        this.annual_fee_id = annual_fee_id;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public void setPay_for(int pay_for) {
        this.pay_for = pay_for;
    }
}
