/*
 * Gathers static share-text templates, request and result codes, and builders for the option lists
 * of a profile picker. The templates hold %s slots for String.format. Each list getter builds a
 * new ArrayList on every call, so callers may change the result. Some values and entries come from
 * the ShowSelfApp instance's string resources, so WELCOME_TITLE and those getters need that
 * instance to exist. Several getters only forward to another: getBloodList, getLivingAreaList,
 * getAreaLevelTwoList, getAreaLevelThreeList and getCupList.
 */
package app.util2;

import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

public class ProfileConstants {
	public static double ratioWidth = 0;
	public static double ratioHeight = 0;
	public static String pendingText = "";
	public static String DOWNLOAD_URL = "https://download.starlight.example/down+.html";
	/**
	 * DOWNLOAD_URL is joined in once, when the class initializes, so reassigning DOWNLOAD_URL
	 * later leaves this text unchanged; the single %s takes the nickname.
	 */
	public static String REGISTER_MESSAGE = "我刚注册了#星光#，昵称是@%s ，这里是最时尚最热辣的娱乐社区！无数美女秀出美照，晋级上榜、登上首页海报！快来吧，跟美女们一起娱乐社交！>>>"
			+ DOWNLOAD_URL + " （来自@星光团队 ）";
	public static String[] DISCOVERY_POST_TEMPLATES = new String[]{
			"我刚刚在#星光#里面发现了一个大美女，好漂亮啊，大家速来围观吧！",
			"我刚刚在#星光#里面发现了一个大美女，好漂亮啊，大家觉得怎么样？",
			"我正在玩#星光#，这里面有好多美女啊，快来收图做壁纸了~~",
			"我正在玩#星光#，这里的妹纸们都好水灵啊！",
			"刚刚在#星光#里面发现了一个妹纸，大家觉得长得如何呢？"
	};
	public static String[] HANDSOME_MAN_POSTS = new String[]{
			"刚刚在#星光#发现了一位大帅哥，姐妹们，快来围观吧！",
			"我正在玩#星光#，发现了一位帅哥，大家快来看看！",
			"我在#星光#里面找到了一位帅哥，你们觉得怎么样？",
			"我在#星光#里面发现了一位帅哥，大家快来点评下！",
			"#星光#很好玩，有好多帅哥型男，哇哈哈！"
	};
	/**
	 * Takes three strings in order: the viewer's nickname, the activity name, then the photo
	 * owner's nickname.
	 */
	public static String VIEW_PHOTO_MESSAGE = "@%s 在#星光#的活动#%s#中闲逛，看到了@%s 的美照，超赞！大家都来看看吧，支持一下！";
	/**
	 * Each entry has one %s, the nickname, at differing positions, so any entry formats with the
	 * same single argument.
	 */
	public static String[] PK_VOTE_MESSAGES = new String[]{
			"我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚晒了自己的照片，都来支持我吧！",
			"我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚上来玩，都来支持我吧！",
			"我正在玩#星光#，我的昵称是@%s，这里帅哥美女云集，玩的不亦乐乎，快来跟我一起玩吧！",
			"我正在玩#星光#，我正在跟各大帅哥美女PK拼榜，快来给我加油吧！我的昵称是@%s。",
			"我正在玩#星光#，现在正在激烈的PK拼榜，赶快来支持我吧！我的昵称是@%s。"
	};
	public static String VOTE_PHOTO_MESSAGE = "@%s 在#星光#的活动#%s#中，非常欣赏%s 的美图。大家都来看看，去给TA投一票吧，最好送加速卡，一起来吧！";
	public static String[] ACTIVITY_VOTE_MESSAGES = new String[]{
			"我正在玩#星光#，昵称是@%s，这里美女帅哥云集，PK激烈。我刚刚参加活动发了自己的写真照片，都来给我投票支持我吧！",
			"我正在玩#星光#，昵称是@%s，我刚刚参加了一个活动，发了自己的写真照片，都快来支持我吧！",
			"我正在#星光#里面参加一个活动，昵称是@%s,这里美女帅哥云集，PK激烈。快来支持我一下吧！",
			"我刚刚在#星光#的活动里面发布了自己的写真集，昵称是@%s,这里PK激烈，快来给我投票吧！",
			"我刚刚在#星光#里面参加了一个活动，昵称是@%s,这里美女帅哥云集，我快要HOLD不住了，快来支持我，给我投票吧！"
	};
	/**
	 * Takes two arguments: the first right after the app tag, the second as the nickname.
	 */
	public static String PK_RANKING_MESSAGE = "我正在玩#星光#@%s ，昵称是@%s ，这里美女帅哥云集，PK激烈。我要攀升上榜！大家赶紧过来支持一下我呀！";
	public static String PRIVATE_CHAT_REQUEST_MESSAGE = "我想和你进行私密通话，顺便聊聊天，开通一下呗？";
	/**
	 * Ends with the same query prefix as SEARCH_URL_PREFIX, so the search value is appended
	 * directly after it.
	 */
	public static String VISIT_LINK_TEXT = "去看看>>>http://d.sharelink.example/?s=";
	public static String SEARCH_URL_PREFIX = "http://d.sharelink.example/?s=";
	public static final String[] APP_INTRO_MESSAGES = {
			"再也不愁没有美女看了，我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧!",
			"我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，我要流鼻血了，快来围观吧！",
			"再也不愁没有美女看了，我正在使用#星光#，这里可以亲密接触到身边很多真实的美女明星，好玩又刺激！",
			"我正在使用#星光#，这里的美女PK好激烈，好玩又刺激，快来围观吧！",
			"我正在使用#星光#，这是一个可以亲密接触真实美女明星的社区，好玩又刺激，快来一起吧！"};
	public static final String[] STAGE_MESSAGES = {
			"哇，我终于找到了一个可以展示自我的舞台，我在玩#星光#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
			"我在玩#星光#，秀靓照，秀才艺，其乐无穷，太好玩了！",
			"哇，我终于找到了一个可以展示自我的舞台，我在玩#星光#，秀靓照，秀才艺，PK掉其他美女，我就是女神，快来支持我吧！",
			"我正在玩#星光#，秀出美丽自我，我已经PK掉好多美女了，快来支持我吧，太好玩了！",
			"我在玩#星光#，一个可以成就自己明星梦的地方，我已经PK掉好多美女了，快来支持我吧！"};
	public static String MALE_SYMBOL = "♂";
	public static String FEMALE_SYMBOL = "♀";
	public static int GENDER_MALE = 1;
	public static int GENDER_FEMALE = 2;
	/**
	 * Read from resources during class initialization, so ShowSelfApp.getInstance() must already
	 * return a live instance when this class is first touched.
	 */
	public static String WELCOME_TITLE = ShowSelfApp.getInstance().getString(2131822104);
	public static int MODE_DEFAULT = 1;
	/**
	 * Request and result codes are distinct values between 100 and 117, so one result handler can
	 * tell them apart.
	 */
	public static int REQUEST_ALBUM = 100;
	public static int REQUEST_CAMERA = 102;
	public static int REQUEST_CROP = 103;
	public static int REQUEST_PERMISSION = 105;
	public static int REQUEST_UPLOAD = 106;
	public static int REQUEST_SHARE = 108;
	public static int REQUEST_LOCATION = 110;
	public static int RESULT_OK_CODE = 113;
	public static int RESULT_CANCEL_CODE = 114;
	public static int RESULT_ERROR_CODE = 115;
	public static int RESULT_RETRY_CODE = 116;
	public static int RESULT_SKIP_CODE = 117;

