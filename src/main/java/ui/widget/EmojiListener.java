/*
 * Callbacks for an emoji panel: a text emoji click with its origin type, an SmEmoji click, delete,
 * and an optional picture-emoji click.
 */
package ui.widget;

import com.alsania.domain.NewEmojiInfo;

import emoticon.SmEmoji;

public abstract class EmojiListener {
    public abstract void onEmojiClick(int fromType, String content);

    public abstract void onSMEmojiClick(SmEmoji smEmoji);

    public abstract void onEmojiDelete();

    /**
     * 表情点击事件
     */
    public void onEmojiPicClick(NewEmojiInfo emoji) {

    }
}
