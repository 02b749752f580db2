package cn.ralbevel.saigcn.config;

/**
 * 界面使用的配置常量
 */

public class TabConfig {

    /**
     * MainActivity reads tabTitles and tabTags by the same index, together with its icon and
     * fragment arrays; keep lengths and order aligned.
     */
    public static final String[] tabTitles = {"首页", "商城", "拍卖", "鸽友圈", "我的"};

    // 底部导航栏标签的 id
    public static final String[] tabTags = {"home", "mall", "auction", "moments", "mine"};

    public static final String[] homeSquareTitles = {"新闻", "赛事", "赛程", "积分榜", "协会", "公棚", "俱乐部", "名家"};

    public static final String[] newsChannelTabs = {"新闻", "视频"};

    public static final String[] publishTabs = {"鸽友圈", "新闻", "赛事"};

    public static final String[] momentsOnlyPublishTabs = {"鸽友圈"};


    /**
     * Each inner pair is a display label followed by its key.
     */
    public static final String[][] shareTargets = {{"微信好友", "wechat"}, {"朋友圈", "moments"}};
    public static final String[][] photoSources = {{"拍照", "camera"}, {"相册", "album"}};

    public static final String[] matchFilters = {"区域", "年份", "月份", "类型"};
    public static final String[] scheduleFilters = {"区域", "年份", "月份", "状态"};
    public static final String[] rankFilters = {"区域", "年份", "类型", "距离"};

    public static final String[] pigeonFilters = {"状态", "类别", "性别", "年份", "其他"};

    public static final String[] featherAndEyeFilters = {"羽色", "眼砂"};

    public static final String[] shedFilters = {"区域", "排行榜", "类型"};

    public static final String[] organisationFilters = {"区域", "排行榜"};

    // 图标资源 id 列表
    public static int[] starLevelIcons = {2131165567, 2131165568, 2131165569, 2131165570, 2131165571, 2131165572};

    public static final String[] mallGoodsFilters = {"排序", "分类", "品牌"};

    public static final String[] auctionGoodsTabs = {"最新上拍", "热门拍品", "即将截拍", "优店"};
    // 图标资源 id 列表
    public static int[] buyerLevelIcons = {2131165298, 2131165305, 2131165306, 2131165307, 2131165308, 2131165309, 2131165310, 2131165311, 2131165312, 2131165299, 2131165300, 2131165301};

    // 图标资源 id 列表
    public static int[] sellerLevelIcons = {2131165613, 2131165620, 2131165621, 2131165622, 2131165623, 2131165624, 2131165625, 2131165626, 2131165627, 2131165614, 2131165615, 2131165616, 2131165617, 2131165618, 2131165619};
}
