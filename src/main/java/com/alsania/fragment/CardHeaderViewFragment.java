/*
 * Renders a profile header (cover with blurred backdrop, avatar, name, badges, live-status row,
 * four stat counters, city, age, constellation, number) and a three-entry tab strip. Callers pass
 * profile data through setUser or setUserAndRoom, which store it in fields and call bindUserInfo
 * to fill the views inflated once in onCreateView. A broadcast receiver registered in onCreate
 * repeats that binding when profile, room data and root view all exist, and onDetach unregisters
 * it. Tab values 3, 2 and 1 map to ll_tequan, ll_beauty and ll_achieve, and most other clicks are
 * forwarded to the host activity when it implements View.OnClickListener.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.model.AdapterConfig;
import com.alsania.model.UserInfo;
import com.alsania.ui.R;
import com.alsania.utils.IntentActions;
import com.alsania.utils.NumberFormatter;
import com.alsania.utils.Utils;

import java.util.List;

/** 主页头部用户信息Header */
public class CardHeaderViewFragment extends Fragment {

	/**
	 * Obtained in onCreate; loads the cover, avatar and badge images by URL.
	 */
	private ImageLoader imageLoader;
	private View rootView;
	/**
	 * Profile being shown; bindUserInfo skips all profile views while this is null.
	 */
	AdapterConfig userInfo;
	/**
	 * Compared with roomInfo.getUserId() to decide whether the profile belongs to the viewer,
	 * which switches the live-status row and the avatar click.
	 */
	int currentUserId;
	UserInfo roomInfo;
	private List rankList;

	ImageView coverImage;

	public RelativeLayout headerLayout;
	public LinearLayout tabBar;

	/**
	 * Selected tab: 3 for ll_tequan, 2 for ll_beauty, 1 for ll_achieve.
	 */
	int tabState;

	/**
	 * Told the selected tab value after each bind and after each tab change in setSelectedTab.
	 */
	TabSelectionListener listener;

	/** 注册openfire消息接收器 */
	private void registerOpenFireReceiver() {
		// Either action triggers a rebind of the header with the current tab.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(IntentActions.cardAction);
		intentFilter.addAction("com.valsatia.receive_openfiremsg");
		getActivity().registerReceiver(openFireReceiver, intentFilter);
	}

