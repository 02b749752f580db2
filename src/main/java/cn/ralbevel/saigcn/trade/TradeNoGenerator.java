/*
 * Builds a trade number by appending the current time in milliseconds. Two calls with the same
 * input in the same millisecond give equal results. An empty string gives the same digits-only
 * result as null.
 */
package cn.ralbevel.saigcn.trade;

/**
 * 在交易号后追加时间戳。
 */
public class TradeNoGenerator {
    /**
     * 在交易号后追加当前时间戳。
     * @param tradeNo 交易号，可为空
     * @return 不为空时返回交易号添加时间戳后的交易号，否则返回时间戳代表的字符串
     */
    public static String appendTimestamp(String tradeNo){
        if (tradeNo == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            final long timestamp = System.currentTimeMillis();
            return tradeNo + timestamp;
        }
    }
}
