package com.alsania.avatarframe

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The avatar-frame screen that the user cards open: it shows AvatarFrameFragment.
 */
class AvatarFrameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, AvatarFrameFragment())
                .commit()
        }
    }
}
