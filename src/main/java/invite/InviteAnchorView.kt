/*
 * The constructor builds a vertical, centred column: an avatarWidth-square ImageView that Glide
 * fills from the avatar URL, above a text view for the nickname.
 */
package invite

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * One invited anchor in the multi-PK invite: the avatar, avatarWidth square, over the nickname.
 */
class InviteAnchorView(context: Context, avatarWidth: Int, nickName: String?, avatar: String?) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val image = ImageView(context)
        addView(image, LayoutParams(avatarWidth, avatarWidth))
        Glide.with(context).load(avatar).into(image)
        addView(TextView(context).apply {
            text = nickName
            gravity = Gravity.CENTER
            // Together with a width fixed to avatarWidth, this keeps a long nickname to one line
            // under the avatar.
            maxLines = 1
        }, LayoutParams(avatarWidth, LayoutParams.WRAP_CONTENT))
    }
}
