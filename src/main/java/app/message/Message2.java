/*
 * Pairs one of the listed operation types with an optional array of arguments.
 */
package app.message;

/****
 * @说明: 操作消息
 ****/
public class Message2 {
	public MessageType type;
    public Object args[];

	public Message2(MessageType type, Object... args)
	{
		this.type = type;
        this.args = args;
	}
	/**
	 * Leaves args null, so code reading a message built this way must check args before indexing
	 * it.
	 */
	public Message2(MessageType type){
		this.type = type;
	}
	public enum MessageType 
	{
		PULL_UP_POSTER,
		PULL_UP_GIFT, // 拉起送礼
		PULL_UP_GIFT_KNAPSACK, // 拉起背包礼物
		PULL_UP_GIFT_BY_TAB_ID, // 拉起面板，并指定选中的tab
		PULL_UP_GIFT_BY_TAB_GIFT_ID, // 拉起面板，并指定选中的tab，及某个礼物
		PULL_UP_GAME,
        REFRESH_ROOM, // 刷新房间
		EXIT_ROOM, // 退出房间
		PULL_UP_CUSTOMER_SERVICE, // 拉起客服页
		PULL_UP_GIFT_TARGET_USER // 拉起礼物面板，并指定接收人
	}
}
