/*
 * Shows the logged-in user's avatar frames in a grid filtered by category tabs, with a preview
 * pane and a button that wears or removes the selected frame. On start, a background task fires
 * the category and frame requests and blocks on a two-count latch until both callbacks count it
 * down. The main-thread success step then builds the tabs, selects the first frame and lists all
 * frames. Selection lives in selectedBean, which both the preview pane and the grid's check mark
 * read. Wearing posts a change request whose callback rewrites status values in place and
 * refreshes the pane.
 */
package com.alsania.avatarframe

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsatia.ui.R
import com.valsatia.ui.databinding.FragmentAvatarFrameBinding
import com.alsania.domain.avatarframe.AvatarFrameBean
import com.alsania.domain.avatarframe.AvatarFrameCategoryBean
import com.alsania.fragment.BaseFragment
import com.alsania.utils.RecyclerViewSpacesItemDecoration
import com.alsania.utils.Utils
import app.config.ImageLoader2
import app.util2.AppPrefs
import app.util2.LottieViewHelper
import network.BaseResponse
import network.ResponseSubscriber
import http.HttpClient2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import java.util.concurrent.CountDownLatch

class AvatarFrameFragment : BaseFragment<ViewDataBinding>() {
    private val tag: String = "AvatarFrameFragment"

    /**
     * Inflated on first use; setView hands its root to BaseFragment, so every view below comes
     * from this binding.
     */
    private val binding: FragmentAvatarFrameBinding by lazy {
        FragmentAvatarFrameBinding.inflate(layoutInflater)
    }

    // 分类和头像框两个请求都完成后再刷新界面
    private val latch by lazy { CountDownLatch(2) }

    /**
     * The wear button does nothing until some frame has been selected, which first happens once
     * both requests have finished.
     */
    override fun initView() {
        ImageLoader2.loadAvatar(context,AppPrefs.getLoginInfo().avatar,binding.ivAvatar)
        binding.tvWear.setOnClickListener {
            selectedBean?.let {
                changeAvatarFrame(it)
            }
        }

        setupRecycler()
        initData()
    }

    override fun setView(): View {
        return binding.root
    }

    /**
     * Rows compare their adminPropId with this frame's to show the check mark, so selection is
     * matched by id, not by object.
     */
    private var selectedBean: AvatarFrameBean? = null

    /**
     * Holds the full list from the last successful request; it stays null if that request failed,
     * and filterByCategory then passes null to the adapter.
     */
    private var beanList: List<AvatarFrameBean>? = null

    /**
     * Starts with only the "all" entry so one tab still exists if the category request fails; a
     * successful response replaces the list and prepends the same entry again.
     */
    private var categories: MutableList<AvatarFrameCategoryBean> =
        mutableListOf(AvatarFrameCategoryBean.getAllCategoryBean())

    private val adapter by lazy {
        AvatarAdapter().apply {
            // Clicking the frame that is already selected is ignored, so nothing is redrawn for no
            // change.
            setOnItemClickListener { adapter, _, position ->
                (adapter.data[position] as? AvatarFrameBean)?.let {
                    if (it.adminPropId != selectedBean?.adminPropId) {
                        updateSelection(it)
                    }
                }
            }
        }
    }

    /**
     * isFromResponse is true when ChangeFrameCallback calls this after wearing or removing; the
     * selection is then unchanged, so the row refresh is skipped.
     */
    private fun updateSelection(it: AvatarFrameBean, isFromResponse: Boolean = false) {
        val oldPropId = selectedBean?.adminPropId ?: -1
        val newPropId = it.adminPropId
        selectedBean = it

        binding.tvNote.let { textView ->
            SpanUtils.with(textView)
                .append("获得途径：")
                .append(it.note)
                .setBold().create()
        }

        // Status 0 has no validity period. For example, status 0 shows none, while status 1 with
        // duration 30 shows 30 days.
        binding.tvDuration.text = if (it.status == 0) "有效期：暂无" else "有效期：${it.duration}天"
        binding.tvName.text = it.name
        binding.tvWear.run {
            // Status 0 disables the button. Status 2 means the frame is worn, so the button offers
            // removal, and changeAvatarFrame then sends status 1.
            isEnabled = it.status != 0
            text = if (it.status == 2) "取消佩戴" else "立即佩戴"
        }
        binding.lavPreview.run {
            // Cancels an animation still running from the previous frame before the new one loads.
            if (isAnimating()) {
                cancelAnimation()
            }
            if (TextUtils.isEmpty(it.screenUrl)) {
                visibility = View.GONE
            } else {
                LottieViewHelper.loadAnimationFromUrlLooping(this, it.screenUrl)
            }
        }
        // For example, moving from prop 3 to prop 7 calls refresh(3, 7) and redraws just those two
        // rows. With no prior selection, oldPropId is -1, so only the new row is redrawn.
        if (!isFromResponse) {
            adapter.refresh(oldPropId, newPropId)
        }
    }

