/*
 * Describes one room UI operation and carries its data in one of two forms: a UserInfo2 in
 * operation or an untyped args array. Each constructor fills at most one of them, so a receiver
 * must know which form the operation uses; the other stays null.
 */
package event;

import app.openfire.ShowIqTask;
import com.alsania.show.bean.UserBean;

/**
 * 房间内界面相关UI操作的事件
 */
public class RoomUiEvent {

    /**
     * Each constructor sets one field or the count and total pair; the rest keep 0 or null, so
     * getters for unset fields return those defaults.
     */
    public static class UserInfo2 {
        public int count;
        public int total;
        public String name;
        public com.alsania.show.bean.UserBean user;
        public ShowIqTask extra;

        public UserInfo2(String name) {
            this.name = name;
        }

        public UserInfo2(UserBean user) {
            this.user = user;
        }

        public UserInfo2(ShowIqTask extra) {
            this.extra = extra;
        }

        public UserInfo2(int count, int total) {
            this.count = count;
            this.total = total;
        }

        /**
         * Leaves total at 0, unlike the two-argument form.
         */
        public UserInfo2(int count){
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public ShowIqTask getExtra() {
            return extra;
        }

        public int getTotal() {
            return total;
        }

        public UserBean getUser() {
            return user;
        }
    }

    public enum RoomOperation{
        SEND_IQ, CHANGE_POSTER_STATE, SEND_PRIVILEGE_REQUEST, CHANGE_PLAYER_ORIENTATION, CHANGE_PLAYER_3D,
        RELATION_CHANGE_STATE, SOFT_INPUT, UPDATE_MONEY, SHOW_BEAUTY_SETTING, ENTER_ROOM,
        SEND_START_OF, SEND_STOP_OF, SWITCH_PUBLIC_TALK, UPDATE_AUDIENCE_COUNT, UPDATE_REDPACKET_LOCATION, FOLLOW,
        UPDATE_PK_RELATING_LAYOUT, UPDATE_MULTI_START_PK_RELATING_LAYOUT, UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT,
        UPDATE_MULTI_STOP_PK_RELATING_LAYOUT, UPDATE_PK_ICON, UPDATE_PK_MESSAGE_DOT_STATUS, SHOW_STAMP_DIALOG, HIDE_BOTTOM,
        SHOW_BOTTOM, UPDATE_MSG_NUM, SHOW_DIALOG, DISMISS_DIALOG, UPDATE_POSTER_LAYOUT, SHOW_TOP, CLOSEREDPACKET,
        MSTATUS, EMOJIOPEN, EMOJICLOSE, SCROLLTOBOTTOM, UPDATE_BAG_MONEY, UPDATE_PUBLIC_MSG_BG, SHOW_SLIDE_GUIDE,
        CHECK_SLIDE_GUIDE, SHOW_SELF_RECHARGE, PLAY_BUBBLE_MSG, RESUME_MINIMIZED_GAME, ON_GAME_CLOSED,
        SHOW_GIFT_DIALOG, CLOSE_GIFT_DIALOG, SHOW_GIFT_TIP, POSTER_VISIBLE_CHANGE, START_CHAT, GET_EXTRA_INFO, CLOSE_VIP_DIALOG,
        HIDE_CHEST_BOX_MINE_DOT, NEWBIE_TIMER_VIEW_VISIBILITY_CHANGED, PRIVATE_CHAT, UPDATE_MARGIN_TOP,
        UPDATE_WISH_BANNER, AUDIO_ROOM_TOTAL_MONEY_CHANGE, TREASURE_BOXES_CHANGED
    }

    public Object[] getArgs() {
        return args;
    }

    public UserInfo2 getOperation() {
        return operation;
    }

    /**
     * Returns the same operation field as getOperation.
     */
    public UserInfo2 getData() {
        return operation;
    }

    public UserInfo2 operation;
    public RoomOperation type;

    public Object[] args;

    public RoomOperation getType() {
        return type;
    }

    /**
     * Leaves both operation and args null.
     */
    public RoomUiEvent(RoomOperation type) {
        this.type = type;
    }

    /**
     * Passing a UserInfo2 picks this constructor over the varargs one, so the data lands in
     * operation and args stays null.
     */
    public RoomUiEvent(RoomOperation type, UserInfo2 control){
        this.type = type;
        this.operation = control;
    }

    /**
     * Stores arguments in args and leaves operation null; a single UserInfo2 argument is routed to
     * the constructor above instead.
     */
    public RoomUiEvent(RoomOperation type, Object ...args){
        this.type = type;
        this.args = args;
    }
}
