package app.live2;

/**
 * 直播推流场景.
 *
 */

public enum  PushType {
	PUSH_TYPE_SELF,                 //自己直播
	PUSH_TYPE_NORMAL_PK,            //普通连麦PK
	PUSH_TYPE_GAME,                 //游戏pk
	PUSH_TYPE_MULTIPLE_PK,          //多人连战
	PUSH_TYPE_VOICE_LINK,           //语音连麦
}
