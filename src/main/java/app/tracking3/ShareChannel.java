/*
 * Pairs each constant with the text returned by getValue, which can differ from the name: WeChat
 * gives "Wechat", and False and True give lowercase text.
 */
package app.tracking3;

public enum ShareChannel {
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
    More("More"),
    ;

    private String value;

    ShareChannel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
