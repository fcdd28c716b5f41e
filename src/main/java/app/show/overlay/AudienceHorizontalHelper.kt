/*
 * Keeps a horizontal strip of at most 20 room viewers in step with the server list response and
 * with live enter, leave, contribution and level events. Each change builds a fresh list from the
 * adapter's current data and passes it to updateAudienceList, which sorts and trims it.
 * setPendingData then merges bursts of changes into one posted apply on the view, and that apply
 * waits while the RecyclerView is computing layout. AudienceAdapter binds rows and refreshes parts
 * of a row through AudienceDiffCallback payloads. Tapping a viewer with a positive uid posts a
 * profile-dialog event.
 */
package app.show.overlay

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiConfig
import app.config.ImageLoader2
import app.config.ResourceConfig
import app.requests.DialogHelper
import app.requests.TaskRequest
import statistics.GiftStatistics
import app.util2.AppPrefs
import app.util2.LoginPrefs
import app.util2.LottieViewHelper
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.alsania.show.bean.RoomAudienceBean
import com.alsania.show.view.HorizontalListView
import com.alsania.ui.R
import com.alsania.ui.show.TelraFenActivity
import event.ProfileDialogEvent
import event.RoomUiEvent
import org.json.JSONObject
import java.util.Objects

/**
 * TelraFenActivity 在线观众横向列表管理器。
 *
 * 管理在线观众的数据加载、展示、排序与频繁变更处理。
 */
