package com.alsania.ui.family;

import java.util.List;

/** An emoji of the second page goes into the input at the cursor. */
class SecondEmojiGridListener extends FirstEmojiGridListener {
    SecondEmojiGridListener(FamilyDiscussActivity activity, List emojis) {
        super(activity, emojis);
    }
}