	private BroadcastReceiver openFireReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebinds only once data has been supplied and the view exists, since bindUserInfo
			// dereferences all three.
			if (userInfo != null && roomInfo != null && rootView != null) {
				bindUserInfo(tabState);
			}
		}
	};

	/**
	 * Shows the tab entry with its label; a count above zero appears as "(n)", e.g. 5 gives "(5)",
	 * while zero or less hides the count view.
	 */
	private void setEntryCount(int resId, String name, int count) {
		View tabView = rootView.findViewById(resId);
		tabView.setVisibility(View.VISIBLE);
		TextView tvCount = (TextView) tabView.findViewById(R.id.tv_tab_count);
		if (count > 0) {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText("(" + count + ")");
		} else {
			tvCount.setVisibility(View.GONE);
		}
		TextView tvName = (TextView) tabView.findViewById(R.id.tv_tab_name);
		tvName.setText(name);
	}

	/**
	 * Selected entries get a visible underline, the theme colour and 16dp text; others get an
	 * INVISIBLE underline, which keeps its space so the tabs do not shift, grey text and 14dp.
	 */
	private void setEntrySelected(int resId, boolean isSelected) {
		View tabView = rootView.findViewById(resId);
		tabView.setVisibility(View.VISIBLE);
		ImageView tabImageView = (ImageView) tabView.findViewById(R.id.iv_tab_line);
		if (isSelected)
			tabImageView.setVisibility(View.VISIBLE);
		else
			tabImageView.setVisibility(View.INVISIBLE);
		TextView tvCount = (TextView) tabView.findViewById(R.id.tv_tab_count);
		TextView tvName = (TextView) tabView.findViewById(R.id.tv_tab_name);
		int color = isSelected ? IntentActions.themeColor : Color.parseColor("#505050");
		int textSize = isSelected ? 16 : 14;
		tvName.setTextColor(color);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		tvCount.setTextColor(color);
		tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
	}

	/** 设置封面图片模糊背景 */
	private void applyBlurBackground(final Bitmap bmp) {
		// Posting runs the blur on the UI thread after pending layout, so the cover has measured
		// dimensions and callers on other threads can use this.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				blurToView(bmp, coverImage, 25);
			}
		});
	}

	@SuppressLint("NewApi")
	private void blurToView(Bitmap bmp, ImageView imageView, float radius) {
		RenderScript rs = null;
		try {
			// A zero measured width or height makes createBitmap throw; the catch then just loads
			// the plain cover URL.
			Bitmap overlay = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			canvas.drawBitmap(bmp, null, new RectF(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight()),
					null);
			rs = RenderScript.create(getActivity());
			Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
			ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
			blur.setInput(overlayAlloc);
			blur.setRadius(radius);
			// Input and output are the same allocation, so the blur result overwrites the scaled
			// copy before being copied back into overlay.
			blur.forEach(overlayAlloc);
			overlayAlloc.copyTo(overlay);
			Drawable drawable = new BitmapDrawable(getResources(), overlay);
			imageView.setBackground(drawable);
		} catch (Exception e) {
			e.printStackTrace();
			imageLoader.displayImage(userInfo.getCoverUrl(), coverImage);
		} finally {
			// Releases the RenderScript context on success and on failure alike.
			if (rs != null) {
				rs.destroy();
			}
		}
	}

	public void setBeautyCount(int count) {
		setEntryCount(R.id.ll_beauty, "靓照", count);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here ties the receiver to the fragment's attach period; onDetach unregisters
		// it.
		imageLoader = ImageLoader.getInstance(getActivity());
		registerOpenFireReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the already inflated view, so views and click listeners set up earlier survive
		// view recreation.
		if (rootView != null) {
			return rootView;
		}
		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		rootView = inflater.inflate(R.layout.fragment_header_view, container, false);

		View coverImage = rootView.findViewById(R.id.iv_cover_image);
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.ll_info_layout);
		tabBar = (LinearLayout) rootView.findViewById(R.id.ll_tab_bar);

		ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
		// Height equals the screen width, making the cover square across the full width.
		lp.height = screenWidth;
		coverImage.setLayoutParams(lp);
		bindHeaderClicks();
		return rootView;
	}

	private void bindHeaderClicks() {
		rootView.findViewById(R.id.ll_tequan).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.ll_beauty).setOnClickListener(tabClickListener);
		rootView.findViewById(R.id.ll_achieve).setOnClickListener(tabClickListener);
	}

	/**
	 * Precondition: onCreateView has run and roomInfo is set, because rootView and
	 * roomInfo.getUserId() are used without null checks. The parameter shadows the field and
	 * becomes the new selection at the end.
	 */
	private void bindUserInfo(int tabState) {
		coverImage = (ImageView) rootView.findViewById(R.id.iv_cover_image);
		final ImageView avatarImage = (ImageView) rootView.findViewById(R.id.iv_avatar_image);
		// Only the viewer's own avatar gets the forwarding click.
		if (currentUserId == roomInfo.getUserId()) {
			avatarImage.setOnClickListener(statClickListener);
		}
		TextView userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
		ImageView levelImageView = (ImageView) rootView.findViewById(R.id.iv_user_level);
		levelImageView.setOnClickListener(statClickListener);
		// Badge and active views start hidden and are shown only when their data is present.
		levelImageView.setVisibility(View.GONE);
		ImageView nobilityImageView = (ImageView) rootView.findViewById(R.id.iv_nobility_level);
		nobilityImageView.setVisibility(View.GONE);
		ImageView activeImage = (ImageView) rootView.findViewById(R.id.iv_active);
		activeImage.setVisibility(View.GONE);
		TextView tvActiveCount = (TextView) rootView.findViewById(R.id.tv_active_count);
		tvActiveCount.setVisibility(View.GONE);

		RelativeLayout liveStatusLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_live_status);

		ImageView liveIcon = (ImageView) rootView.findViewById(R.id.iv_livestatus_icon);
		TextView tvStatusText = (TextView) rootView.findViewById(R.id.tv_live_status_text);
		if (userInfo != null) {
			//id一样说明是自己，显示我要开播等内容
			if (currentUserId == roomInfo.getUserId()) {
				// Both flags must be 1 for the live-status icon; a liveStatus of 1 shows the
				// static icon with "休息中", any other value the animated icon with "直播中".
				if (userInfo.getAnchorFlag() == 1 && userInfo.getAuthFlag() == 1) {
					liveStatusLayout.setVisibility(View.VISIBLE);
					liveIcon.setVisibility(View.VISIBLE);
					//开播状态
					if (userInfo.getLiveStatus() == 1) {
						liveIcon.setImageDrawable(getResources().getDrawable(R.drawable.music_ico));
						tvStatusText.setText("休息中  >");
					} else {
						liveIcon.setImageResource(R.drawable.living_room_visitors_voice);
						AnimationDrawable animationDrawable = (AnimationDrawable) liveIcon.getDrawable();
						// start() does nothing on a running AnimationDrawable, so stopping first
						// makes it restart from the first frame on each bind.
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						animationDrawable.start();
						tvStatusText.setText("直播中  >");
					}
				} else {
					// Own profile without both flags shows "我要开播" with no icon and forwards its
					// click to the activity.
					liveStatusLayout.setVisibility(View.VISIBLE);
					liveIcon.setVisibility(View.GONE);
					tvStatusText.setText("我要开播  >");
					liveStatusLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getActivity() instanceof View.OnClickListener) {
								((View.OnClickListener) getActivity()).onClick(v);
							}
						}
					});
				}
			} else {
				if (userInfo.getAnchorFlag() == 1 && userInfo.getAuthFlag() == 1) {
					liveStatusLayout.setVisibility(View.VISIBLE);
					liveIcon.setVisibility(View.VISIBLE);
					if (userInfo.getLiveStatus() == 1) {
						liveIcon.setImageDrawable(getResources().getDrawable(R.drawable.music_ico));
						tvStatusText.setText("休息中  >");
					} else {
						liveIcon.setImageResource(R.drawable.living_room_visitors_voice);
						AnimationDrawable animationDrawable = (AnimationDrawable) liveIcon.getDrawable();
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						animationDrawable.start();
						tvStatusText.setText("直播中  >");
					}
				} else {
					// Other users' profiles hide the row entirely when either flag is not 1,
					// though the click listener below is still set.
					liveStatusLayout.setVisibility(View.GONE);
				}
				liveStatusLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() instanceof View.OnClickListener) {
							((View.OnClickListener) getActivity()).onClick(v);
						}
					}
				});
			}

			userNameView.setText(userInfo.getNickname());
			imageLoader.displayImage(userInfo.getCoverUrl(), coverImage, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// A null bitmap means nothing is ready yet; the blur is applied only once a
					// bitmap arrives.
					if (response.getBitmap() != null) {
						coverImage.setImageBitmap(response.getBitmap());
						applyBlurBackground(response.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			try {
				// Blurs whatever bitmap the cover already holds; the background thread only reads
				// the drawable, and applyBlurBackground moves the blur to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = coverImage.getDrawable();
						if (drawable instanceof BitmapDrawable) {
							Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
							if (bmp != null) {
								applyBlurBackground(bmp);
							}
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
				imageLoader.displayImage(userInfo.getCoverUrl(), coverImage);
			}
			imageLoader.displayImage(userInfo.getAvatarUrl(), avatarImage, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (response.getBitmap() != null) {
						avatarImage.setImageBitmap(response.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			// Empty or null badge URLs are skipped, so no load is started for them.
			if (userInfo.getLevelUrl() != null && !userInfo.getLevelUrl().equals("")) {
				imageLoader.displayImage(userInfo.getLevelUrl(), levelImageView);
			}
			if (userInfo.getNobilityUrl() != null && !userInfo.getNobilityUrl().equals("")) {
				imageLoader.displayImage(userInfo.getNobilityUrl(), nobilityImageView);
			}

			// An active icon URL shows the icon with its text and makes the nobility row
			// clickable.
			if (userInfo.getActiveIconUrl() != null && !userInfo.getActiveIconUrl().equals("")) {
				activeImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(userInfo.getActiveIconUrl(), activeImage);
				tvActiveCount.setVisibility(View.VISIBLE);
				tvActiveCount.setText(userInfo.getActiveText());
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.LinearLayout_nobility);
				layout.setOnClickListener(statClickListener);
			}
		}

		// Everything below needs profile data; with a null profile the method stops before
		// updating stats, city or tabs.
		if (userInfo == null) {
			return;
		}
		ImageView ivPrize = (ImageView) rootView.findViewById(R.id.iv_prize_image);
		// The prize icon appears and becomes clickable only for a non-zero prize count.
		if (userInfo.getPrizeCount() == 0) {
			ivPrize.setVisibility(View.GONE);
		} else {
			ivPrize.setVisibility(View.VISIBLE);
			ivPrize.setOnClickListener(statClickListener);
		}

		View box = rootView.findViewById(R.id.rl_user_profile_stats);
		box.setVisibility(View.VISIBLE);
		// Each counter is formatted by setStatItem and forwards clicks to the activity.
		setStatItem(box, R.id.tv_like, "赞", userInfo.getLikeCount());
		setStatItem(box, R.id.tv_enterance, "关注", userInfo.getFollowCount());
		setStatItem(box, R.id.tv_hippo, "访客", userInfo.getVisitorCount());
		setStatItem(box, R.id.tv_bean, "粉丝", userInfo.getFanCount());

		// City name by code, then the stored city, then "火星" when both are null or empty.
		String hotRecordString = Utils.getCityName(userInfo.getCityCode());
		if (hotRecordString == null) {
			hotRecordString = userInfo.getCity();
		}
		if (hotRecordString == null || hotRecordString.equals("")) {
			hotRecordString = "火星";
		} else {
			if (!TextUtils.isEmpty(hotRecordString)) {
				// With more than one space-separated token the second is shown, e.g. "A B" gives
				// "B"; otherwise the whole string.
				String[] strings = hotRecordString.split(" ");
				if (strings != null) {
					if (strings.length > 1) {
						hotRecordString = strings[1];
					} else {
						hotRecordString = strings[0];
					}
				}
			}
		}
		TextView tvCity = (TextView) rootView.findViewById(R.id.tv_user_city);
		tvCity.setText(hotRecordString);
		ImageView genderImage = (ImageView) rootView.findViewById(R.id.iv_gender);
		TextView userAge = (TextView) rootView.findViewById(R.id.tv_user_age);
		userAge.setVisibility(View.VISIBLE);
		// Gender 1 selects the male icon, any other value the female icon.
		if (userInfo.getGender() == 1) {
			genderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_male));
		} else {
			genderImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_female));
		}
		userAge.setText(Utils.getAge(userInfo.getBirthday()) + "岁");

		TextView userConstellation = (TextView) rootView.findViewById(R.id.tv_user_constellation);
		userConstellation.setVisibility(View.VISIBLE);
		userConstellation.setText(Utils.getConstellation(userInfo.getBirthday()) + "座");

		TextView tvVisitNumber = (TextView) rootView.findViewById(R.id.tv_user_call_number);
		tvVisitNumber.setText(NumberFormatter.getInstance().format(userInfo.getUserNumber()));

		// Privilege and achievement entries always pass zero, so their counts stay hidden; only
		// the photo entry shows one.
		setEntryCount(R.id.ll_tequan, "特权", 0);

		setEntryCount(R.id.ll_beauty, "靓照", userInfo.getPhotoCount());

		setEntryCount(R.id.ll_achieve, "成就", 0);

		// Any value other than 3 or 2, including 0, selects ll_achieve.
		if (tabState == 3) {
			setEntrySelected(R.id.ll_tequan, true);
			setEntrySelected(R.id.ll_beauty, false);
			setEntrySelected(R.id.ll_achieve, false);
		} else if (tabState == 2) {
			setEntrySelected(R.id.ll_tequan, false);
			setEntrySelected(R.id.ll_beauty, true);
			setEntrySelected(R.id.ll_achieve, false);
		} else {
			setEntrySelected(R.id.ll_tequan, false);
			setEntrySelected(R.id.ll_beauty, false);
			setEntrySelected(R.id.ll_achieve, true);
		}
		this.tabState = tabState;
		// Unlike setSelectedTab, every bind notifies the listener even when the tab is unchanged.
		if (listener != null) {
			listener.onTabSelected(this.tabState);
		}
	}

	/**
	 * Formats the count: up to 9999 as is (e.g. 9999); below 100000 with one decimal, e.g. 12345
	 * -> 12.345 -> 12 -> "1.2万" and 10000 -> "1.0万"; below 99999999 truncated, e.g. 150000 ->
	 * "15万"; 99999999 and above as "1亿".
	 */
	private void setStatItem(View view, int resId, String name, int count) {
		View statItem = view.findViewById(resId);
		statItem.setOnClickListener(statClickListener);
		TextView tvType = (TextView) statItem.findViewById(R.id.tv_name);
		tvType.setText(name);
		String countString = "" + count;
		if (count <= 9999) {
			countString = "" + count;
		} else if (count < 100000) {
			countString = (Math.round((float) count / 10000 * 10) / 10.0F) + "万";
		} else if (count < 99999999) {
			countString = (count / 10000) + "万";
		} else {
			countString = "1亿";
		}
		TextView tvValue = (TextView) statItem.findViewById(R.id.tv_number);
		tvValue.setText(countString);
	}

	/**
	 * Unlike setUserAndRoom, accepts a null profile and binds anyway, which leaves the profile
	 * views untouched.
	 */
	public void setUser(AdapterConfig userInfo, int tabState) {
		this.userInfo = userInfo;
		bindUserInfo(tabState);
	}

	public void setUserAndRoom(AdapterConfig userInfo, int tabState, int currentUserId, UserInfo roomInfo, List rankList) {
		// A null profile is ignored and leaves the stored fields as they were.
		if (userInfo == null)
			return;
		this.userInfo = userInfo;
		this.currentUserId = currentUserId;
		this.roomInfo = roomInfo;
		this.rankList = rankList;
		bindUserInfo(tabState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so no tab callback reaches a detached host.
		listener = null;
		if (openFireReceiver != null)
			getActivity().unregisterReceiver(openFireReceiver);
	}

	public void setListener(TabSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Choosing the current tab returns without notifying; e.g. with tabState 2, a tap on ll_beauty
	 * does nothing. An unknown value leaves the selection but still notifies with the current tab.
	 */
	public void setSelectedTab(int tabState) {
		switch (tabState) {
			case 1:
				if (this.tabState != tabState) {
					this.tabState = tabState;
					setEntrySelected(R.id.ll_tequan, false);
					setEntrySelected(R.id.ll_beauty, false);
					setEntrySelected(R.id.ll_achieve, true);
				} else {
					return;
				}
				break;
			case 2:
				if (this.tabState != tabState) {
					this.tabState = tabState;
					setEntrySelected(R.id.ll_tequan, false);
					setEntrySelected(R.id.ll_beauty, true);
					setEntrySelected(R.id.ll_achieve, false);
				} else {
					return;
				}
				break;
			case 3:
				if (this.tabState != tabState) {
					this.tabState = tabState;
					setEntrySelected(R.id.ll_tequan, true);
					setEntrySelected(R.id.ll_beauty, false);
					setEntrySelected(R.id.ll_achieve, false);
				} else {
					return;
				}
				break;
			default:
				break;
		}
		if (listener != null) {
			listener.onTabSelected(this.tabState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// Stays 0 for any other view id, which setSelectedTab treats as unknown.
			int tabState = 0;
			switch (v.getId()) {
				case R.id.ll_tequan:
					tabState = 3;
					break;
				case R.id.ll_beauty:
					tabState = 2;
					break;
				case R.id.ll_achieve:
					tabState = 1;
					break;
			}
			setSelectedTab(tabState);
		}
	};

	private View.OnClickListener statClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Forwards the click so the activity can handle it by view id; with any other activity
			// the click is ignored.
			if (getActivity() instanceof View.OnClickListener) {
				((View.OnClickListener) getActivity()).onClick(v);
			}
		}
	};
}