    /**
     * Only the adapter's data changes; beanList keeps every frame, so each tab switch filters from
     * the full list again.
     */
    private fun filterByCategory(category: Int) {
        // -1 代表全部
        if (category == -1) {
            adapter.setNewData(beanList)
        } else {
            adapter.setNewData(beanList?.filter { it.subCategory == category })
        }
    }

    private fun requestCategories() {
        HttpClient2.get("v2/userprops/avatarFrame/avatar/frameCategory", emptyMap<String, Any>())
            .subscribe(object : ResponseSubscriber() {
                override fun onResponseFinish(
                    resultCode: Int,
                    errorMsg: String,
                    response: BaseResponse
                ) {
                    // On failure, categories keeps its default single entry.
                    if (resultCode == 0) {
                        categories = response.parseList(AvatarFrameCategoryBean::class.java, "entities")
                        categories.add(0, AvatarFrameCategoryBean.getAllCategoryBean())
                    }
                    // Counts down on success and failure alike, so the task waiting in initData is
                    // released either way.
                    latch.countDown()
                }
            })
    }

    private fun requestAvatarFrames() {
        // The path embeds the logged-in user's id.
        val url = String.format("v2/userprops/avatarFrame/%s/avatar/frame", AppPrefs.getLoginInfo().userId.toString())
        HttpClient2.get(url, emptyMap<String, Any>())
            .subscribe(object : ResponseSubscriber() {
                override fun onResponseFinish(
                    resultCode: Int,
                    errorMsg: String,
                    response: BaseResponse
                ) {
                    Log.d(tag, "onResponseFinish: $response")
                    // On failure, beanList stays null and the grid is left empty.
                    if (resultCode == 0) {
                        beanList = response.parseList(AvatarFrameBean::class.java, "entities")
                    }
                    // 计数自减
                    latch.countDown()
                }
            })
    }

