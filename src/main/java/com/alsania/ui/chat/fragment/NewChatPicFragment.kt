/*
 * Shows a list of emoji pictures passed in the arguments and reports a tapped emoji to an
 * EmojiListener. create stores the list in the arguments and the listener on the instance.
 * emojiInfos lazily reads that list, EmojiAdapter displays the same list, and item clicks look up
 * the tapped entry by its position in it.
 */
package com.alsania.ui.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import app.config.ImageLoader2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.FragmentNewChatPicBinding
import com.alsania.domain.NewEmojiInfo
import com.alsania.ui.BaseViewBindingFragment
import ui.widget.EmojiListener

/***
 * 聊天-表情
 */
class NewChatPicFragment : BaseViewBindingFragment<FragmentNewChatPicBinding>() {
    /**
     * Read once on first access and then cached. A missing key yields an empty list, so the
     * adapter shows nothing.
     */
    private val emojiInfos: ArrayList<NewEmojiInfo> by lazy {
        arguments?.getParcelableArrayList<NewEmojiInfo>("newEmojiInfos") ?: arrayListOf()
    }
    private var clickListener: EmojiListener? = null

    override fun newViewBinding(inflater: LayoutInflater): FragmentNewChatPicBinding {
        return FragmentNewChatPicBinding.inflate(inflater)
    }

    override fun initView() {
        mViewBinding.recyclerView.adapter = EmojiAdapter().apply {
            // The adapter was built on emojiInfos, so a position indexes the same entry. With no
            // listener set, the click is dropped.
            setOnItemClickListener { adapter, _, position ->
                val sjEmojiInfo = emojiInfos[position]
                clickListener?.onEmojiPicClick(sjEmojiInfo)
            }
        }
    }

    private inner class EmojiAdapter :
        BaseQuickAdapter<NewEmojiInfo, BaseViewHolder>(R.layout.item_emoji, emojiInfos) {

        override fun convert(viewHolder: BaseViewHolder, emojiInfo: NewEmojiInfo) {
            // Each row shows only the static image URL of its emoji.
            ImageLoader2.loadImage(emojiInfo.staticUrl, viewHolder.getView<ImageView>(R.id.ivImage))
        }
    }

    /**
     * Only a later tap reads the listener, so calling this after initView still takes effect.
     */
    fun setClickListener(sjEmojiClickListener: EmojiListener) {
        this.clickListener = sjEmojiClickListener
    }

    companion object {
        @JvmStatic
        fun create(
            newEmojiInfos: ArrayList<NewEmojiInfo>,
            sjEmojiClickListener: EmojiListener
        ): NewChatPicFragment {
            return NewChatPicFragment().apply {
                // The listener is kept only on this instance, and arguments carry just the list. A
                // recreated fragment gets it again from NewEmojiPagerAdapter.instantiateItem.
                setClickListener(sjEmojiClickListener)
                this.arguments = Bundle().apply {
                    this.putParcelableArrayList("newEmojiInfos", newEmojiInfos)
                }
            }

        }

    }
}
