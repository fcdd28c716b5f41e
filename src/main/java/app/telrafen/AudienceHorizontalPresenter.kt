/*
 * Keeps a horizontal strip of at most 20 room audience members in step with one server request and
 * with join, leave, credit-level and contribution push updates, and shows the VIP avatar from the
 * same response. Each update copies the adapter's current data, changes the copy and passes it to
 * refreshAudienceList, which sorts it, caps it at 20 and hands it to a diffing adapter. The diff
 * callback sends a numeric payload naming one changed field, and the adapter's convertPayloads
 * maps that number to a single rebind method. The loading flag links requestAudience to the
 * handler, which clears it when a result arrives.
 */
package app.telrafen

import event.RoomUiEvent

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.AppPreferences
import app.common.LoginStore
import app.common.LottieHelper
import app.config.ImageLoaders
import app.config.ResourceConfigHelper
import app.request.dispatch.MessageCenter
import app.request.dispatch.MessageTask
import app.response.ApiEndpoints
import app.room.track.RoomTrack
import bus.EventDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.alsania.show.bean.RoomAudienceBean
import com.alsania.show.view.HorizontalListView
import com.alsania.ui.R
import com.alsania.ui.show.TelraFenActivity
import event.PositionEvent
import event.ViewEvent
import org.json.JSONObject

/**
 * Owns the horizontal audience list data loading, rendering and update handling.
 */
