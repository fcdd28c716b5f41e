/*
 * Pairs each share channel constant with a string value, read through getValue, and lists all
 * constants in getAll.
 */
package analytics;

public enum ShareChannel {

    /**
     * The stored string can differ from the constant name: WeChat.name() is "WeChat" but
     * getValue() gives "Wechat", and Number1 gives "1".
     */
    Default("Default"),
        WeChat("Wechat"),
        Wexin("Wexin"),
        WxMoments("WxMoments"),
        WeiBo("Weibo"),
        QQ("QQ"),
        QQSpace("QQSpace"),
        ThisWeek("ThisWeek"),
        LastWeek("LastWeek"),
        Daily("Daily"),
        Total("Total"),
        vip("vip"),
        SearchResult("SearchResult"),
        False("false"),
        True("true"),
        Number1("1"),
        Number2("2"),
        LiveNotification("LiveNotification"),
        More("More")
        ;

        public String value;

    /**
     * Enum constructors run once per constant when the class loads, storing the literal passed in
     * each declaration above.
     */
    ShareChannel(String value) { this.value = value; }

    public String getValue(){
        return value;
    }

    public static ShareChannel[] getAll() {
        return new ShareChannel[]{
                Default,
                WeChat,
                Wexin,
                WxMoments,
                WeiBo,
                QQ,
                QQSpace,
                ThisWeek,
                LastWeek,
                Daily,
                Total,
                vip,
                SearchResult,
                False,
                True,
                Number1,
                Number2,
                LiveNotification,
                More
        };
    }
}