    /**
     * Builds one tab per entry in categories. It must run after the requests finish, because
     * getCount reads that list.
     */
    private fun setupIndicator() {
        val indicator = binding.indicator

        val commonNavigator = CommonNavigator(context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return categories.size
                }

                override fun getIndicator(context: Context?): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // With zero line height and width, the indicator line draws nothing
                        // visible; CategoryTabView's background marks the selected tab instead.
                        lineHeight = 0f
                        setColors(ColorUtils.getColor(R.color.avatar_frame_category_indicator_color))
                        lineWidth = 0f
                        mode = 1
                    }
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return CategoryTabView(context).apply {
                        minWidth = SizeUtils.dp2px(65f).toInt()
                        text = categories[index].subCategoryName
                        normalColor = ColorUtils.string2Int("#333333")
                        selectedColor = ColorUtils.string2Int("#ffffff")
                        textSize = 12f
                        setOnClickListener {
                            // The tabs are not tied to a pager, so selection is pushed to the
                            // indicator by hand before filtering.
                            binding.indicator.onPageSelected(index)
                            filterByCategory(categories[index].subCategory)
                        }
                    }
                }

            }
            isAdjustMode = false
            isIndicatorOnTop = false
            indicator.navigator = this
        }

        // 实现 child margin
        (indicator.navigator as CommonNavigator)
            .titleContainer.run {
                // Runs after the navigator is set, when the title container holds one child per
                // category; each child gets a 15 dp left gap.
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    val lp = child.layoutParams as LinearLayout.LayoutParams
                    lp.leftMargin = SizeUtils.dp2px(15f).toInt()
                    child.layoutParams = lp
                }
            }
    }

    /**
     * Adds 5 dp of spacing on each side of every grid item.
     */
    private fun setupRecycler() {
        binding.rvAvatarFrame.run {
            addItemDecoration(
                RecyclerViewSpacesItemDecoration(
                    SizeUtils.dp2px(5f),
                    SizeUtils.dp2px(5f),
                    SizeUtils.dp2px(5f),
                    SizeUtils.dp2px(5f)
                )
            )
            adapter = this@AvatarFrameFragment.adapter
        }
    }

    /**
     * Sends status 1 when the frame is worn (status 2), asking to take it off, and 0 otherwise,
     * asking to wear it. The callback gets true for the removal case.
     */
    private fun changeAvatarFrame(avatarFrameBean: AvatarFrameBean) {
        var status = 0
        if (avatarFrameBean.status == 2) {
            status = 1
        }
        HttpClient2.post(
            "v2/userprops/avatarFrame/change/avatar/frame",
            mapOf(
                Pair("uid", AppPrefs.getLoginInfo().userId),
                Pair("adminPropId", avatarFrameBean.adminPropId),
                Pair("status", status)
            )
        ).subscribe(ChangeFrameCallback(status != 0, avatarFrameBean, this))
    }

    /**
     * After a successful change, sets the frame's status to 1 after removal or 2 after wearing,
     * and drops every frame in beanList that was worn to 1. On failure it only shows the server
     * message.
     */
    class ChangeFrameCallback(
        private val selected: Boolean, // 是否取消佩戴
        private val bean: AvatarFrameBean,
        private val fragment: AvatarFrameFragment
    ) : ResponseSubscriber() {
        override fun onResponseFinish(resultCode: Int, errorMsg: String?, response: BaseResponse?) {
            if (resultCode == 0) {
                bean.status = if (selected) 1 else 2
                fragment.beanList?.forEach {
                    if (it.status == 2) {
                        it.status = 1
                    }
                }
                // Runs after the loop above, so the adapter row with the same adminPropId ends
                // with the new worn or unworn status.
                fragment.adapter.data.find {
                    it.adminPropId == bean.adminPropId
                }?.let {
                    it.status = if (selected) 1 else 2
                }
                // Refreshes the pane's duration and button label from the new status.
                fragment.updateSelection(bean, isFromResponse = true)

                ToastUtils.showShort("操作成功！")
            } else {
                ToastUtils.showShort(errorMsg)
            }
        }

    }

    /**
     * init data from remote request
     */
    private fun initData() {
        // The dialog stays up until onSuccess. doInBackground blocks a pooled thread on the latch
        // while both responses arrive.
        Utils.showProgressDialog(mActivity)
        ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<Unit?>() {
            override fun doInBackground(): Unit? {
                requestCategories()
                requestAvatarFrames()
                latch.await()
                return null
            }

            override fun onSuccess(result: Unit?) {
                Utils.dismissProgressDialog(mActivity)
                setupIndicator()
                // The adapter has not been given any frames yet, so refresh finds no rows.
                // filterByCategory(-1) then binds every frame, and convert draws the check mark
                // for this first one.
                beanList?.firstOrNull()?.let { updateSelection(it) }
                filterByCategory(-1)
            }
        })
    }

    /**
     * Tab title whose selection state is shown by a rounded background with a 22 dp corner radius,
     * rebuilt on every state change.
     */
    class CategoryTabView(context: Context?) : net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView(context) {
        /**
         * onDeselected and onSelected differ only in the fill colour of the rounded background.
         */
        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = SizeUtils.dp2px(22f).toFloat()
            gradientDrawable.setColor(ColorUtils.string2Int("#F2F2F2"))
            background =gradientDrawable
        }

        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            gradientDrawable.cornerRadius = SizeUtils.dp2px(22f).toFloat()
            gradientDrawable.setColor(ColorUtils.string2Int("#C773FF"))
            background = gradientDrawable
        }

    }

    /**
     * As an inner class, it reads the fragment's selectedBean to mark the selected row.
     */
    inner class AvatarAdapter(beanList: List<AvatarFrameBean>? = null) : BaseQuickAdapter<AvatarFrameBean, BaseViewHolder>(R.layout.item_avatar_frame, beanList) {
        override fun convert(helper: BaseViewHolder, item: AvatarFrameBean) {
            val lav = helper.getView<LottieAnimationView>(R.id.lav_avatar_frame)
            // A null screenUrl becomes empty, which hides the animation view.
            loadScreenAnimation(lav, item.screenUrl ?: "")

            helper.setVisible(R.id.iv_selected, item.adminPropId == selectedBean?.adminPropId)
            // The badge is hidden explicitly when conner is empty, because a reused view holder
            // may still show a badge from an earlier row.
            if (TextUtils.isEmpty(item.conner)) {
                helper.setVisible(R.id.iv_conner, false)
            } else {
                helper.setVisible(R.id.iv_conner, true)
                ImageLoader2.loadImage(this@AvatarFrameFragment.context, item.conner, helper.getView<ImageView>(R.id.iv_conner))
            }
            helper.setText(R.id.tv_name, item.name)
            // Frames with status 0 are drawn at 40% opacity.
            helper.setAlpha(R.id.lav_avatar_frame, if (item.status == 0) 0.4f else 1f)
        }

        private fun loadScreenAnimation(lav: LottieAnimationView, url: String) {
            if (lav.isAnimating()) {
                lav.cancelAnimation()
            }
            if (TextUtils.isEmpty(url)) {
                lav.visibility = View.GONE
            } else {
                LottieViewHelper.loadAnimationFromUrlLooping(lav, url)
            }
        }

        /**
         * Looks rows up by adminPropId in the current, possibly filtered data; an id that is not
         * shown gives -1 and is skipped.
         */
        fun refresh(oldPropId: Int, newPropId: Int) {
            val oldIndex = data.indexOfFirst { it.adminPropId == oldPropId }
            val newIndex = data.indexOfFirst { it.adminPropId == newPropId }

            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            if (newIndex != -1) {
                notifyItemChanged(newIndex)
            }

        }
    }
}