class AudienceHorizontalPresenter(
    private val activity: TelraFenActivity,
    private val vipImage: ImageView,
    private val horizontalList: HorizontalListView
) {

    /**
     * Built on first use, which happens in init when it is attached to the list. A click opens the
     * profile dialog only for entries with a positive uid, so entries whose uid parsed to 0 are
     * ignored.
     */
    private val adapter by lazy {
        AudienceAdapter(activity).apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position]
                if (item is RoomAudienceBean && item.uid > 0) {
                    RoomTrack.reportTopMemberProfile(activity.roomId, item.uid)
                    EventDispatcher.getDefault().post(
                        PositionEvent(
                            PositionEvent.ProfileEventType.SHOW_PROFILE_DIALOG,
                            PositionEvent.ValueEventData(item.uid)
                        )
                    )
                }
            }
        }
    }

    /**
     * Set by requestAudience and cleared only in handleAudienceResult, so a request is never sent
     * while another is still waiting for its result.
     */
    private var loading = false
    private val logTag = "AudienceHorizontal"

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the presenter
     * must be created on the UI thread for results to touch views. msg.what, msg.obj and msg.arg1
     * become the type, payload and extra argument of handleAudienceResult.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            handleAudienceResult(msg.what, msg.obj, msg.arg1)
        }
    }

    init {
        horizontalList.adapter = adapter
    }

    /**
     * Asks for the first 20 records from index 0, matching the 20-item cap that
     * refreshAudienceList applies.
     */
    fun requestAudience() {
        if (loading) {
            return
        }
        loading = true
        val map = HashMap<Any, Any>()
        map["roomid"] = activity.roomId
        map["startindex"] = 0
        map["recordnum"] = 20
        activity.addTask(MessageTask(20012, map), activity, handler)
    }

    /**
     * Rebinds every row without diffing, for example after contribution visibility rules change.
     */
    fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Missing JSON keys fall back to 0 or an empty string from optInt and optString, and an
     * unknown avatar frame id gives an empty frame path.
     */
    fun onAudienceJoin(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        val member = RoomAudienceBean().apply {
            uid = jsonObject.optInt("uid")
            avatar = jsonObject.optString("avatar")
            creditLevel = jsonObject.optInt("creditLevel")
            levelUrl = jsonObject.optString("creditUrl")
            showValue = jsonObject.optString("userShowValue")
            dayContribute = jsonObject.optInt("day_contribute")
            avatarFrame = ResourceConfigHelper.getAvatarFrameById(jsonObject.optInt("avatarFrame"))?.screenUrl ?: ""
        }
        val anchor = activity.anchor
        // The anchor never appears in the audience strip.
        if (anchor != null && member.uid == anchor.anchor_uid) {
            return
        }

        val next = adapter.data.toMutableList()
        // A repeat join replaces the existing entry instead of adding a second one; appending at
        // the end is fine because refreshAudienceList re-sorts.
        val duplicateIndex = next.indexOfFirst { it.uid == member.uid }
        if (duplicateIndex != -1) {
            next.removeAt(duplicateIndex)
        }
        next.add(member)
        refreshAudienceList(next)
    }

    fun onAudienceLeave(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        val member = RoomAudienceBean().apply {
            uid = jsonObject.optInt("uid")
            avatar = jsonObject.optString("avatar")
            creditLevel = jsonObject.optInt("creditLevel")
            showValue = jsonObject.optString("userShowValue")
        }
        // The entry is found by uid alone; a leave for someone not shown changes nothing and
        // triggers no refresh.
        val index = adapter.data.indexOfFirst { it.uid == member.uid }
        if (index == -1) {
            return
        }
        val next = adapter.data.toMutableList()
        next.removeAt(index)
        refreshAudienceList(next)
    }

    fun onCreditLevelUpdate(uid: Int, creditLevel: Int) {
        // Matching on a different credit level makes a repeated update with the same level a
        // no-op.
        val index = adapter.data.indexOfFirst { it.uid == uid && it.creditLevel != creditLevel }
        if (index == -1) {
            return
        }
        val next = adapter.data.toMutableList()
        // A copy is edited instead of the stored object so the diff still sees the old values in
        // adapter.data and can detect the change; mutating in place would make old and new look
        // identical.
        next.removeAt(index)?.let { member ->
            next.add(member.copy().apply {
                this.creditLevel = creditLevel
                levelUrl = com.alsania.utils.Utils.getCreditUrl(creditLevel)
            })
        }
        refreshAudienceList(next)
    }

    fun onContributeUpdate(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        // A missing uid or contribution reads as 0.
        val uid = jsonObject.optInt("uid")
        val dayContribute = jsonObject.optInt("day_contribute")
        val index = adapter.data.indexOfFirst { it.uid == uid }
        if (index == -1) {
            return
        }
        val next = adapter.data.toMutableList()
        // Copied for the same reason as in onCreditLevelUpdate; the new contribution may move the
        // member once the list is re-sorted.
        next.removeAt(index)?.let { member ->
            next.add(member.copy().apply {
                this.dayContribute = dayContribute
            })
        }
        refreshAudienceList(next)
    }

    private fun handleAudienceResult(vararg args: Any?) {
        // Cleared before any check, so a failed or unexpected response still allows the next
        // request.
        loading = false
        MessageCenter.unregisterActivity(activity)
        val type = args[0] as Int
        val payload = args[1] as HashMap<Any, Any?>
        val result = payload[ApiEndpoints.statusKey] as Int
        // Only a response to request type 20012 whose status equals ApiEndpoints.pendingFlag
        // updates the UI.
        if (type != 20012 || ApiEndpoints.pendingFlag != result) {
            return
        }
        // Any failed cast or missing key inside this block is swallowed, leaving the list and VIP
        // image as they were.
        try {
            val count = payload["count"] as Int
            // The count is posted as text for other views to show.
            EventDispatcher.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_AUDIENCE_COUNT, "" + count))
            @Suppress("UNCHECKED_CAST")
            val members = payload["roommembers"] as ArrayList<RoomAudienceBean>?
            if (members != null) {
                setAudienceList(members)
            }
            val vip = payload["vipUser"] as RoomAudienceBean?
            if (vip != null) {
                ImageLoaders.loadCircleImageWithSize(
                    activity,
                    vip.avatar,
                    R.drawable.vip,
                    R.drawable.vip,
                    vipImage
                )
            } else {
                // Without a VIP user the placeholder drawable is restored.
                vipImage.setImageResource(R.drawable.vip)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun setAudienceList(newList: ArrayList<RoomAudienceBean>) {
        refreshAudienceList(newList)
    }

    /**
     * Sorts the given list in place, so a list passed from the response is reordered too.
     */
    private fun refreshAudienceList(newList: MutableList<RoomAudienceBean>) {
        newList.sortWith(AudienceSortComparator)
        Log.d(logTag, "refreshAudienceMember: oldData: ${adapter.data}")
        Log.d(logTag, "refreshAudienceMember: newData: $newList")
        Log.d(logTag, "refreshAudienceMember: newData == oldData: ${newList == adapter.data}")
        // Compares the top uid before and after; an empty list counts as -1. If the top was uid 5
        // and the new top is uid 7, the strip scrolls back to the start; two empty lists do not
        // trigger a scroll.
        val smart = (newList.firstOrNull()?.uid ?: -1) != (adapter.data.firstOrNull()?.uid ?: -1)
        val finalList = if (newList.size > 20) {
            newList.take(20).toMutableList()
        } else {
            newList
        }
        adapter.setData(finalList)
        if (smart) {
            // Posted so the scroll runs after the diff update has been applied to the list.
            horizontalList.post {
                horizontalList.scrollToPosition(0)
            }
        }
    }

    private class AudienceAdapter(
        private val activity: TelraFenActivity
    ) : BaseQuickAdapter<RoomAudienceBean, BaseViewHolder>(R.layout.view_show_audience_item) {

        /**
         * Read once when the adapter is built; later config changes are not picked up.
         */
        private val creditThreshold = ResourceConfigHelper.getHallRankLimitCreditLevel()

        override fun convert(helper: BaseViewHolder, item: RoomAudienceBean) {
            convertContribution(helper, item)
            convertAvatar(helper, item)
            convertLevelBadge(helper, item)
            convertAvatarFrame(helper, item)
        }

        /**
         * Each payload number comes from AudienceDiffCallback.getChangePayload, so the two
         * mappings must stay in step.
         */
        override fun convertPayloads(helper: BaseViewHolder, item: RoomAudienceBean, payloads: MutableList<Any>) {
            for (payload in payloads) {
                when (payload) {
                    0 -> convertContribution(helper, item)
                    1 -> convertLevelBadge(helper, item)
                    2 -> convertAvatar(helper, item)
                    3 -> convertAvatarFrame(helper, item)
                }
            }
        }

        fun setData(newDataList: List<RoomAudienceBean>) {
            // Runs the diff with move detection, so reordering after a sort animates as moves
            // instead of removes and inserts.
            setNewDiffData(AudienceDiffCallback(newDataList), true)
        }

        private fun convertAvatar(holder: BaseViewHolder, item: RoomAudienceBean) {
            val avatarView = holder.getView<ImageView>(R.id.avatar)
            ImageLoaders.loadCircleImageWithSize(
                activity,
                item.avatar,
                R.drawable.head,
                R.drawable.head,
                avatarView
            )
        }

        private fun convertAvatarFrame(holder: BaseViewHolder, item: RoomAudienceBean) {
            playAvatarFrame(holder.getView(R.id.avatarFrame), item.avatarFrame ?: "")
        }

        private fun convertContribution(holder: BaseViewHolder, item: RoomAudienceBean) {
            val contributionView = holder.getView<TextView>(R.id.tv_member_power)
            // Hidden when the member has no positive contribution, or when the activity does not
            // grant viewing and the viewer fails shouldHideContribution's checks.
            if ((!activity.canViewContribution && shouldHideContribution()) || item.dayContribute <= 0) {
                contributionView.visibility = View.GONE
                return
            }

            contributionView.visibility = View.VISIBLE
            // The top three positions get their own text colour and background; every later
            // position shares the fourth style.
            val rank = holder.layoutPosition
            contributionView.text = formatCount("${item.dayContribute}")
            contributionView.setTextColor(
                when (rank) {
                    0 -> activity.resources.getColor(R.color.color_FFB401)
                    1 -> activity.resources.getColor(R.color.color_C6C6C6)
                    2 -> activity.resources.getColor(R.color.color_EAB169)
                    else -> activity.resources.getColor(R.color.color_DEDEDE)
                }
            )
            setRankBackground(contributionView, rank)
        }

        private fun convertLevelBadge(holder: BaseViewHolder, item: RoomAudienceBean) {
            ImageLoaders.loadImage(
                item.levelUrl ?: "",
                holder.getView<ImageView>(R.id.tv_consumption_level_info_highlight)
            )
        }

        private fun setRankBackground(view: TextView, rank: Int) {
            view.setBackgroundResource(
                when (rank) {
                    0 -> R.drawable.ic_sort_audience_icon1
                    1 -> R.drawable.ic_sort_audience_icon2
                    2 -> R.drawable.ic_sort_audience_icon3
                    else -> R.drawable.ic_sort_audience_icon4
                }
            )
        }

        private fun shouldHideContribution(): Boolean {
            // Visitors never see contributions; logged-in users see them if whitelisted or at or
            // above the credit threshold.
            if (LoginStore.isVisitorLogin()) {
                return true
            }
            val loginInfo = AppPreferences.getCachedLoginInfo()
            return !loginInfo.whiteUser && loginInfo.credit_level < creditThreshold
        }

        /**
         * Keeps the first four digits and places a decimal point by length: 12345 gives 1.234万,
         * 1234567 gives 123.4万, 12345678 gives 1234万 with no point, and 123456789 gives 1.234亿.
         */
        private fun formatCount(count: String): String {
            val sb = StringBuilder()
            when {
                count.length <= 4 -> sb.append(count)
                count.length in 5..8 -> {
                    sb.append(count.substring(0, 4))
                    if (count.length != 8) {
                        sb.insert(count.length - 4, ".")
                    }
                    sb.append("万")
                }
                count.length >= 9 -> {
                    sb.append(count.substring(0, 4))
                    sb.insert(count.length - 8, ".")
                    sb.append("亿")
                }
            }
            return sb.toString()
        }

        private fun playAvatarFrame(animationView: LottieAnimationView, path: String) {
            // Stops any animation left from the previous item bound to this recycled view before a
            // new frame loads.
            if (animationView.isAnimating()) {
                animationView.cancelAnimation()
            }
            if (TextUtils.isEmpty(path)) {
                animationView.visibility = View.GONE
            } else {
                LottieHelper.loadLoopingUrlAnimation(animationView, path)
            }
        }
    }

    companion object {
        private object AudienceSortComparator : (RoomAudienceBean, RoomAudienceBean) -> Int {
            /**
             * Sorts by daily contribution, highest first; ties are broken by showValue in
             * descending string order.
             */
            override fun invoke(left: RoomAudienceBean, right: RoomAudienceBean): Int {
                return if (left.dayContribute == right.dayContribute) {
                    right.showValue.compareTo(left.showValue)
                } else {
                    right.dayContribute.compareTo(left.dayContribute)
                }
            }
        }
    }

    private class AudienceDiffCallback(
        newList: List<RoomAudienceBean>
    ) : BaseQuickDiffCallback<RoomAudienceBean>(newList) {
        /**
         * Items are matched by uid, so a member keeps their row identity while their fields
         * change.
         */
        override fun areItemsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.uid == newItem.uid
        }

        /**
         * creditLevel and showValue are not compared, so a change only in those fields does not
         * rebind the row.
         */
        override fun areContentsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.dayContribute == newItem.dayContribute &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.levelUrl == newItem.levelUrl &&
                    oldItem.avatarFrame == newItem.avatarFrame
        }

        /**
         * Returns one number for the first differing field in this order, so if contribution and
         * avatar both change, only the contribution payload is sent.
         */
        override fun getChangePayload(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Any? {
            return when {
                oldItem.dayContribute != newItem.dayContribute -> 0
                oldItem.levelUrl != newItem.levelUrl -> 1
                oldItem.avatar != newItem.avatar -> 2
                oldItem.avatarFrame != newItem.avatarFrame -> 3
                else -> null
            }
        }
    }
}