	public static List<String> getBloodTypeOptions() {
		// Four fixed types followed by one localized entry from resources.
		List<String> bloodTypeList = new ArrayList<String>();
		bloodTypeList.add("A");
		bloodTypeList.add("B");
		bloodTypeList.add("O");
		bloodTypeList.add("AB");
		bloodTypeList.add(ShowSelfApp.getInstance().getResources().getString(2131822591));
		return bloodTypeList;
	}

	public static List<String> getLetterGradeOptions() {
		List<String> LetterGradeList = new ArrayList<String>();
		LetterGradeList.add("A");
		LetterGradeList.add("B");
		LetterGradeList.add("C");
		LetterGradeList.add("D");
		LetterGradeList.add("E");
		LetterGradeList.add("F");
		LetterGradeList.add("G");
		LetterGradeList.add("H");
		LetterGradeList.add("I");
		return LetterGradeList;
	}

	public static List<String> getHeightOptions() {
		List<String> heightList = new ArrayList<String>();
		// i runs from 0 to 50, giving 51 entries from 150cm to 200cm inclusive.
		for (int i = 0; i < 51; i++) {
			heightList.add((150 + i) + "cm");
		}
		return heightList;
	}

	public static List<String> getWeightOptions() {
		List<String> weightList = new ArrayList<String>();
		// Same scheme: 51 entries from 30kg to 80kg.
		for (int i = 0; i < 51; i++) {
			weightList.add((30 + i) + "kg");
		}
		return weightList;
	}

