/*
 * Shows a badge made of a name label, an avatar image and a number drawn as a row of per-digit
 * images. Each constructor inflates item_chat_horn into the view. updateBadge draws the digits
 * into level_view at a fixed 6x8 dp size. setBadgeNumber draws them into level_view2 at the size
 * held in badgeSize, and setBgParams changes that size while resizing the background and avatar.
 * resetBadge swaps in the chat_horn_item layout before calling updateBadge, and setArmyTitle shows
 * or hides a title icon.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.DensityUtils;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.R;

public class ArmyBadgeView extends RelativeLayout {

	public Context context;
	/**
	 * The array is indexed by digit value, so digits[d] must be the drawable for digit d and the
	 * order from zero to nine matters.
	 */
	public int[] digits = { R.drawable.zero, R.drawable.one,
			R.drawable.two,R.drawable.three, R.drawable.four,
			R.drawable.five, R.drawable.six, R.drawable.seven,
			R.drawable.eight, R.drawable.nine };
	/**
	 * The w mode that setBadgeNumber passes to addDigitView. It starts at 1, which wraps content,
	 * and setBgParams sets it to 3.
	 */
	public int badgeSize = 1;

	public ArmyBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = RelativeLayout.inflate(context, R.layout.item_chat_horn, null);
		this.addView(view);
	}
	
	public ArmyBadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		View view = RelativeLayout.inflate(context, R.layout.item_chat_horn, null);
		this.addView(view);
	}

	public ArmyBadgeView(Context context) {
		super(context);
		this.context = context;
		View view = RelativeLayout.inflate(context, R.layout.item_chat_horn, null);
		this.addView(view);
	}

	/**
	 * w picks the digit's layout params: 1 wraps content, 2 and 3 both give 6x8 dp, and 0 or any
	 * other value leaves lp null.
	 */
	public final void addDigitView(int digitId, LinearLayout digitLayout, int w) {
		ImageView digitView = new ImageView(context);
		digitView.setBackgroundResource(digitId);
		LinearLayout.LayoutParams lp = null;
		switch (w) {
			case 0:
				break;
			case 1:
				lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				break;
			case 2:
				lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 6),DensityUtils.dip2px(context, 8));
				break;
			case 3:
				lp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 6),DensityUtils.dip2px(context, 8));
				break;
		}
		digitLayout.addView(digitView, lp);
	}

	/**
	 * Same fill as setBadgeNumber, but it uses level_view, a text size of 9 and always digit mode
	 * 2, whatever badgeSize holds.
	 */
	public final void updateBadge(int badgeNumber, String badgeName, String avatar) {
		String bn = String.valueOf(badgeNumber);
		TextView badgeNameView;
		LinearLayout incomBadge = (LinearLayout) findViewById(R.id.level_view);
		badgeNameView = (TextView) findViewById(R.id.incom_level_tv);
		ImageView incomBadgeimg = (ImageView) findViewById(R.id.incom_level_img);

		badgeNameView.setTextSize(9);
		badgeNameView.setText(badgeName);
		if (avatar == null) {
			incomBadgeimg.setBackgroundResource(R.drawable.tourist_other);
		}else {
			ImageLoader.getInstance(context).displayImage(avatar,
					incomBadgeimg);
		}

		// Clearing first keeps repeated calls from appending a second row of digits.
		incomBadge.removeAllViews();
		// A negative number leaves the row empty, so a minus sign never reaches the digit lookup.
		if (badgeNumber >= 0) {
			for (int i = 0; i < bn.length(); i++) {
				// Subtracting 48, the code of '0', gives the digit value. For example, 305 becomes
				// "305" and then 3, 0, 5, which adds three image views.
				int _num = bn.charAt(i) - 48;
				if (_num < 10) {
					addDigitView(digits[_num], incomBadge, 2);
				}
			}
		}
	}

	/**
	 * 设置徽章数字及显示
	 * @param badgeNumber
	 */
	public void setBadgeNumber(int badgeNumber, String badgeName, String avatar) {
		String bn = String.valueOf(badgeNumber);
		LinearLayout incomBadge;
		
		TextView badgeNameView;
		ImageView incomBadgeimg;

		// Unlike updateBadge, this fills level_view2 and sizes digits by the current badgeSize.
		incomBadge = (LinearLayout) findViewById(R.id.level_view2);
		badgeNameView = (TextView) findViewById(R.id.incom_level_tv);
		incomBadgeimg = (ImageView) findViewById(R.id.incom_level_img);

		badgeNameView.setText(badgeName);
		if (avatar == null) {
			incomBadgeimg.setBackgroundResource(R.drawable.tourist_other);
		}else {
			ImageLoader.getInstance(context).displayImage(avatar,
					incomBadgeimg);
		}

		incomBadge.removeAllViews();
		if (badgeNumber >= 0) {
			for (int i = 0; i < bn.length(); i++) {
				int _num = bn.charAt(i) - 48;
				if (_num < 10) {
					addDigitView(digits[_num], incomBadge, badgeSize);
				}
			}
		}
	}

	/**
	 *  重置徽章（加载不同背景）
	 * @param badgeNumber
	 */
	public void resetBadge(int badgeNumber, String badgeName, String avatar) {
		// The current content is dropped and chat_horn_item is inflated in its place, so later
		// findViewById calls resolve against the new layout.
		this.removeAllViews();
		View view = RelativeLayout.inflate(context, R.layout.chat_horn_item, null);
		this.addView(view);
		updateBadge(badgeNumber, badgeName, avatar);
	}

	//设置军团称号小图标
	public void setArmyTitle(String titleIconUrl){
		
		ImageView iv_army_badge = (ImageView) findViewById(R.id.iv_chat_army_badge);
		if(titleIconUrl != null){
			ImageLoader.getInstance(context).displayImage(
					titleIconUrl, iv_army_badge);
			RelativeLayout rl_army = (RelativeLayout) findViewById(R.id.rl_chat_army);
			// Both branches set back the same params object, which requests a new layout pass.
			// Only the icon's visibility differs between them.
			RelativeLayout.LayoutParams titleParam= (RelativeLayout.LayoutParams) rl_army.getLayoutParams();
			rl_army.setLayoutParams(titleParam);
			iv_army_badge.setVisibility(View.VISIBLE);
		}else{
			RelativeLayout rl_army = (RelativeLayout) findViewById(R.id.rl_chat_army);
			RelativeLayout.LayoutParams titleParam= (RelativeLayout.LayoutParams) rl_army.getLayoutParams();
			rl_army.setLayoutParams(titleParam);
			iv_army_badge.setVisibility(View.GONE);
		}

	}

	public void setBgParams(int size) {
		RelativeLayout hornbg;
		LinearLayout incomBadge;
		ImageView incomBadgeimg;
		TextView badgeNameView;
		hornbg = (RelativeLayout) findViewById(R.id.rl_chat_army);
		// Width is 20 dp scaled by 62/28. At density 2 that is 40 px * 62 / 28 = 88 px after
		// integer division. The height is the size argument in pixels.
		hornbg.getLayoutParams().width = DensityUtils.dip2px(context, 20) * 62 / 28; 
		hornbg.getLayoutParams().height = size; 
		incomBadgeimg = (ImageView) findViewById(R.id.incom_level_img);
		incomBadgeimg.getLayoutParams().height = DensityUtils.dip2px(context, 15); 
		// The avatar is 15 dp tall and 36/15 of that wide.
		incomBadgeimg.getLayoutParams().width = DensityUtils.dip2px(context, 15) * 36 / 15; 
		badgeNameView = (TextView) findViewById(R.id.incom_level_tv);
		badgeNameView.setTextSize(11);
		// This only affects later setBadgeNumber calls. Digits already drawn keep their size.
		badgeSize = 3;
		incomBadge = (LinearLayout) findViewById(R.id.level_view2);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) incomBadge.getLayoutParams();
		// The left margin is size*62/28 minus two 6 dp digit widths. With size 56 at density 2:
		// 124 - 24 = 100 px.
		layoutParams.setMargins(size * 62 / 28 - DensityUtils.dip2px(context, 6) * 2, 0, 0, DensityUtils.dip2px(context, -2));
		incomBadge.setLayoutParams(layoutParams);
	}
}
