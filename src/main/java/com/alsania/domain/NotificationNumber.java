package com.alsania.domain;

import android.content.Context;

import com.alsania.im.IMManager;
import com.alsania.ui.ShowSelfApp;

import java.util.Date;
import java.util.List;

import app.config.ResourceConfig;

import app.db.MessageStore;

import app.util2.AppPrefs;

public class NotificationNumber {
	private int praiseNum = 0;// 点赞数
	private int visitorNum = 0;// 来访者数
	private int fansNum = 0;// 新增关注数（粉丝关注）
	private int giftNum = 0;// 送礼物提醒
	private int chatNum = 0;// 私聊提醒
	private int kefuChatNum = 0;// 客服消息
	private int voteNum = 0;// 投票数
	private int exposureNum = 0;// 曝光数
	private int systemNum = 0;// 系统数
	private int dancerNum = 0;//舞者相关消息数
	private int honorNum = 0;// 荣耀数
	private int discussNum = 0; // 评论数
	private int luckNum = 0; //幸运夺宝消息数
	private int startUid = ResourceConfig.getCustomerServiceUidMin();
	private int endUid = ResourceConfig.getCustomerServiceUidMax();
	private FollowNum followNum = new FollowNum();//关注用户操作数
	private int applyNum;//申请处理结果数
	private int armyStatusNum;//战队注册审核结果数
	private int armyApproveNum;//战队注册申请待处理数

	private String display_num;
	private String cache_num;
	private PushMessageInfo pushMessageInfos;//推送消息
	private List<GuideMessageInfo> messages;//会话列表信息
	private Date dateline;
	private int totalNum;
	private MessageStore chatDao;
	private NotificationNumber() {
		super();
	}

	private static NotificationNumber shareNotificationNumber;
	public static NotificationNumber getShareNotificationNum(){
		if(null == shareNotificationNumber){
			shareNotificationNumber = new NotificationNumber();
		}
		return shareNotificationNumber;
	}

	public void clearChatNum(int ShowChatNum) {
		setChatNum(ShowChatNum);
		int showId = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getShowid();
		AppPrefs.saveInterActionLikeShowid(showId, 0);
		AppPrefs.saveInterActionCommentShowid(showId, 0);
	}

	public void clearNum() {
		setPraiseNum(0);
		setVisitorNum(0);
		setFansNum(0);
		setGiftNum(0);
		setChatNum(0);
		setExposureNum(0);
		setVoteNum(0);
		setSystemNum(0);
		setHonorNum(0);
		setDiscussNum(0);
		setDancerNum(0);
	}

	/**
	 * 获取点赞数
	 */
	public int getPraiseNum() {
		return praiseNum;
	}

	/**
	 * 设置点赞数
	 */
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	/**
	 * 获取来访者数
	 */
	public int getVisitorNum() {
		return visitorNum;
	}

	/**
	 * 设置来访者数
	 */
	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	/**
	 * 取关注数
	 */
	public int getFansNum() {
		return fansNum;
	}

	/**
	 * 设置关注数
	 */
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	/**
	 * 取送礼物数
	 */
	public int getGiftNum() {
		return giftNum;
	}

	/**
	 * 设置送礼物数
	 */
	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	/**
	 * 私聊数
	 */
	public int getChatNum() {
		//获取点赞数和评论数
		int showid = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getShowid();
		int likeNum = AppPrefs.getInterActionLikeShowid(showid);
		int commentNum = AppPrefs.getInterActionCommentShowid(showid);
        int imUnReadMessageNum = IMManager.getUnreadNums();//IM未读消息
        chatNum = imUnReadMessageNum + likeNum + commentNum;
		return chatNum;
	}

	/** Counts the private chat number again, as getChatNum does, after messages were read. */
	public void updateChatNum() {
		getChatNum();
	}

	/**
	 * 设置私聊数
	 */
	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

	/**
	 * 取客服信息数
	 */
	public int getKefuNum(Context context) {
		if (chatDao == null) {
			chatDao = new MessageStore();
		}
		return chatDao.getUnreadInRange(AppPrefs.loadLoginInfo(context).getUserId(), startUid,endUid);
	}

	/**
	 * 获取秀场账号消息总个数
	 */
	public String getShowSelfMsgTotalNum(Context context, boolean isSobotEnable){
		//获取点赞数和评论数
		int showid = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getShowid();
		int likeNum = AppPrefs.getInterActionLikeShowid(showid);
		int commentNum = AppPrefs.getInterActionCommentShowid(showid);
        int imUnReadMessageNum = IMManager.getUnreadNums();//IM未读消息
        chatNum = imUnReadMessageNum + likeNum + commentNum;
        int t = praiseNum + discussNum + chatNum + followNum.getActions_total();
		if(isSobotEnable) {
			int sobotUnReadMsgNum = AppPrefs.getSobotShowid(showid);//客服未读消息
			t += sobotUnReadMsgNum;
		}
		int num = getKefuNum(context);
		if (num > 0) {
			t = t - num;
		}
		String sum;
		if (t < 1) {
			return null;
		} else if (t > 99) {
			sum  = "99+";
		} else {
			sum  = "" + t;
		}

		return sum;
	}


