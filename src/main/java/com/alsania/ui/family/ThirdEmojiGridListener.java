package com.alsania.ui.family;

import java.util.List;

/** An emoji of the third page goes into the input at the cursor. */
class ThirdEmojiGridListener extends FirstEmojiGridListener {
    ThirdEmojiGridListener(FamilyDiscussActivity activity, List emojis) {
        super(activity, emojis);
    }
}
