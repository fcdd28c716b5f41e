/*
 * Drives a room's wish list: it shows the room's wishes as an auto-looping banner inside the given
 * frame container, opens a host-side editing dialog or a viewer dialog from a server fetch, and
 * submits, clears or refreshes the list over HTTP. Banner clicks and error recovery both go
 * through loadWishRoom, whose callback either opens a dialog or refreshes the open host dialog;
 * the host dialog in turn opens a gift picker fed by the gift map, rank list and wand list from
 * loadGiftList. Pushed updates arrive through onWishUpdate, which patches progress or replaces the
 * list in the banner, in any showing dialog and in activity.roomInfo. The layout setters store
 * their arguments and flags so restoreLayout can replay them after refreshWishBanner clears the
 * flags, and they post UPDATE_REDPACKET_LOCATION events with location codes so other views can
 * follow the container. Gift icons are matched by id against activity.giftMap on each banner bind
 * and after each fetch or submit.
 */
package wishlist

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import event.RoomUiEvent

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IntRange
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.alsania.show.bean.GiftBean
import com.alsania.ui.R
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import com.alsania.wishlist.WishListAnchorDialog
import com.alsania.wishlist.WishListUserDialog
import com.alsania.wishlist.bean.WishGiftList
import com.alsania.wishlist.bean.WishListBean
import com.alsania.wishlist.bean.WishListRankWandBean
import com.alsania.wishlist.bean.WishListWish
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.transformer.AlphaPageTransformer
import app.common.AppPreferences
import app.common.DeepLinkRouter
import app.config.ImageLoaders
import app.config.ResourceConfigHelper
import event.ViewEvent
import http.BaseResponse
import http.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import http.HttpClient2
import org.greenrobot.eventbus.EventBus

/**
 * 心愿单管理类
 */