	public static List<String> getBustOptions() {
		List<String> bustList = new ArrayList<String>();
		// 41 entries, 70cm to 110cm.
		for (int i = 0; i < 41; i++) {
			bustList.add((70 + i) + "cm");
		}
		return bustList;
	}

	public static List<String> getWaistOptions() {
		List<String> waistList = new ArrayList<String>();
		// 31 entries, 50cm to 80cm.
		for (int i = 0; i < 31; i++) {
			waistList.add((50 + i) + "cm");
		}
		return waistList;
	}

	public static List<String> getHipOptions() {
		List<String> hipList = new ArrayList<String>();
		// Same range as the bust list, 70cm to 110cm.
		for (int i = 0; i < 41; i++) {
			hipList.add((70 + i) + "cm");
		}
		return hipList;
	}

	public static List<String> getIncomeOptions() {
		List<String> incomeList = new ArrayList<String>();
		// The first and last entries come from resources and bracket the three numeric ranges in
		// between.
		incomeList.add(ShowSelfApp.getInstance().getResources().getString(2131823153));
		incomeList.add("2000-5000");
		incomeList.add("5000-10000");
		incomeList.add("10000-20000");
		incomeList.add(ShowSelfApp.getInstance().getResources().getString(2131823152));
		return incomeList;
	}

	public static List<String> getEducationOptions() {
		List<String> educationList = new ArrayList<String>();
		// Five entries, all localized from resources, in the order listed.
		educationList.add(ShowSelfApp.getInstance().getResources().getString(2131823218));
		educationList.add(ShowSelfApp.getInstance().getResources().getString(2131823211));
		educationList.add(ShowSelfApp.getInstance().getResources().getString(2131823212));
		educationList.add(ShowSelfApp.getInstance().getResources().getString(2131823210));
		educationList.add(ShowSelfApp.getInstance().getResources().getString(2131823220));
		return educationList;
	}

	/** The lists the profile picker shows under each title. */
	public static List<String> getGenderList() {
		List<String> list = new ArrayList<String>();
		list.add(ShowSelfApp.getInstance().getString(com.alsania.ui.R.string.male));
		list.add(ShowSelfApp.getInstance().getString(com.alsania.ui.R.string.female));
		return list;
	}

	public static List<String> getConstellationList() {
		// Copying Arrays.asList into an ArrayList makes the twelve-entry result resizable, like
		// the other getters.
		return new ArrayList<String>(java.util.Arrays.asList("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
				"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"));
	}

	public static List<String> getEmotionalStatusList() {
		return new ArrayList<String>(java.util.Arrays.asList("单身", "恋爱中", "已婚", "保密"));
	}

	public static List<String> getBloodList() {
		return getBloodTypeOptions();
	}

	/** Province names of the region database. */
	public static List<String> getHometownList() {
		List<String> list = new ArrayList<String>();
		List<com.alsania.domain.ProvinceInfo> provinces = app.config2.RegionDao.getAllProvinces();
		// A null result from RegionDao yields an empty list rather than an exception.
		if (provinces != null) {
			for (com.alsania.domain.ProvinceInfo province : provinces) {
				list.add(province.getProName());
			}
		}
		return list;
	}

	/** The measurements picker: bust, then waist, then hip, then cup. */
	public static List<String> getLivingAreaList() {
		// Returns the bust list, 70cm to 110cm, as the first column the comment above names.
		return getBustOptions();
	}

	public static List<String> getAreaLevelTwoList() {
		// Waist column: 50cm to 80cm.
		return getWaistOptions();
	}

	public static List<String> getAreaLevelThreeList() {
		// Hip column: 70cm to 110cm.
		return getHipOptions();
	}

	public static List<String> getCupList() {
		// Cup column: the letters A to I.
		return getLetterGradeOptions();
	}
}
