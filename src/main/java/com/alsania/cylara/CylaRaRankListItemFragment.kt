/*
 * Shows a ranking: the first three entries go in a header (avatar, shortened name, level badge and
 * score), and every later entry becomes a row in a RecyclerView driven by RankListAdapter. The
 * list and a switch flag arrive through newInstance's arguments; initView reads them and passes
 * them to setRankData, which can be called again later to replace the data. rankList is the only
 * stored copy of the ranking, because top3List and restRanks recompute their slices from it on
 * each read. Tapping a header avatar or a row posts a ProfileDialogEvent with that entry's uid on
 * the default EventBus. updateEmptyState then picks either the list or a message panel.
 */
package com.alsania.cylara

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.FragmentCylaRaRankListItemBinding
import com.valsatia.ui.databinding.LayoutCylaRaRankListHeaderBinding
import com.alsania.domain.CylaRaRankInfo
import com.alsania.ui.BaseViewBindingFragment
import com.alsania.ui.show.TelraFenActivity
import app.config.ImageLoader2
import app.util2.TextFormatter
import event.ProfileDialogEvent
import org.greenrobot.eventbus.EventBus

class CylaRaRankListItemFragment :
    BaseViewBindingFragment<FragmentCylaRaRankListItemBinding>() {
    /**
     * Replaced as a whole by setRankData. The header, the adapter rows and the empty check all
     * read from it.
     */
    private var rankList: ArrayList<CylaRaRankInfo> = arrayListOf()
    /**
     * Holds the last flag passed to updateEmptyState.
     */
    private var listSwitch: Boolean = true

    companion object {
        /**
         * The list travels through the arguments Bundle, so CylaRaRankInfo must be Parcelable.
         */
        fun newInstance(data: ArrayList<CylaRaRankInfo>, listSwitch: Boolean): CylaRaRankListItemFragment {
            val fragment = CylaRaRankListItemFragment()
            val args = Bundle()
            // These keys must match the ones read back in initView.
            args.putParcelableArrayList("data", data)
            args.putBoolean("listSwitch", listSwitch)
            fragment.arguments = args
            return fragment
        }
    }

    override fun newViewBinding(inflater: LayoutInflater): FragmentCylaRaRankListItemBinding {
        return FragmentCylaRaRankListItemBinding.inflate(inflater)
    }

    // 用 by lazy 懒加载，避免重复初始化
    private val headerBinding by lazy {
        // Inflated without a parent view. It is only ever shown as the adapter's header.
        LayoutCylaRaRankListHeaderBinding.inflate(LayoutInflater.from(mActivity))
    }
    private val rankAdapter by lazy {
        // Starts from the restRanks slice taken at first access. Later data reaches the adapter
        // through setNewData in setRankData.
        RankListAdapter(restRanks).apply {
            // The uid comes from restRanks recomputed at click time, so it follows the latest
            // rankList.
            setOnItemClickListener { adapter, view, position ->
                EventBus.getDefault().post(
                    ProfileDialogEvent(
                        ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                        ProfileDialogEvent.PositionParam(restRanks[position].uid)
                    )
                )
            }
        }
    }

    override fun initView() {
        // The "?: true" fallback applies only when arguments itself is null. A Bundle that lacks
        // the key makes getBoolean return false.
        listSwitch = arguments?.getBoolean("listSwitch") ?: true
        rankList = arguments?.getParcelableArrayList("data") ?: arrayListOf()
        // The header is attached before the adapter is set, so the top three always sit above the
        // rows.
        rankAdapter.setHeaderView(headerBinding.root)
        mViewBinding.recyclerView.adapter = rankAdapter

        setRankData(rankList, listSwitch)
    }

    // 提取顶部三个的数据绑定
    fun bindTopThree() {
        // A missing slot is cleared: with 2 entries, slot 3 shows nothing.
        top3List.getOrNull(0)?.let { info ->
            ImageLoader2.displayImage(info.avatar, headerBinding.rankIcon1)
            // rankText4 to rankText6 hold names and rankIcon4 to rankIcon6 hold level badges.
            // rankText1 to rankText3 hold the scores.
            headerBinding.rankText4.text = TextFormatter.ellipsize(info.name, 6)
            ImageLoader2.displayLevel(info.levelUrl, headerBinding.rankIcon4)
            headerBinding.rankText1.text = "${info.score}魅力值"
            // The listener is reset on every bind, so the avatar always opens the entry currently
            // shown.
            headerBinding.rankIcon1.setOnClickListener { onRank1Click(info, it) }
        } ?: clearSlot(headerBinding.rankIcon1, headerBinding.rankText4, headerBinding.rankIcon4, headerBinding.rankText1)
        top3List.getOrNull(1)?.let { info ->
            ImageLoader2.displayImage(info.avatar, headerBinding.rankIcon2)
            headerBinding.rankText5.text = TextFormatter.ellipsize(info.name, 6)
            ImageLoader2.displayLevel(info.levelUrl, headerBinding.rankIcon5)
            headerBinding.rankText2.text = "${info.score}魅力值"
            headerBinding.rankIcon2.setOnClickListener { onRank2Click(info, it) }
        } ?: clearSlot(headerBinding.rankIcon2, headerBinding.rankText5, headerBinding.rankIcon5, headerBinding.rankText2)
        top3List.getOrNull(2)?.let { info ->
            ImageLoader2.displayImage(info.avatar, headerBinding.rankIcon3)
            headerBinding.rankText6.text = TextFormatter.ellipsize(info.name, 6)
            ImageLoader2.displayLevel(info.levelUrl, headerBinding.rankIcon6)
            headerBinding.rankText3.text = "${info.score}魅力值"
            headerBinding.rankIcon3.setOnClickListener { onRank3Click(info, it) }
        } ?: clearSlot(headerBinding.rankIcon3, headerBinding.rankText6, headerBinding.rankIcon6, headerBinding.rankText3)
    }

    /**
     * Empties all four views and drops the click listener, so a slot emptied by new data cannot
     * open the previous user's profile.
     */
    private fun clearSlot(avatar: ImageView, name: TextView, level: ImageView, score: TextView) {
        avatar.setImageDrawable(null)
        name.text = ""
        level.setImageDrawable(null)
        score.text = ""
        avatar.setOnClickListener(null)
    }

    /**
     * rankList must be assigned first, because bindTopThree and restRanks read it. For example,
     * with 5 entries the header shows entries 1 to 3 and the adapter gets 2 rows.
     */
    fun setRankData(data: ArrayList<CylaRaRankInfo>, listSwitch: Boolean){
        rankList = data
        bindTopThree()
        rankAdapter.setNewData(restRanks)
        updateEmptyState(listSwitch)
    }

    /**
     * Posts the same event as a list row, using the first header entry's uid.
     */
    private fun onRank1Click(info: CylaRaRankInfo, view: View) {
        EventBus.getDefault().post(
            ProfileDialogEvent(
                ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                ProfileDialogEvent.PositionParam(info.uid)
            )
        )
    }

    private fun onRank2Click(info: CylaRaRankInfo, view: View) {
        EventBus.getDefault().post(
            ProfileDialogEvent(
                ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                ProfileDialogEvent.PositionParam(info.uid)
            )
        )
    }

    private fun onRank3Click(info: CylaRaRankInfo, view: View) {
        EventBus.getDefault().post(
            ProfileDialogEvent(
                ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                ProfileDialogEvent.PositionParam(info.uid)
            )
        )
    }

    /**
     * Each row shows the entry's own rank field rather than its position, plus the name cut to 6,
     * the score, the avatar and the level image.
     */
    class RankListAdapter(data: List<CylaRaRankInfo>) :
        BaseQuickAdapter<CylaRaRankInfo, BaseViewHolder>(R.layout.item_audio_room_rank_list, data) {

        override fun convert(holder: BaseViewHolder, item: CylaRaRankInfo) {
            holder.setText(R.id.tv_item_name_top, item.rank.toString())
                .setText(R.id.tv_item_name_middle, TextFormatter.ellipsize(item.name, 6))
                .setText(R.id.tv_item_name_bottom, "${item.score}魅力值")
            ImageLoader2.displayImage(item.avatar, holder.getView(R.id.civ_avatar))
            ImageLoader2.displayLevel(item.levelUrl, holder.getView(R.id.iv_level))
        }
    }

    /**
     * 更新空数据提示
     */
    fun updateEmptyState(listSwitch: Boolean) {
        // Throws ClassCastException unless hosted by TelraFenActivity.
        this.listSwitch = listSwitch
        val show = mActivity as TelraFenActivity
        // The "已关闭" panel appears only when listSwitch is false and the host's unusedFlagV is also
        // false. In every other case, visibility depends on whether rankList, including the top
        // three, is empty.
        if (!listSwitch && !show.unusedFlagV) {
            mViewBinding.recyclerView.visibility = View.GONE
            mViewBinding.layout.visibility = View.VISIBLE
            mViewBinding.textView.text = "已关闭"
        } else {
            // With 2 entries the list stays visible even though it has no rows, so the header
            // still shows them.
            mViewBinding.recyclerView.visibility =
                if (rankList.isNotEmpty()) View.VISIBLE else View.GONE
            mViewBinding.layout.visibility = if (rankList.isNotEmpty()) View.GONE else View.VISIBLE
            mViewBinding.textView.text = "暂无数据"
        }
    }

    /**
     * Returns a new list on each read. With 3 or fewer entries it is empty.
     */
    val restRanks: List<CylaRaRankInfo> get() = rankList.drop(3).toMutableList()
    /**
     * Holds at most the first 3 entries. The header's getOrNull calls clear any slot this leaves
     * unfilled.
     */
    val top3List: List<CylaRaRankInfo> get() = rankList.take(3).toMutableList()
}
