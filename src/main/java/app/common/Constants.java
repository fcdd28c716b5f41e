/*
 * Holds app-wide mutable static values (gender symbols and type codes, a current location,
 * share-message templates, numeric action codes) and builds option lists for profile pickers. The
 * templates with %s placeholders are meant for String.format. Each option method builds a fresh
 * ArrayList on every call, so callers may change the result freely. appName and several option
 * entries are read from string resources through ShowSelfApp.getInstance(), so the application
 * instance must be available when this class first loads and when those methods run.
 */
package app.common;

import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static String maleSymbol = "\u2642";
    public static String femaleSymbol = "\u2640";
    public static int maleType = 1;
    public static int femaleType = 2;
    /**
     * latitude, longitude and city start as zero and empty and are public and non-final, so
     * readers see whatever value was last written anywhere in the app.
     */
    public static double latitude = 0;
    public static double longitude = 0;
    public static String city = "";

    public static String downloadUrl = "https://download.app.example/down+.html";
    /**
     * Takes one %s for the nickname; downloadUrl is concatenated during class initialization, so
     * reassigning downloadUrl later does not change this text.
     */
    public static String shareText = "我刚注册了#星光#，昵称是@%s ，这里是最时尚最热辣的娱乐社区！无数美女秀出美照，晋级上榜、登上首页海报！快来吧，跟美女们一起娱乐社交！>>>" +
            downloadUrl + " （来自@星光团队 ）";
    /**
     * Neither this array nor handsomeTexts contains placeholders, so entries can be used without
     * formatting.
     */
    public static String[] discoverTexts = new String[]{
            "我刚刚在#星光#里面发现了一个大美女，好漂亮啊，大家速来围观吧！",
            "我刚刚在#星光#里面发现了一个大美女，好漂亮啊，大家觉得怎么样？",
            "我正在玩#星光#，这里面有好多美女啊，快来收图做壁纸了~~",
            "我正在玩#星光#，这里的妹纸们都好水灵啊！",
            "刚刚在#星光#里面发现了一个妹纸，大家觉得长得如何呢？"
    };
    public static String[] handsomeTexts = new String[]{
            "刚刚在#星光#发现了一位大帅哥，姐妹们，快来围观吧！",
            "我正在玩#星光#，发现了一位帅哥，大家快来看看！",
            "我在#星光#里面找到了一位帅哥，你们觉得怎么样？",
            "我在#星光#里面发现了一位帅哥，大家快来点评下！",
            "#星光#很好玩，有好多帅哥型男，哇哈哈！"
    };
    /**
     * Takes three %s arguments in order: the visiting user's nickname, the activity name, and the
     * nickname of the user whose photo was seen.
     */
    public static String visitText = "@%s 在#星光#的活动#%s#中闲逛，看到了@%s 的美照，超赞！大家都来看看吧，支持一下！";
    /**
     * Every entry takes exactly one %s, the nickname, so any entry can be picked with the same
     * format argument.
     */
    public static String[] pkPlayTexts = new String[]{
            "我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚晒了自己的照片，都来支持我吧！",
            "我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚上来玩，都来支持我吧！",
            "我正在玩#星光#，我的昵称是@%s，这里帅哥美女云集，玩的不亦乐乎，快来跟我一起玩吧！",
            "我正在玩#星光#，我正在跟各大帅哥美女PK拼榜，快来给我加油吧！我的昵称是@%s。",
            "我正在玩#星光#，现在正在激烈的PK拼榜，赶快来支持我吧！我的昵称是@%s。"
    };
    /**
     * Takes three %s arguments: the user's nickname, the activity name, then the photo owner.
     */
    public static String rewardText = "@%s 在#星光#的活动#%s#中，非常欣赏%s 的美图。大家都来看看，去给TA投一票吧，最好送加速卡，一起来吧！";
    public static String[] contestTexts = new String[]{
            "我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚参加活动发了自己的写真照片，都来给我投票支持我吧！",
            "我正在玩#星光#，昵称是@%s，我刚刚参加了一个活动，发了自己的写真照片，都快来支持我吧！",
            "我正在#星光#里面参加一个活动，昵称是@%s,这里美女帅哥云集，PK激烈。快来支持我一下吧！",
            "我刚刚在#星光#的活动里面发布了自己的写真集，昵称是@%s,这里PK激烈，快来给我投票吧！",
            "我刚刚在#星光#里面参加了一个活动，昵称是@%s,这里美女帅哥云集，我快要HOLD不住了，快来支持我，给我投票吧！"
    };

    /**
     * Takes two %s arguments, unlike the single-argument templates above.
     */
    public static String playText = "我正在玩#星光#@%s ，昵称是@%s ，这里美女帅哥云集，PK激烈。我要攀升上榜！大家赶紧过来支持一下我呀！";
    public static String privateChatText = "我想和你进行私密通话，顺便聊聊天，开通一下呗？";
    public static String goLinkText = "去看看>>>http://d.share.example/?s=";
    public static String searchUrl = "http://d.share.example/?s=";

    /**
     * The array reference is final but its elements can still be reassigned; none of these entries
     * or the showTexts entries contains placeholders.
     */
    public static final String[] usageTexts = new String[]{
            "再也不愁没有美女看了，我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧!",
            "我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧！",
            "再也不愁没有美女看了，我正在使用#星光#，这里可以亲密接触到身边很多真实的美女明星，好玩又刺激！",
            "我正在使用#星光#，这里的美女PK好激烈，好玩又刺激，快来围观吧！",
            "我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，快来一起吧！"};

    public static final String[] showTexts = new String[]{
            "哇，我终于找到了一个可以展示自我的舞台，我在玩#星光#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
            "我在玩#星光#，秀靓照，秀才艺，其乐无穷，太好玩了！",
            "哇，我终于找到了一个可以展示自我的舞台，我在玩#星光#，秀靓照，秀才艺，PK掉其他美女，我就是女神，快来支持我吧！",
            "我正在玩#星光#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
            "我在玩#星光#，一个可以成就自己明星梦的地方，我已经PK掉好多美女了，快来支持我吧！"
    };

    /**
     * These codes are not final, so they are not compile-time constants and cannot be used as
     * switch case labels.
     */
    public static int actionCode1 = 1;
    public static int actionCode100 = 100;
    public static int actionCode102 = 102;
    public static int actionCode103 = 103;
    public static int actionCode105 = 105;
    public static int actionCode106 = 106;
    public static int actionCode108 = 108;
    public static int actionCode110 = 110;
    public static int actionCode113 = 113;
    public static int actionCode114 = 114;
    public static int actionCode115 = 115;
    public static int actionCode116 = 116;
    public static int actionCode117 = 117;
    /**
     * Resolved once during class initialization, so a later change of resource locale is not
     * reflected here.
     */
    public static String appName = ShowSelfApp.getInstance().getString(2131821782);

    /**
     * Returns five entries: the four blood groups, then one resource-backed choice last.
     */
    public static List<String> bloodTypeOptions() {
        List<String> options = new ArrayList<>();
        options.add("A");
        options.add("B");
        options.add("O");
        options.add("AB");
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822258));
        return options;
    }

    //个人信息
    public static List<String> heightOptions() {
        List<String> options = new ArrayList<>();
        // Produces 51 entries from 150cm to 200cm inclusive; index i maps to 150 + i, so index 20
        // is "170cm".
        for (int i = 0; i < 51; i++) {
            options.add((i + 150) + "cm");
        }
        return options;
    }

    /**
     * Five resource strings; their order here fixes each option's index in the returned list.
     */
    public static List<String> educationOptions() {
        List<String> options = new ArrayList<>();
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822877));
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822870));
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822871));
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822869));
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822879));

        return options;
    }

    public static List<String> incomeOptions() {
        List<String> options = new ArrayList<>();
        // The first and last entries come from resources and bracket the three numeric ranges.
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822813));
        options.add("2000-5000");
        options.add("5000-10000");
        options.add("10000-20000");
        options.add(ShowSelfApp.getInstance().getResources().getString(2131822812));

        return options;
    }

    public static List<String> bustOptions() {
        List<String> options = new ArrayList<>();
        // Produces 41 entries, 70cm to 110cm inclusive.
        for (int i = 0; i < 41; i++) {
            options.add((i + 70) + "cm");
        }
        return options;
    }

    public static List<String> weightOptions() {
        List<String> options = new ArrayList<>();
        // Produces 51 entries, 30kg to 80kg inclusive; index 25 is "55kg".
        for (int i = 0; i < 51; i++) {
            options.add((i + 30) + "kg");
        }
        return options;
    }

    public static List<String> hipOptions() {
        List<String> options = new ArrayList<>();
        // Same 70cm to 110cm range as bustOptions.
        for (int i = 0; i < 41; i++) {
            options.add((i + 70) + "cm");
        }
        return options;
    }

    public static List<String> waistOptions() {
        List<String> options = new ArrayList<>();
        // Produces 31 entries, 50cm to 80cm inclusive.
        for (int i = 0; i < 31; i++) {
            options.add((i + 50) + "cm");
        }
        return options;
    }

    public static List<String> alphabetOptions() {
        // Nine letters, A through I.
        List<String> options = new ArrayList<>();
        options.add("A");
        options.add("B");
        options.add("C");
        options.add("D");
        options.add("E");
        options.add("F");
        options.add("G");
        options.add("H");
        options.add("I");

        return options;
    }

}