class WishListManager(
    private val activity: TelraFenActivity, // 所在主页
    private val flWishListContainer: FrameLayout // 心愿单轮播容器
) {
    private val logTag = "WishListManager"

    /**
     * Created on first access, which can happen in refreshWishBanner, onWishUpdate or updateWish.
     * The same Banner instance is reused each time it is removed from and re-added to the
     * container, so its adapter and click listener are set up only once.
     */
    private val bannerView by lazy {
        Banner<WishListWish, BannerAdapter<WishListWish, BaseViewHolder>>(activity).also {
            // 轮播图设置
            it.setLoopTime(5000)
            // Pages rotate every 5000 ms, and the alpha transformer blends one page into the next.
            it.setPageTransformer(AlphaPageTransformer())

            it.setAdapter(MyBannerAdapter())
            // The clicked wish is ignored: any page fetches the whole room wish list with isAnchor
            // false, which opens the host or viewer dialog.
            it.setOnBannerListener { data, _ ->
                loadWishRoom() // 请求心愿单并打开弹窗
            }
        }
    }

    // 容器初始顶部间距
    init {
        // The cast requires the container's parent to be a RelativeLayout. The starting margin
        // equals the one setTopLayout sets with isRoomIntro true: half the screen height plus 15
        // dp.
        val params = flWishListContainer.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = Utils.getHalfScreenHeight() + SizeUtils.dp2px(15f)
        flWishListContainer.layoutParams = params
    }

    // 是否设置过顶部位置
    private var isWishVisible = false

    // 顶部位置参数
    private var isRoomWishVisible = false

    // 布局模式
    private var mode = 0

    // 左侧间距状态
    private var isLeftLayout = false
    /**
     * These are the arguments of the last setLeftMargin call, kept together with isLeftLayout so
     * restoreLayout can replay it; refreshWishBanner clears isLeftLayout but leaves these values.
     */
    private var isLeftOnRight = false
    private var leftMargin = 0

    // 显示隐藏状态
    private var isFloating = false
    /**
     * Together with isFloating, this holds the last setRedPacketVisible argument. mode is shared
     * by setTopLayout, setRedPacketVisible and the clearing branch of onWishUpdate, so whichever
     * setter ran last decides the location codes.
     */
    private var isHidden = false

    // 主播心愿单面板
    private var anchorDialog: WishListAnchorDialog? = null

    // 心愿礼物选择面板
    private var giftSelectDialog: WishListGiftDialog? = null

    // 送礼物打开心愿单
    private var userDialog: WishListUserDialog? = null

    // 可送礼物信息
    private var giftList: WishGiftList? = null

    // 可选送礼的Map
    private var giftMap: MutableMap<String, ArrayList<GiftBean>>? = null

    // 可选送礼列表
    private var rankList: List<WishListRankWandBean>? = null

    // 可选碎片列表
    private var wandList: List<WishListRankWandBean>? = null

    /**
     * 心愿单弹窗显示状态回调
     */
    private val visibilityCallback: (Boolean) -> Unit = { isHide ->
        if (isHide) {
            // When called with true, the bottom UI is hidden and both host-side dialogs are
            // dismissed. The fields still reference them, so a later false call can show the same
            // instances again.
            EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.HIDE_BOTTOM))
            // 隐藏礼物弹窗
            anchorDialog?.let {
                if (it.isShowing) it.dismiss()
            }
            giftSelectDialog?.let {
                if (it.isShowing) it.dismiss()
            }
        } else {
            // The bottom-UI event is posted 200 ms later on the calling thread's looper, while the
            // dialogs are shown at once.
            Handler().postDelayed(
                { EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_BOTTOM)) }, 200
            )
            // 显示礼物弹窗
            anchorDialog?.let {
                if (!it.isShowing) it.show()
            }
            giftSelectDialog?.let {
                if (!it.isShowing) it.show()
            }
        }
    }

    /**
     * 打开主播心愿单弹窗
     */
    private fun showAnchorDialog(bean: WishListBean?) {
        // 创建主播心愿单dialog
        val anchorDialog =
            WishListAnchorDialog(activity, bean, showGift@{ wishGiftIndex: Int, wishBean: WishListWish? ->
                // 心愿已达成点击心愿item(已达成)
                if (wishBean != null && wishBean.realNum >= wishBean.num) {
                    // A wish whose realNum has reached num is locked, so the toast is shown and no
                    // picker opens; a null wishBean still opens the picker.
                    Utils.showCenterToastLayout("心愿已达成，不可修改")
                    return@showGift
                }
                // wishGiftIndex is captured by the picker's callback, so the chosen gift is
                // written back into this same slot through tryPutWish.
                showGiftSelectDialog(wishGiftIndex, wishBean)
            }, clickOk@{ isModify: Boolean, orignalList: List<WishListWish>?, slots: List<WishListWish?> ->
                // Empty slots come as nulls and are not wishes.
                val wishList = slots.filterNotNull()
                // 需要重新计值
                var needCountAgain = false
                // Confirmation is asked only when an earlier list exists. Example: original [A, B]
                // and new [A, C] have the same size and C is new, so the user is asked. Original
                // [A] and new [A, B] is larger and keeps A, so it submits directly. Original [A,
                // B] and new [A, C, D] is larger but drops B, so the user is asked. Membership
                // uses WishListWish equality.
                if (!orignalList.isNullOrEmpty()) {
                    if (wishList.size <= orignalList.size) {
                        // 是否有原列表中没有的心愿
                        for (bean in wishList) {
                            if (!orignalList.contains(bean)) {
                                needCountAgain = true
                                break
                            }
                        }
                    } else {
                        if (!wishList.containsAll(orignalList)) {
                            // 如果有删除
                            needCountAgain = true
                        }
                    }
                }
                // The filtered list is submitted directly when no changed wish is found, and only
                // after a true answer otherwise; a false answer submits nothing.
                if (needCountAgain) {
                    val btn_left_text = StringUtils.getString(R.string.local_string_107)
                    val btn_left_text_color = ColorUtils.getColor(R.color.framework_text_color_609be2)
                    val btn_right_text = StringUtils.getString(R.string.local_string_22)
                    val btn_right_text_color =
                        ColorUtils.getColor(R.color.framework_text_highlight_color_b95df5)
                    Utils.startTask(
                        activity,
                        null,
                        "修改的心愿将重新计值",
                        btn_left_text,
                        btn_left_text_color,
                        btn_right_text,
                        btn_right_text_color,
                        { sure: Boolean ->
                            if (sure) {
                                submitWishList(isModify, wishList)
                            }
                        }, true
                    )
                } else {
                    submitWishList(isModify, wishList)
                }
            }, clickClose@{
                // 点击关闭
                val btn_left_text = StringUtils.getString(R.string.local_string_107)
                val btn_left_text_color = ColorUtils.getColor(R.color.framework_text_color_609be2)
                val btn_right_text = StringUtils.getString(R.string.local_string_22)
                val btn_right_text_color = ColorUtils.getColor(R.color.framework_text_highlight_color_b95df5)
                // Closing goes through the same confirmation dialog; only a true answer sends the
                // DELETE in closeWishList.
                Utils.startTask(
                    activity,
                    null,
                    "关闭后心愿单将被清空\n用户无法查看你的心愿单",
                    btn_left_text,
                    btn_left_text_color,
                    btn_right_text,
                    btn_right_text_color,
                    { sure: Boolean ->
                        if (sure) {
                            // 关闭心愿单
                            closeWishList()
                        }
                    }, true
                )
            })
        // 加载可选礼物
        loadGiftList()
        // The gift catalogue request starts before the dialog shows, and its response arrives
        // later. A picker opened quickly may therefore get the giftMap, rankList and wandList of
        // an earlier load, or null. The dialog is stored even when the activity is no longer alive
        // and it was not shown.
        if (ActivityUtils.isActivityAlive(activity)) {
            anchorDialog.show()
        }
        this.anchorDialog = anchorDialog
    }

    private fun showUserDialog(bean: WishListBean?) {
        val userDialog =
            WishListUserDialog(activity, bean, clickWishBean@{ dialog: WishListUserDialog, wishBean: WishListWish ->
                // 打开送礼，然后关闭弹框
                openWishTarget(wishBean)
                // The target is opened first, and then this viewer dialog is dismissed. userDialog
                // still references it, so onWishUpdate checks isShowing before updating it.
                dialog.dismiss()
            })
        if (ActivityUtils.isActivityAlive(activity)) {
            userDialog.show()
        }
        // Replaced on each open; onWishUpdate only touches it while it is showing, so a dismissed
        // instance is ignored.
        this.userDialog = userDialog
    }

    private fun showGiftSelectDialog(wishGiftIndex: Int, wishBean: WishListWish?) {
        // giftMap, wandList and rankList are passed with their values at creation. A later
        // loadGiftList reassigns the fields, which does not change the references this dialog
        // already holds.
        WishListGiftDialog(
            activity,
            wishBean,
            giftMap,
            wandList,
            rankList,
            { wishDialog: Dialog, wishBean: WishListWish ->
                // 选择了礼物或者碎片
                anchorDialog?.let {
                    // A pick goes into the host dialog's slot only while that dialog is showing.
                    // The picker closes when tryPutWish returns true and stays open when it
                    // returns false. It always closes when the host dialog is missing or hidden.
                    if (it.isShowing) {
                        if (it.tryPutWish(wishGiftIndex, wishBean)) {
                            // 如果可以添加心愿，则先关闭选择礼物的弹框
                            wishDialog.dismiss()
                        }
                    } else {
                        // 心愿单面板未显示
                        wishDialog.dismiss()
                    }
                } ?: wishDialog.dismiss() // 不存在心愿单面板
            }, {
                // 关闭主播心愿单dialog
                anchorDialog?.let {
                    // The second callback only dismisses the host dialog; the field keeps the
                    // instance.
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }, visibilityCallback
        ).also { dialog ->
            if (ActivityUtils.isActivityAlive(activity)) {
                dialog.show()
            }
            giftSelectDialog = dialog
        }
    }

    /**
     * Sends the whole list, even for a modification, as a JSON array built by Gson under the key
     * list; isModify only chooses the success toast.
     */
    private fun submitWishList(isModify: Boolean, list: List<WishListWish>?) {
        HttpClient2.post(
            "v2/ywish",
            mapOf(
                "list" to JSONArray(GsonUtils.toJson(list))
            )
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(
                errno: Int,
                errmsg: String,
                baseResponse: BaseResponse
            ) {
                when (errno) {
                    0 -> {
                        // 提交成功
                        val wishList = baseResponse.getList(WishListWish::class.java, "wishList")
                        // Gift-type wishes (type 0) take the originalUrl of the gift whose id
                        // string matches; unmatched wishes keep the server icon. Every returned
                        // wish has newData cleared.
                        wishList.forEach { bean ->
                            if (bean.type == 0) {
                                collectGiftValues()?.firstOrNull { bean.id.toString() == it.id }?.let {
                                    bean.icon = it.originalUrl
                                }
                            }
                            bean.newData = false
                        }
                        // Only a showing host dialog is refreshed, but the success toast appears
                        // even when the dialog is gone.
                        anchorDialog?.let {
                            // dialog还在显示才需要更新，否则就是关闭状态，再次打开的时候也是重新创建，重新获取
                            if (it.isShowing) {
                                // 更新心愿列表
                                it.replaceWishes(wishList)
                            }
                        }
                        // 提示结果
                        Utils.showCenterToastLayout(if (isModify) "修改心愿成功" else "心愿单开启成功")
                    }
                    -4021007 -> {
                        // 有心愿是达成状态，不可放入心愿单提交
                        val btn_left_text = StringUtils.getString(R.string.local_string_107)
                        val btn_left_text_color =
                            ColorUtils.getColor(R.color.framework_text_color_609be2)
                        val btn_right_text = StringUtils.getString(R.string.local_string_22)
                        val btn_right_text_color =
                            ColorUtils.getColor(R.color.framework_text_highlight_color_b95df5)
                        // On a true answer, the room list is fetched again with isAnchor true,
                        // which refreshes the open host dialog instead of opening a new one.
                        Utils.startTask(
                            activity,
                            null,
                            "已有心愿达成，请重新修改",
                            btn_left_text,
                            btn_left_text_color,
                            btn_right_text,
                            btn_right_text_color,
                            { sure ->
                                if (sure) {
                                    loadWishRoom(true)
                                }
                            }, true
                        )
                    }
                    else -> {
                        // Any other error only shows the server message; no local state changes.
                        Utils.showCenterToastLayout(errmsg)
                    }
                }
            }
        })
    }

    private fun closeWishList() {
        // The DELETE carries no parameters. On success, a showing host dialog is reset; the banner
        // is not touched here.
        HttpClient2.delete(
            "v2/ywish",
            emptyMap<String, Any>()
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(
                errno: Int,
                errmsg: String,
                baseResponse: BaseResponse
            ) {
                when (errno) {
                    0 -> {
                        anchorDialog?.let {
                            // dialog还在，更新dialog
                            if (it.isShowing) it.resetData()
                        }
                        Utils.showCenterToastLayout("心愿单已关闭")
                    }
                    else -> {
                        Utils.showCenterToastLayout(errmsg)
                    }
                }
            }
        })
    }

    /**
     * 获取当前所有可用礼物
     */
    private fun collectGiftValues(): List<GiftBean>? {
        // Flattens every category of activity.giftMap into one list. A gift present in several
        // categories appears more than once, and id lookups take the first match. The result is
        // null when activity.giftMap is null.
        return activity.giftMap?.values?.flatten()
    }

    /**
     * 请求礼物列表
     */
    private fun loadGiftList() {
        // Fetches the catalogue of gifts a wish can use; the result fills giftList, rankList,
        // wandList and giftMap, which showGiftSelectDialog hands to the picker.
        HttpClient2.get(
            "v2/ywish/gift/list",
            emptyMap<String, Any>()
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(
                errno: Int,
                errmsg: String,
                baseResponse: BaseResponse
            ) {
                when (errno) {
                    0 -> {
                        giftList = baseResponse.parseBody(WishGiftList::class.java)
                    }
                }
                // Runs on every response. A failed request leaves giftList at the last successful
                // result, or null, and rankList, wandList and giftMap are still rebuilt from it
                // and from activity.giftMap.
                giftList.let {
                    rankList = it?.rankList
                    wandList = it?.wandList
                    // 只用排序游戏礼物
                    giftMap =
                        activity.giftMap?.filterValues { it.isNotEmpty() }?.toMutableMap()
                    // giftMap keeps only the non-empty categories of activity.giftMap;
                    // filterValues and toMutableMap build a new map, so adding the game category
                    // does not alter the activity's map.
                    var giftGameList: ArrayList<GiftBean>? = null
                    it?.gameList?.let {
                        // The gifts named in gameList are looked up by id, each is marked with
                        // category -1, and they are sorted with compareGifts.
                        giftGameList =
                            ResourceConfigHelper.getGiftsByIds(it).apply {
                                forEach { bean ->
                                    bean.category = -1
                                }
                                sortWith { bean1, bean2 ->
                                    compareGifts(bean1, bean2)
                                }
                            }
                    }
                    // The !! operators are needed because giftGameList is a local var assigned
                    // inside a lambda, which blocks smart casts. A missing or empty game list adds
                    // no category.
                    if (giftGameList != null && !giftGameList!!.isEmpty()) {
                        giftMap?.put("游戏", giftGameList!!)
                    }
                }
            }
        })
    }

    /**
     * Orders first by displayOrder: 1 against 3 gives -2, so the first gift sorts earlier. On a
     * tie it falls back to Utils.compareIntegers on price and then on id, each converted with
     * Utils.toInteger.
     */
    private fun compareGifts(bean1: GiftBean, bean2: GiftBean): Int {
        val xs = bean1.displayOrder - bean2.displayOrder
        if (xs != 0) {
            return xs
        }
        val xs1 = Utils.compareIntegers(
            Utils.toInteger(bean1.price),
            Utils.toInteger(bean2.price)
        )
        if (xs1 != 0) {
            return xs1
        }
        return Utils.compareIntegers(Utils.toInteger(bean1.id), Utils.toInteger(bean2.id))
    }

    /**
     * 送礼：type-1 且支持h5守护页面时打开守护页面；
     * 否则按心愿的分类和礼物id打开礼物面板
     */
    private fun openWishTarget(wishBean: WishListWish) {
        var schemeUrl: String? = null
        // Guard-type wishes (type 1) open the guard web page when that feature is enabled, with
        // anchorId appended after '?' or '&' depending on whether the url already has a query. The
        // method returns here even when no url is configured, so no gift panel opens in that case.
        if (wishBean.type == 1 && ResourceConfigHelper.isUserProfileGuardH5Enabled()) {
            // 支持h5守护页面
            var url = ResourceConfigHelper.getGuardRoomUrl()
            if (null != url) {
                // 判断url后面是否有？，没有则加?，有则加&
                url =
                    "$url${if (url.contains("?")) {
                        '&'
                    } else {
                        '?'
                    }}"
                url += "anchorId=${activity.anchor.anchor_uid}"
                activity.loadUrl(url)
            }
            return
        }
        // Otherwise a deep link is chosen. A gift wish with a category other than -1 selects that
        // gift; another wish with a positive subGiftId and such a category selects the sub-gift;
        // anything else opens the plain gift panel. Example: type 0, category 2 and id 15 yield
        // pullupgiftSelectGift/2/15.
        if (wishBean.type == 0 && wishBean.category != -1) {
            schemeUrl = "showself://pullupgiftSelectGift/${wishBean.category}/${wishBean.id}"
        } else if (wishBean.subGiftId > 0 && wishBean.category != -1) {
            schemeUrl = "showself://pullupgiftSelectGift/${wishBean.category}/${wishBean.subGiftId}"
        } else {
            // 打开礼物面板
            schemeUrl = "showself://pullupgift"
        }

        // DeepLinkRouter turns the link into an Intent, and nothing is started when it returns
        // null.
        if (!TextUtils.isEmpty(schemeUrl)) {
            // 获取Intent
            val intent: Intent? =
                DeepLinkRouter.createIntent(schemeUrl, activity)
            // 启动Activity
            if (intent != null) {
                DeepLinkRouter.startActivity(activity, intent)
            }
        }
    }

    /**
     * Binds wish pages for the banner. bannerView installs the one instance, which onWishUpdate
     * reaches by casting bannerView.adapter.
     */
    private inner class MyBannerAdapter :
        BannerAdapter<WishListWish, BaseViewHolder>(null) {

        override fun onBindView(
            holder: BaseViewHolder,
            data: WishListWish,
            position: Int,
            size: Int
        ) {
            // The icon is looked up on every bind, so a gift catalogue that changes after the wish
            // list still updates the picture. It falls back to data.icon when no gift matches or
            // the match has no originalUrl.
            val originList = collectGiftValues()
            val giftUrl: String? =
                originList?.firstOrNull { data.id.toString() == it.id }?.originalUrl ?: data.icon
            // 心愿图标
            ImageLoaders.loadImageNoCache(
                activity,
                giftUrl,
                holder.getView<ImageView>(R.id.iv_wish_target)
            )
            // 图层
            ImageLoaders.loadImage(
                data.viewUrl, holder.getView<ImageView>(
                    R.id.iv_wish_layer
                )
            )
            // 心愿名称
            holder.setText(R.id.tv_wish_name, data.name)
            // 进度
            val tv_wish_process = holder.getView<TextView>(R.id.tv_wish_process)
            // A wish that has reached or passed its target shows a fixed label instead of numbers.
            // Otherwise a span shows realNum at 12 dp and "/num" at 9 dp in white. Example:
            // realNum 3 and num 10 give a large 3 followed by a small /10.
            if (data.realNum >= data.num) {
                tv_wish_process.setText("已达成")
                tv_wish_process.setTextColor(ColorUtils.string2Int("#FFCF1B"))
                tv_wish_process.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f
                )
            } else {
                SpanUtils.with(tv_wish_process).append(data.realNum.toString())
                    .setForegroundColor(ColorUtils.string2Int("#FFCF1B")).setFontSize(SizeUtils.dp2px(12f)).append("/" + data.num)
                    .setFontSize(SizeUtils.dp2px(9f))
                    .setForegroundColor(ColorUtils.getColor(com.bytedance.sdk.openadsdk.R.color.white)).create()
            }
        }

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {

            // View.inflate with a null parent leaves the root without layout params, so
            // MATCH_PARENT is set here to make each page fill the banner.
            val inflate = View.inflate(activity, R.layout.item_wish_gift_bg, null)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            return BaseViewHolder(inflate)
        }

        /**
         * Gives the page after a real index. With one item it is 0, a middle index moves up by
         * one, and the last real index wraps to 0. Example: with realCount 4, position 1 gives 2
         * and position 3 gives 0.
         */
        private fun computeNextPosition(position: Int): Int {
            if (realCount == 1) {
                return 0
            }
            if (position == 0) {
                return realCount + 1
            } else if (position != realCount - 1) {
                return position + 1
            }
            return 0
        }

        /**
         * Replaces one wish in mDatas and rebinds every item. With switch true, the banner jumps
         * without animation to the next page (page 1 for index 0) and restarts its loop. index
         * must be a valid position in mDatas.
         */
        fun updateWish(
            @IntRange(from = 0) index: Int,
            wish: WishListWish,
            switch: Boolean
        ) {
            mDatas[index] = wish
            notifyItemRangeChanged(0, itemCount)
            if (switch) {
                val nextPosition = computeNextPosition(index)
                bannerView.setCurrentItem(
                    if (index == 0) {
                        1
                    } else {
                        nextPosition
                    },
                    false
                )
                bannerView.start()
            }
        }
    }


    /**
     * 房间心愿单
     * [isAnchor] true 只刷新已打开的主播心愿单；false 打开心愿单弹窗
     */
    private class WishDetailCallback(
        private val isAnchor: Boolean,
        private val manager: WishListManager
    ) : ResponseCallback() {
        /**
         * Serves both uses of loadWishRoom. As a nested class, it reaches the manager's private
         * members through the manager reference.
         */
        override fun onResponse(
            errno: Int,
            errmsg: String,
            baseResponse: BaseResponse
        ) {
            when (errno) {
                0 -> {
                    val wishBean = baseResponse.parseData(WishListBean::class.java)
                    // Applies the same icon correction as after a submit: gift wishes take the
                    // matching gift's originalUrl, and all wishes have newData cleared, before
                    // either dialog receives them.
                    wishBean?.wishList?.let {
                        // 如果心愿是礼物，需要通过礼物列表覆盖图
                        it.forEach { bean ->
                            if (bean.type == 0) {
                                manager.collectGiftValues()?.firstOrNull { gift -> bean.id.toString() == gift.id }?.let { gift ->
                                    bean.icon = gift.originalUrl
                                }
                            }
                            bean.newData = false
                        }
                    }
                    // With isAnchor true, nothing opens: only a showing host dialog gets the new
                    // list, and a null body passes null.
                    if (isAnchor) {
                        // 主播
                        manager.anchorDialog?.let {
                            // dialog还在显示才需要更新，否则就是关闭状态，再次打开的时候也是重新创建，重新获取
                            if (it.isShowing) {
                                // 更新心愿列表
                                it.updateWishes(wishBean?.wishList)
                            }
                        }
                    } else {
                        // With isAnchor false, activity.unusedFlagV chooses the host dialog over
                        // the viewer dialog; a null wishBean is passed through to either one.
                        if (manager.activity.unusedFlagV) {
                            // 主播打开主播心愿单
                            manager.showAnchorDialog(wishBean)
                        } else {
                            // 用户打开心愿单
                            manager.showUserDialog(wishBean)
                        }
                    }
                }
                else -> Utils.showCenterToastLayout(errmsg)
            }
        }
    }

    /**
     * Gives Gson the full generic type, so the wishData string parses into WishListWish objects
     * instead of raw maps.
     */
    private class WishListTypeToken : TypeToken<List<WishListWish?>?>()

    /**
     * 刷新心愿单轮播
     */
    fun refreshWishBanner() {
        /**
         * All three replay flags are cleared, so restoreLayout does nothing until the matching
         * setters run again; the stored margin, mode and hidden values stay.
         */
        isWishVisible = false
        isLeftLayout = false
        isFloating = false
        flWishListContainer.removeAllViews()
        /**
         * The banner is attached only when the room has a wish list. An empty list still attaches
         * it, which makes isWishRoomShow true.
         */
        activity.roomInfo?.wishList?.let {
            flWishListContainer.addView(
                bannerView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            bannerView.setDatas(it)
        }
    }

    /**
     * 恢复心愿单布局位置
     */
    fun restoreLayout() {
        // 重置顶部位置
        if (isWishVisible) {
            // Replays each setter with its last arguments, but only if that setter has run since
            // the last refreshWishBanner; each replay may post its location event again.
            setTopLayout(mode, isRoomWishVisible)
        }
        // 重置左侧间距
        if (isLeftLayout) {
            setLeftMargin(isLeftOnRight, leftMargin)
        }
        // 重置显示隐藏状态
        if (isFloating) {
            setRedPacketVisible(mode, isHidden)
        }
    }

    /**
     * 接收通知，更新心愿进度或心愿列表
     */
    fun onWishUpdate(jobj: JSONObject) {
        // A progress push needs both giftId and num to be nonzero. Otherwise a push carrying
        // wishData replaces the list, and a push with neither clears the banner.
        if (jobj.optInt("giftId") != 0 && jobj.optInt("num") != 0) {
            // 进度通知,下发礼物id
            val id = jobj.optInt("giftId")
            // 达成进度
            val newProgress = jobj.optInt("num")
            // 是否是本人操作
            val isMe = AppPreferences.getCachedLoginInfo().userId == jobj.optInt("uid")
            // 心愿列表里是否有该心愿
            val wishList = activity.roomInfo.wishList ?: return
            // A push is dropped when the room has no list or the gift is not in it. Progress is
            // capped at the target: num 10 and a pushed 12 store 10.
            val updateWish = wishList.firstOrNull { id == it.id } ?: return
            // 更新进度，不超过目标数量
            updateWish.realNum = if (newProgress > updateWish.num) {
                updateWish.num
            } else {
                newProgress
            }
            // The same index is used for the banner and both dialogs, so their lists must follow
            // the order of roomInfo.wishList. The banner jumps to the next page only when the
            // pushed uid matches the logged-in user.
            val indexOfWish = wishList.indexOf(updateWish)
            (bannerView.adapter as MyBannerAdapter).updateWish(
                indexOfWish,
                updateWish,
                isMe
            )
            // 更新主播的面板
            anchorDialog?.let {
                if (it.isShowing) {
                    it.updateWishProgress(indexOfWish, updateWish)
                }
            }
            // 更新用户面板
            userDialog?.let {
                if (it.isShowing) {
                    it.updateWish(indexOfWish, updateWish)
                }
            }
        } else if (jobj.optString("wishData") != "") {
            // 心愿单数据更新
            val data = jobj.optString("wishData")
            val roomBean = activity.roomInfo
            val wishList: List<WishListWish> =
                GsonUtils.fromJson(data, WishListTypeToken().type) as List<WishListWish>
            // Pushed wishes are marked as not new. Their icons are not matched against the gift
            // map here; the banner does that when it binds.
            wishList.forEach { bean ->
                bean.newData = false
            }
            bannerView.setDatas(wishList)

            anchorDialog?.let {
                if (it.isShowing) {
                    it.updateWishes(wishList)
                }
            }
            userDialog?.let {
                if (it.isShowing) {
                    it.setWishList(wishList)
                }
            }
            // 更新房间信息
            roomBean.wishList = wishList
            // 容器为空，将轮播重新加进去
            if (flWishListContainer.childCount == 0 && bannerView.parent == null) {
                // The banner is re-added only when the container is empty and the banner is
                // detached, because adding a view that already has a parent throws. The location
                // event with code 1 goes out before restoreLayout, whose replays may post their
                // own codes afterwards.
                flWishListContainer.addView(bannerView)
            }
            // 可能要更新位置，通知更新位置
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION, 1
                )
            )
            // 更新界面位置
            restoreLayout()
        } else {
            // 更新的心愿单没有心愿，关闭心愿单
            bannerView.setDatas(null)
            // The banner data and the container are cleared. The reset code is 3 in mode 5 and 4
            // otherwise, and activity.roomInfo.wishList is left unchanged in this branch.
            flWishListContainer.removeAllViews()
            // 心愿单没有了，通知重置位置
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION,
                    if (mode == 5) {
                        3
                    } else {
                        4
                    }
                )
            )
        }

    }

    /**
     * 设置心愿单容器的显示隐藏，并通知更新位置
     * @param isHide true隐藏
     */
    fun setRedPacketVisible(mode: Int, isHide: Boolean) {
        // Flags and arguments are stored first so restoreLayout can replay them. With the banner
        // attached, mode 5 gives 3 when hidden and 2 when shown, and other modes give 0 when
        // hidden and 1 when shown; with no banner, mode 5 gives 3 and other modes 0. INVISIBLE
        // keeps the container's space in the layout.
        isFloating = true
        isHidden = isHide
        this.mode = mode
        var location = 3
        if (flWishListContainer.childCount > 0) {
            flWishListContainer.visibility = if (isHide) View.INVISIBLE else View.VISIBLE
            location = if (mode == 5) {
                if (isHide) 3 else 2
            } else if (isHide) 0 else 1
        } else if (mode != 5) {
            location = 0
        }
        EventBus.getDefault().post(
            RoomUiEvent(
                RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION, location
            )
        )
    }

    /**
     * 设置心愿单左侧间距
     */
    fun setLeftMargin(isLeftOri: Boolean, margin: Int) {
        // The flag and margin are stored even while the container is empty, so restoreLayout can
        // apply them once the banner is attached. With isLeftOri true and margin 40, leftMargin is
        // SizeUtils.dp2px(10f) + 40.
        isLeftLayout = true
        isLeftOnRight = isLeftOri
        // 单位px
        leftMargin = margin
        // The posted code is 1 whenever isLeftOri is true; otherwise it is 1 with the banner
        // attached and 0 without it.
        var upMode = 0
        if (flWishListContainer.childCount > 0) {
            val params = flWishListContainer.layoutParams as RelativeLayout.LayoutParams
            // 10 dp is always added, and margin (px) applies only when isLeftOri is true;
            // isLeftOri false gives 10 dp whatever margin is.
            params.leftMargin =
                SizeUtils.dp2px(10f) + if (isLeftOri) margin else 0
            flWishListContainer.layoutParams = params
            upMode = 1
        }
        // 通知跟着心愿单改变
        EventBus.getDefault().post(
            RoomUiEvent(
                RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION, if (isLeftOri) 1 else upMode
            )
        )
    }

    /**
     * 设置心愿单顶部位置
     * @param isRoomIntro true 顶部间距15dp，false 顶部间距35dp
     */
    fun setTopLayout(mode: Int, isRoomIntro: Boolean) {
        // Stored even when the container is empty, for restoreLayout. The top margin becomes half
        // the screen height plus 15 dp or 35 dp, posting code 1 or 2. With no banner, only mode 5
        // posts (code 3), and other modes post nothing.
        isWishVisible = true
        isRoomWishVisible = isRoomIntro
        this.mode = mode
        // 通知更新UI
        if (flWishListContainer.childCount > 0) {
            val params = flWishListContainer.layoutParams as RelativeLayout.LayoutParams
            params.topMargin =
                Utils.getHalfScreenHeight() + SizeUtils.dp2px(
                    if (isRoomIntro) 15f else 35f
                )
            flWishListContainer.layoutParams = params
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION, if (isRoomIntro) 1 else 2
                )
            )
        } else if (mode == 5) {
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.UPDATE_REDPACKET_LOCATION, 3
                )
            )
        }
    }

    /**
     * 请求房间心愿单
     * 1、成功，刷新或打开心愿单
     * 2、失败，Tip提示
     */
    fun loadWishRoom(isAnchor: Boolean = false) {
        // Requests the current room's list by roomId. isAnchor false opens a dialog; true only
        // refreshes an open host dialog, as in the submit error recovery.
        HttpClient2.get(
            "v2/ywish",
            mapOf("roomId" to activity.roomId)
        ).enqueue(WishDetailCallback(isAnchor, this))
    }

    /**
     * True once the banner is attached, even while setRedPacketVisible has made the container
     * INVISIBLE.
     */
    val isWishRoomShow: Boolean
        get() = flWishListContainer.childCount > 0

}
