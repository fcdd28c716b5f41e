package com.alsania.ui.family;

import java.util.List;

/** An emoji of the fourth page goes into the input at the cursor. */
class FourthEmojiGridListener extends FirstEmojiGridListener {
    FourthEmojiGridListener(FamilyDiscussActivity activity, List emojis) {
        super(activity, emojis);
    }
}
