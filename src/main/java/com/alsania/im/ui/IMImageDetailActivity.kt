/*
 * Shows one image full-screen from a URL. start() puts the URL in a Bundle under the key "url" and
 * launches the activity through ActivityUtils. initView() reads that same key, makes the status
 * bar transparent, clears the navigation bar colour and has Glide load the URL into the binding's
 * photoView.
 */
package com.alsania.im.ui

import android.os.Bundle
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.valsatia.ui.databinding.ActivityImImageDetailBinding
import com.alsania.ui.BaseViewBindingActivity

class IMImageDetailActivity : BaseViewBindingActivity<ActivityImImageDetailBinding>() {
    override fun initView() {
        super.initView()
        BarUtils.transparentStatusBar(this)
        // Colour 0 is a fully transparent ARGB value.
        BarUtils.setNavBarColor(this, 0)
        val url = intent.getStringExtra("url") ?: ""
        if (url.isEmpty()) {
            finish()
        }
        Glide.with(this)
            .load(url)
            .into(mViewBinding.photoView)
    }

    companion object {
        fun start(url: String) {
            val bundle = Bundle().apply {
                putString("url", url)
            }
            ActivityUtils.startActivity(bundle, IMImageDetailActivity::class.java)
        }
    }

    override fun newViewBinding(inflater: LayoutInflater): ActivityImImageDetailBinding {
        return ActivityImImageDetailBinding.inflate(inflater)
    }
}
