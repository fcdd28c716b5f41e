/*
 * Describes one chat input operation, optionally with an EmojiPayload holding the user, emoji, tag
 * and an enabled flag. Receivers read the type first and then whichever payload fields that
 * operation fills.
 */
package event;

import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.EmojiTagBean;
import com.alsania.show.bean.UserBean;

/**
 * 聊天栏相关UI操作的事件
 */
public class ChatInputEvent {

    /**
     * The constructors fill only user and enabled, or only enabled; emoji and emojiTag stay null
     * unless they are assigned directly through their public fields.
     */
    public static class EmojiPayload {
        public EmojiBean emoji;

        public EmojiBean getEmoji() {
            return emoji;
        }

        public EmojiTagBean getEmojiTag() {
            return emojiTag;
        }

        public UserBean getUser() {
            return user;
        }

        public boolean getEnabled() {
            return enabled;
        }

        public EmojiTagBean emojiTag;
        public UserBean user;

        public boolean enabled;

        public EmojiPayload(UserBean user, boolean enable){
            this.user = user;
            enabled = enable;
        }

        public EmojiPayload(boolean enabled){
            this.enabled = enabled;
        }
    }

    public enum ChatInputOperation{
        INIT, APPEND_USER, REMIND_SPEAK, NORMAL_SPEAK, SEND_COMMON_EMOJI, SEND_SPECIAL_EMOJI, PUBLIC_SELECT, HIDE_INPUT
    }

    public EmojiPayload getParam() {
        return param;
    }

    public ChatInputOperation getType() {
        return type;
    }

    public ChatInputOperation type;

    public EmojiPayload param;

    public ChatInputEvent(ChatInputOperation type, EmojiPayload param) {
        this.type = type;
        this.param = param;
    }

    /**
     * Leaves param null, so getParam returns null for events built this way.
     */
    public ChatInputEvent(ChatInputOperation type) {
        this.type = type;
    }
}
