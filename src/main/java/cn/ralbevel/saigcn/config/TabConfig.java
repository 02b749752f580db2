/*
 * Holds the fixed labels, tags and icon resource ids the screens use, as static arrays read by
 * index. The level icon arrays hold 6, 12 and 15 drawables, ordered by the number in their names,
 * so the icon named level n sits at index n-1.
 */
package cn.ralbevel.saigcn.config;

import cn.ralbevel.saigcn.R;

/**
 * 界面使用的配置常量
 */

public class TabConfig {

    /**
     * Five titles in the same order as tabTags and MainActivity's icon and fragment arrays; entry
     * i of each belongs to one tab, and the tags also serve as FragmentTabHost tab ids.
     */
    public static final String[] tabTitles = {"首页", "商城", "拍卖", "鸽友圈", "我的"};

    // 底部导航栏标签的 id
    public static final String[] tabTags = {"home", "mall", "auction", "moments", "mine"};

    public static final String[] homeSquareTitles = {"新闻", "赛事", "赛程", "积分榜", "协会", "公棚", "俱乐部", "名家"};

    public static final String[] newsChannelTabs = {"新闻", "视频"};

    public static final String[] publishTabs = {"鸽友圈", "新闻", "赛事"};

    /**
     * A one-entry variant of publishTabs holding only its first label.
     */
    public static final String[] momentsOnlyPublishTabs = {"鸽友圈"};


    /**
     * Each row is a pair: a display label at index 0 and a key at index 1.
     */
    public static final String[][] shareTargets = {{"微信好友", "wechat"}, {"朋友圈", "moments"}};
    public static final String[][] photoSources = {{"拍照", "camera"}, {"相册", "album"}};

    /**
     * Filter labels are shown in array order; matchFilters, scheduleFilters and rankFilters all
     * begin with 区域 and 年份 and differ in the entries after those.
     */
    public static final String[] matchFilters = {"区域", "年份", "月份", "类型"};
    public static final String[] scheduleFilters = {"区域", "年份", "月份", "状态"};
    public static final String[] rankFilters = {"区域", "年份", "类型", "距离"};

    public static final String[] pigeonFilters = {"状态", "类别", "性别", "年份", "其他"};

    public static final String[] featherAndEyeFilters = {"羽色", "眼砂"};

    public static final String[] shedFilters = {"区域", "排行榜", "类型"};

    public static final String[] organisationFilters = {"区域", "排行榜"};

    // 图标资源 id 列表
    public static int[] starLevelIcons = {R.drawable.ic_star_level_1, R.drawable.ic_star_level_2, R.drawable.ic_star_level_3, R.drawable.ic_star_level_4, R.drawable.ic_star_level_5, R.drawable.ic_star_level_6};

    public static final String[] mallGoodsFilters = {"排序", "分类", "品牌"};

    /**
     * Four tab labels, one per auction goods tab, in display order.
     */
    public static final String[] auctionGoodsTabs = {"最新上拍", "热门拍品", "即将截拍", "优店"};
    // 图标资源 id 列表
    public static int[] buyerLevelIcons = {R.drawable.ic_buyer_level_1, R.drawable.ic_buyer_level_2, R.drawable.ic_buyer_level_3, R.drawable.ic_buyer_level_4, R.drawable.ic_buyer_level_5, R.drawable.ic_buyer_level_6, R.drawable.ic_buyer_level_7, R.drawable.ic_buyer_level_8, R.drawable.ic_buyer_level_9, R.drawable.ic_buyer_level_10, R.drawable.ic_buyer_level_11, R.drawable.ic_buyer_level_12};

    // 图标资源 id 列表
    public static int[] sellerLevelIcons = {R.drawable.ic_seller_level_1, R.drawable.ic_seller_level_2, R.drawable.ic_seller_level_3, R.drawable.ic_seller_level_4, R.drawable.ic_seller_level_5, R.drawable.ic_seller_level_6, R.drawable.ic_seller_level_7, R.drawable.ic_seller_level_8, R.drawable.ic_seller_level_9, R.drawable.ic_seller_level_10, R.drawable.ic_seller_level_11, R.drawable.ic_seller_level_12, R.drawable.ic_seller_level_13, R.drawable.ic_seller_level_14, R.drawable.ic_seller_level_15};
}