class AudienceHorizontalHelper(
    private val mActivity: TelraFenActivity,
    private val vipImage: ImageView,
    private val mHorizontalListView: HorizontalListView,
) {
    private val tag = "AudienceHorizontal"
    /**
     * Blocks overlapping list requests. It is cleared when any response reaches
     * handleAudienceListResponse, whatever its type or status.
     */
    private var isRequesting = false

    /** 待应用的观众列表（RecyclerView 布局计算时缓存） */
    private var pendingList: List<RoomAudienceBean>? = null

    /** post 去重标记 */
    private var refreshPosted = false

    /**
     * The click listener reads the tapped item from the adapter's data. Items with uid 0 or below
     * are ignored, so no statistic is tracked and no profile dialog is requested for them.
     */
    private val mAudienceHorizontalAdapter: AudienceAdapter by lazy {
        AudienceAdapter(mActivity).apply {
            setOnItemClickListener { _, _, position ->
                val item = data[position]
                if (item is RoomAudienceBean && item.uid > 0) {
                    GiftStatistics.trackAudienceClick(mActivity.getRoomId(), item.uid)
                    EventBus.getDefault().post(
                        ProfileDialogEvent(
                            ProfileDialogEvent.ProfileOperation.SHOW_PROFILE_DIALOG,
                            ProfileDialogEvent.PositionParam(item.uid)
                        )
                    )
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper.
     * TaskRequest results arrive here, with msg.what as the request type and msg.obj as the
     * response map.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            handleAudienceListResponse(msg.what, msg.obj, msg.arg1)
        }
    }

    init {
        mHorizontalListView.setLayoutManager(AudienceLayoutManager(mActivity))
        // Removing the item animator and using AudienceLayoutManager keeps diff updates from
        // running change animations on this list.
        mHorizontalListView.setItemAnimator(null)
        mHorizontalListView.setAdapter(mAudienceHorizontalAdapter)
    }

    /**
     * Only uid is needed to match viewers. The other fields fill the new entry, and a missing
     * avatarFrame resource leaves an empty string, which later hides the frame view.
     */
    fun onAudienceEntered(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        val audience = RoomAudienceBean()
        audience.uid = jsonObject.optInt("uid")
        audience.avatar = jsonObject.optString("avatar")
        audience.creditLevel = jsonObject.optInt("creditLevel")
        audience.levelUrl = jsonObject.optString("creditUrl")
        audience.showValue = jsonObject.optString("userShowValue")
        audience.dayContribute = jsonObject.optInt("day_contribute")
        val avatarFrameResource = ResourceConfig.getAvatarFrameById(jsonObject.optInt("avatarFrame"))
        if (avatarFrameResource?.getScreenUrl() != null) {
            audience.avatarFrame = avatarFrameResource.getScreenUrl()
        } else {
            audience.avatarFrame = ""
        }
        // The anchor is never shown among the viewers.
        if (mActivity.anchor?.anchor_uid == audience.uid) {
            return
        }
        // A repeat entry for the same uid replaces the old one instead of adding a duplicate. The
        // new entry is placed at the end, and sorting then moves it into its rank.
        val list = mAudienceHorizontalAdapter.data.toMutableList()
        val index = list.indexOfFirst { it.uid == audience.uid }
        if (index != -1) {
            list.removeAt(index)
        }
        list.add(audience)
        updateAudienceList(list)
    }

    fun getAdapter(): AudienceAdapter = mAudienceHorizontalAdapter

    /**
     * Asks for records from index 0 up to 20, which matches the cap that updateAudienceList
     * applies. Request type 20012 is the only type the response handler processes.
     */
    fun requestAudienceList() {
        if (isRequesting) return
        isRequesting = true
        val params = HashMap<Any, Any>()
        params["roomid"] = mActivity.getRoomId()
        params["startindex"] = 0
        params["recordnum"] = 20
        mActivity.addTask(TaskRequest(20012, params), mActivity, handler)
    }

    /**
     * Re-sorts the current data without changing it, for example after the contribution visibility
     * rules have changed.
     */
    fun resortAudience() {
        updateAudienceList(mAudienceHorizontalAdapter.data.toMutableList())
    }

    /**
     * Any response dismisses the dialog. Only type 20012 with the success status code updates the
     * count, the list and the VIP image. A failed cast inside the try block is caught, so
     * processing stops at that step.
     */
    fun handleAudienceListResponse(vararg args: Any) {
        isRequesting = false
        DialogHelper.dismissDialog(mActivity)
        val type = args[0] as Int
        val hashMap: HashMap<Any, Any> = args[1] as HashMap<Any, Any>
        val statuscode = hashMap[ApiConfig.statusCodeKey] as Int
        if (type == 20012 && ApiConfig.errorCodeC == statuscode) {
            try {
                val audience_number = hashMap["count"] as Int
                EventBus.getDefault().post(
                    RoomUiEvent(
                        RoomUiEvent.RoomOperation.UPDATE_AUDIENCE_COUNT,
                        audience_number.toString() + ""
                    )
                )
                val roommemberlist: ArrayList<RoomAudienceBean>? = hashMap["roommembers"] as ArrayList<RoomAudienceBean>?
                if (roommemberlist != null) {
                    updateFromMembers(roommemberlist)
                }
                // When no VIP user is returned, the silver VIP drawable is shown. It is also the
                // placeholder and error image while a VIP avatar loads.
                val vipUser = hashMap["vipUser"] as RoomAudienceBean?
                if (vipUser != null) {
                    ImageLoader2.loadWithPlaceholder(mActivity, vipUser.avatar, R.drawable.ic_vip_silver, R.drawable.ic_vip_silver, vipImage)
                } else {
                    vipImage.setImageResource(R.drawable.ic_vip_silver)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Sorts the list with AudienceComparator and keeps the first 20 entries. Auto-scroll is
     * requested only when the new top uid is different from the current top uid. For example, if
     * the old top is uid 7 and uid 12 takes first place, the list scrolls to position 0. An empty
     * result gives -1, so it never scrolls.
     */
    fun updateAudienceList(list: List<RoomAudienceBean>) {
        val newData = list.toMutableList()
        newData.sortWith(Comparator(AudienceComparator))
        val limitedData = if (newData.size > 20) {
            newData.take(20).toMutableList()
        } else {
            newData
        }
        Log.d(tag, "refreshAudienceMember: oldData: ${mAudienceHorizontalAdapter.data}")
        Log.d(tag, "refreshAudienceMember: newData: $limitedData")
        Log.d(tag, "refreshAudienceMember: newData == oldData: ${limitedData == mAudienceHorizontalAdapter.data}")
        val topNewUid = limitedData.firstOrNull()?.uid ?: -1
        val topOldUid = mAudienceHorizontalAdapter.data.firstOrNull()?.uid ?: -1
        val shouldAutoScrollToTop = topNewUid != -1 && topNewUid != topOldUid
        setPendingData(limitedData, shouldAutoScrollToTop)
    }

    /**
     * Removes the viewer whose uid matches. An unknown uid changes nothing and triggers no
     * refresh.
     */
    fun onAudienceLeft(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        val audience = RoomAudienceBean()
        audience.uid = jsonObject.optInt("uid")
        audience.avatar = jsonObject.optString("avatar")
        audience.creditLevel = jsonObject.optInt("creditLevel")
        audience.showValue = jsonObject.optString("userShowValue")
        val list = mAudienceHorizontalAdapter.data
        val index = list.indexOfFirst { it.uid == audience.uid }
        if (index != -1) {
            val newList = list.toMutableList()
            newList.removeAt(index)
            updateAudienceList(newList)
        }
    }

    fun updateFromMembers(roommemberlist: ArrayList<RoomAudienceBean>) {
        updateAudienceList(roommemberlist)
    }

    /**
     * Only the latest list is kept. While an apply is already posted, later calls just replace
     * pendingList, and the scroll flag from the call that posted the apply is the one that is
     * used.
     */
    fun setPendingData(data: List<RoomAudienceBean>, autoScrollToTop: Boolean) {
        pendingList = data
        if (refreshPosted) return
        refreshPosted = true
        mHorizontalListView.post { applyPendingData(autoScrollToTop) }
    }

    /**
     * The posted flag is reset first, so that a re-post during layout, or a new call, can schedule
     * another apply.
     */
    private fun applyPendingData(autoScrollToTop: Boolean) {
        refreshPosted = false
        // While the RecyclerView is computing layout, the adapter's data is not changed. The apply
        // is posted again with the pending list, or with the current data if nothing is pending.
        if (mHorizontalListView.isComputingLayout) {
            val holdingData = pendingList ?: mAudienceHorizontalAdapter.data.toMutableList()
            setPendingData(holdingData, autoScrollToTop)
            return
        }
        val data = pendingList ?: return
        pendingList = null
        mAudienceHorizontalAdapter.setData(data)
        if (autoScrollToTop && data.isNotEmpty()) {
            mHorizontalListView.scrollToPosition(0)
        }
    }

    /**
     * Replaces the matching item with a copy that holds the new daily contribution, then re-sorts,
     * so the viewer can move up or down in rank. An unknown uid is ignored.
     */
    fun onContributeUpdated(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        val uid = jsonObject.optInt("uid")
        val newContribution = jsonObject.optInt("day_contribute")
        val list = mAudienceHorizontalAdapter.data
        val index = list.indexOfFirst { it.uid == uid }
        if (index != -1) {
            val newList = list.toMutableList()
            val item = newList.removeAt(index)
            val updatedItem = item.copy().apply { dayContribute = newContribution }
            newList.add(updatedItem)
            updateAudienceList(newList)
        }
    }

    /**
     * Works only when the uid is present and its level actually differs, so repeated events with
     * the same level cause no refresh. The level icon URL is recomputed together with the level.
     */
    fun onCreditLevelChanged(uid: Int, newLevel: Int) {
        val list = mAudienceHorizontalAdapter.data
        val index = list.indexOfFirst { it.uid == uid && it.creditLevel != newLevel }
        if (index != -1) {
            val newList = list.toMutableList()
            val item = newList.removeAt(index)
            val updatedItem = item.copy().apply {
                creditLevel = newLevel
                levelUrl = com.alsania.utils.Utils.getCreditUrl(newLevel)
            }
            newList.add(updatedItem)
            updateAudienceList(newList)
        }
    }

    companion object {
        // 按当日贡献值降序，贡献值相同时按 showValue 降序
        private val AudienceComparator: (RoomAudienceBean, RoomAudienceBean) -> Int = { o1, o2 ->
            if (o1.dayContribute == o2.dayContribute) {
                o2.showValue.compareTo(o1.showValue)
            } else {
                Integer.compare(o2.dayContribute, o1.dayContribute)
            }
        }
    }

    /**
     * 观众横向列表 Adapter。
     *
     * 使用 DiffUtil + Payloads 支持排行数字、等级、头像、头像框的分组局部刷新。
     */
    class AudienceAdapter(
        private val mActivity: TelraFenActivity
    ) : BaseQuickAdapter<RoomAudienceBean, BaseViewHolder>(R.layout.item_audience_horizontal) {

        // ─── 贡献值显隐 ───
        private val creditThreshold: Int = ResourceConfig.getHallRankLimitCreditLevel()

        /**
         * Visitor logins always hide contributions. Other users see them only if they are
         * whitelisted or their credit level is at least creditThreshold. The value is read again
         * on each bind.
         */
        private val isContributionHidden: Boolean
            get() {
                if (LoginPrefs.isVisitorLogin()) return true
                val user = AppPrefs.getLoginInfo()
                return !user.whiteUser && user.credit_level < creditThreshold
            }

        override fun convert(helper: BaseViewHolder, memberInfo: RoomAudienceBean) {
            convertContribution(helper, memberInfo)
            convertAvatar(helper, memberInfo)
            convertLevel(helper, memberInfo)
            convertAvatarFrame(helper, memberInfo)
        }

        /**
         * Each payload rebinds only its matching part of the row. Unknown payloads are ignored.
         */
        override fun convertPayloads(
            helper: BaseViewHolder,
            memberInfo: RoomAudienceBean,
            payloads: MutableList<Any>
        ) {
            for (payload in payloads) {
                when (payload) {
                    AudienceDiffCallback.PAYLOAD_CONTRIBUTION -> convertContribution(helper, memberInfo)
                    AudienceDiffCallback.PAYLOAD_LEVEL -> convertLevel(helper, memberInfo)
                    AudienceDiffCallback.PAYLOAD_AVATAR -> convertAvatar(helper, memberInfo)
                    AudienceDiffCallback.PAYLOAD_AVATAR_FRAME -> convertAvatarFrame(helper, memberInfo)
                }
            }
        }

        private fun convertContribution(helper: BaseViewHolder, item: RoomAudienceBean) {
            val tvRank = helper.getView<TextView>(R.id.tv_rank)

            // Because && binds tighter than ||, the rank label is hidden when the viewer has no
            // positive contribution, or when both the activity disallows viewing and the
            // user-level rule hides it.
            if (!mActivity.canViewContribution && isContributionHidden || item.dayContribute <= 0) {
                tvRank.setVisibility(View.GONE)
            } else {
                tvRank.setVisibility(View.VISIBLE)
                // The color and background depend on the row's layout position. Positions 0, 1 and
                // 2 get the first, second and third place styles, and every other position shares
                // one style.
                val pos = helper.getLayoutPosition()
                val formatted = formatCount((item.dayContribute).toString() + "")
                tvRank.setText(formatted)
                when (pos) {
                    0 -> tvRank.setTextColor(mActivity.resources.getColor(R.color.rank_1st))
                    1 -> tvRank.setTextColor(mActivity.resources.getColor(R.color.rank_2nd))
                    2 -> tvRank.setTextColor(mActivity.resources.getColor(R.color.rank_3rd))
                    else -> tvRank.setTextColor(mActivity.resources.getColor(R.color.rank_other))
                }
                setRankBackground(tvRank, pos)
            }
        }

        private fun convertAvatar(helper: BaseViewHolder, item: RoomAudienceBean) {
            val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            ImageLoader2.loadWithPlaceholder(
                mActivity, item.avatar,
                R.drawable.default_avatar, R.drawable.default_avatar,
                ivAvatar
            )
        }

        private fun convertLevel(helper: BaseViewHolder, item: RoomAudienceBean) {
            val ivLevel = helper.getView<ImageView>(R.id.iv_level)
            ImageLoader2.loadImage(item.levelUrl ?: "", ivLevel)
        }

        private fun convertAvatarFrame(helper: BaseViewHolder, item: RoomAudienceBean) {
            val lavFrame = helper.getView<LottieAnimationView>(R.id.lav_avatar_frame)
            val frameUrl = item.avatarFrame ?: ""
            playAvatarFrame(lavFrame, frameUrl)
        }

        /**
         * Any running animation is cancelled before the view is reused for another frame. An empty
         * URL hides the frame view.
         */
        private fun playAvatarFrame(frameView: LottieAnimationView, frameUrl: String) {
            if (frameView.isAnimating()) {
                frameView.cancelAnimation()
            }
            if (TextUtils.isEmpty(frameUrl)) {
                frameView.setVisibility(View.GONE)
            } else {
                LottieViewHelper.loadAnimationFromUrlLooping(frameView, frameUrl)
            }
        }

        private fun setRankBackground(tvRank: TextView, position: Int) {
            val drawableRes = when (position) {
                0 -> R.drawable.bg_audience_rank_position0
                1 -> R.drawable.bg_audience_rank_position1
                2 -> R.drawable.bg_audience_rank_position2
                else -> R.drawable.bg_audience_rank_other
            }
            tvRank.setBackgroundResource(drawableRes)
        }

        /**
         * 列表数字显示方式：最多显示4位，超过4位补齐单位。
         * "2" -> "2", "12345" -> "1.234万", "123456" -> "12.34万"
         */
        private fun formatCount(value: String): String {
            val sb = StringBuilder()
            // Keeps the first four digits and inserts a decimal point so that the integer part
            // matches the unit. For example, "123456" becomes "12.34万". An 8-digit value such as
            // "12345678" has four integer digits, so no point is added and it becomes "1234万".
            // "123456789" becomes "1.234亿".
            if (value.length > 4 && value.length < 9) {
                sb.append(value, 0, 4)
                if (value.length != 8) sb.insert(value.length - 4, ".")
                sb.append("万")
            } else if (value.length >= 9) {
                sb.append(value, 0, 4)
                sb.insert(value.length - 8, ".")
                sb.append("亿")
            } else {
                sb.append(value)
            }
            return sb.toString()
        }

        /**
         * Passes the new list to the base adapter's diff path. AudienceDiffCallback compares it
         * with the current data and dispatches insertions, removals and payload changes.
         */
        fun setData(newDataList: List<RoomAudienceBean>) {
            setNewDiffData(AudienceDiffCallback(newDataList), true)
        }
    }

    class AudienceDiffCallback(
        newList: List<RoomAudienceBean>
    ) : BaseQuickDiffCallback<RoomAudienceBean>(newList) {

        companion object {
            // 各字段变化对应的局部刷新 payload
            const val PAYLOAD_CONTRIBUTION = 0
            const val PAYLOAD_LEVEL = 1
            const val PAYLOAD_AVATAR = 2
            const val PAYLOAD_AVATAR_FRAME = 3
        }

        /**
         * Items are the same viewer when their uid matches, so a new avatar or score updates the
         * row instead of replacing it.
         */
        override fun areItemsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.uid == newItem.uid
        }

        /**
         * Only contribution, avatar, level icon URL and avatar frame are compared. A change in any
         * other field, such as creditLevel alone, does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Boolean {
            return oldItem.dayContribute == newItem.dayContribute
                    && Objects.equals(oldItem.avatar, newItem.avatar)
                    && Objects.equals(oldItem.levelUrl, newItem.levelUrl)
                    && Objects.equals(oldItem.avatarFrame, newItem.avatarFrame)
        }

        /**
         * Returns a single payload. When several fields differ, the first one in this order wins:
         * contribution, level, avatar, frame.
         */
        override fun getChangePayload(oldItem: RoomAudienceBean, newItem: RoomAudienceBean): Any? {
            return when {
                oldItem.dayContribute != newItem.dayContribute -> PAYLOAD_CONTRIBUTION
                !Objects.equals(oldItem.levelUrl, newItem.levelUrl) -> PAYLOAD_LEVEL
                !Objects.equals(oldItem.avatar, newItem.avatar) -> PAYLOAD_AVATAR
                !Objects.equals(oldItem.avatarFrame, newItem.avatarFrame) -> PAYLOAD_AVATAR_FRAME
                else -> null
            }
        }
    }

    /**
     * 禁用预测动画的 LayoutManager。
     *
     * 数据同步可能让 RecyclerView 在布局计算阶段读到旧子项，
     * 这里兜住布局期间的 IndexOutOfBounds / IllegalState 异常，避免偶发崩溃。
     */
    class AudienceLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {

        /**
         * Exceptions of these two types thrown during child layout are logged and not rethrown, so
         * that layout pass simply ends.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                Log.e("AudienceHorizontal", "Ignore RecyclerView inconsistency during layout", e)
            } catch (e: IllegalStateException) {
                Log.e("AudienceHorizontal", "Ignore RecyclerView illegal state during layout", e)
            }
        }

        /**
         * Predictive item animations are turned off, so layout works only with the current adapter
         * state.
         */
        override fun supportsPredictiveItemAnimations(): Boolean = false
    }
}