	/**
	 * 系统消息数
	 */
	public int getSystemNum() {
		return systemNum;
	}

	/**
	 * 设置系统消息数
	 */
	public void setSystemNum(int systemNum) {
		this.systemNum = systemNum;
	}

	/**
	 * 消息总数量
	 */
	public String getTotalNum() {

		String sum;
		int t = this.praiseNum + this.visitorNum + this.fansNum + this.giftNum
				+ this.chatNum + this.exposureNum + this.voteNum
				+ this.systemNum + this.honorNum + this.discussNum + this.followNum.getActions_total()
				+ this.applyNum + this.dancerNum + this.luckNum;
		if (t < 1) {
			return null;
		} else if (t > 99) {
			sum = "99+";
		} else {
			sum = "" + t;
		}
		return sum;
	}

	/**
	 * 获取投票提醒数
	 */
	public int getVoteNum() {
		return voteNum;
	}

	/**
	 * 设置投票提醒数
	 */
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	// 获取曝光提醒数
	public int getExposureNum() {
		return exposureNum;
	}

	// 设置曝光提醒数
	public void setExposureNum(int exposureNum) {
		this.exposureNum = exposureNum;
	}

	/**
	 * 获取荣耀数
	 */
	public int getHonorNum() {
		return honorNum;
	}

	/**
	 * 设置荣耀数
	 */
	public void setHonorNum(int honorNum) {
		this.honorNum = honorNum;
	}

	
	/**
	 * 获取评论消息的数量
	 */
	public int getDiscussNum() {
		return discussNum;
	}

	/**
	 * 设置评论消息的数量
	 */
	public void setDiscussNum(int discussNum) {
		this.discussNum = discussNum;
	}
	
	
	
	
	public String getDisplay_num() {
		return display_num;
	}

	public void setDisplay_num(String display_num) {
		this.display_num = display_num;
	}

	public String getCache_num() {
		return cache_num;
	}

	public void setCache_num(String cache_num) {
		this.cache_num = cache_num;
	}

	public FollowNum getFollowNum() {
		return followNum;
	}

	public void setFollowNum(FollowNum followNum) {
		this.followNum = followNum;
	}

	

	public List<GuideMessageInfo> getMessages() {
		return messages;
	}

	public void setMessages(List<GuideMessageInfo> messages) {
		this.messages = messages;
	}

	public Date getDateline() {
		return dateline;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public int getDancerNum() {
		return dancerNum;
	}

	public void setDancerNum(int dancerNum) {
		this.dancerNum = dancerNum;
	}

	public PushMessageInfo getPushMessageInfos() {
		return pushMessageInfos;
	}

	public void setPushMessageInfos(PushMessageInfo pushMessageInfos) {
		this.pushMessageInfos = pushMessageInfos;
	}

	public int getLuckNum() {
		return luckNum;
	}

	public void setLuckNum(int luckNum) {
		this.luckNum = luckNum;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public int getArmyNum() {
		return armyApproveNum + armyStatusNum;
	}

	public void setArmyStatusNum(int armyStatusNum) {
		this.armyStatusNum = armyStatusNum;
	}

	public void setArmyApproveNum(int armyApproveNum) {
		this.armyApproveNum = armyApproveNum;
	}
	
	public class FollowNum {
		private int actions_following = 0;
		private int actions_upload = 0;
		private int actions_gift = 0;
		private int actions_glory = 0;
		private int actions_total = 0;

		public int getActions_following() {
			return actions_following;
		}

		public int getActions_gift() {
			return actions_gift;
		}

		public int getActions_glory() {
			return actions_glory;
		}

		public int getActions_total() {
			actions_total = this.actions_following + this.actions_gift
					+ this.actions_glory + this.actions_upload;
			return actions_total;
		}

		public int getActions_upload() {
			return actions_upload;
		}

		public void setActions_following(int actions_following) {
			this.actions_following = actions_following;
		}

		public void setActions_gift(int actions_gift) {
			this.actions_gift = actions_gift;
		}

		public void setActions_glory(int actions_glory) {
			this.actions_glory = actions_glory;
		}

		public void setActions_upload(int actions_upload) {
			this.actions_upload = actions_upload;
		}

	}
}
