/*
 * Builds a panel for PullStreamActivity with an avatar, a subtitle and three labelled options,
 * plus a close area. Choosing an option highlights only that row and posts message 1, 2 or 3 to
 * the activity's mAudienceHandler after 500 ms. The close area dismisses the room fragment's gift
 * dialog. createView inflates the layout and binds every view, and labels must hold at least three
 * entries.
 */
package com.alsania.view;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.alsania.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;

public class StreamOptionsView implements OnClickListener {
	private PullStreamActivity activity;
	private String imageUrl;
	private String subtitle;
	private String[] labels;
	private TextView subtitleView, labelOne, labelTwo, labelThree;
	private ImageLoader imageLoader;
	private ImageView avatarView;
	private RelativeLayout layoutOne, layoutTwo, layoutThree, layoutClose,
			layoutExtra;
	private ImageView checkOne, checkTwo, checkThree;
	private View rootView;
	/**
	 * These values are sent as the message what code, in the same order as the three option rows.
	 */
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private final int modeThree = 3;

	public StreamOptionsView(PullStreamActivity activity, String[] labels,
			String subtitle, String imageUrl) {
		this.activity = activity;
		this.labels = labels;
		this.subtitle = subtitle;
		this.imageUrl = imageUrl;
	}

	/**
	 * Draws the loaded avatar as a rounded bitmap; on error it does nothing, so the view keeps
	 * whatever it showed before.
	 */
	private class AvatarLoadListener implements ImageListener {
		private ImageView imageView;

		public AvatarLoadListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onResponse(ImageContainer response, boolean arg1) {
			imageView.setImageBitmap(Utils.getRoundedBitmap(response.getBitmap(), 0.0f));
		}
	}

	/**
	 * onClick always passes exactly one true. That row gets a visible check and a #f8f8f8
	 * background, and the other two get a hidden check and a white background.
	 */
	private void updateOptionStates(boolean stateOne, boolean stateTwo,
			boolean stateThree) {
		if (stateOne) {
			checkOne.setVisibility(View.VISIBLE);
			layoutOne.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			checkOne.setVisibility(View.GONE);
			layoutOne.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		if (stateTwo) {
			checkTwo.setVisibility(View.VISIBLE);
			layoutTwo.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			checkTwo.setVisibility(View.GONE);
			layoutTwo.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		if (stateThree) {
			checkThree.setVisibility(View.VISIBLE);
			layoutThree.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			checkThree.setVisibility(View.GONE);
			layoutThree.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	private void bindViews() {
		imageLoader = ImageLoader.getInstance(activity);
		layoutClose = (RelativeLayout) rootView
				.findViewById(R.id.stream_options_close_layout);
		layoutExtra = (RelativeLayout) rootView
				.findViewById(R.id.stream_options_extra_layout);
		layoutOne = (RelativeLayout) rootView
				.findViewById(R.id.stream_options_one);
		layoutTwo = (RelativeLayout) rootView
				.findViewById(R.id.stream_options_two);
		layoutThree = (RelativeLayout) rootView
				.findViewById(R.id.stream_options_three);
		checkOne = (ImageView) rootView
				.findViewById(R.id.stream_options_one_check);
		checkTwo = (ImageView) rootView
				.findViewById(R.id.stream_options_two_check);
		checkThree = (ImageView) rootView
				.findViewById(R.id.stream_options_three_check);
		avatarView = (ImageView) rootView
				.findViewById(R.id.stream_options_avatar);
		// The avatar load starts during binding, before createView returns the root view.
		imageLoader.displayImage(imageUrl, avatarView,
				new AvatarLoadListener(avatarView));
		labelOne = (TextView) rootView
				.findViewById(R.id.stream_options_one_text);
		labelTwo = (TextView) rootView
				.findViewById(R.id.stream_options_two_text);
		labelThree = (TextView) rootView
				.findViewById(R.id.stream_options_three_text);
		subtitleView = (TextView) rootView
				.findViewById(R.id.stream_options_subtitle);
		// Reads indexes 0 to 2, so an array with fewer than three labels throws here.
		labelOne.setText(labels[0]);
		labelTwo.setText(labels[1]);
		labelThree.setText(labels[2]);
		subtitleView.setText(subtitle);
		// Each of these four views sends its click to onClick below, which switches on the view
		// id.
		layoutClose.setOnClickListener(this);
		layoutOne.setOnClickListener(this);
		layoutTwo.setOnClickListener(this);
		layoutThree.setOnClickListener(this);
	}

	public View createView() {
		rootView = View.inflate(activity, R.layout.stream_options_layout, null);
		bindViews();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.stream_options_close_layout :
				// Only dismisses the room fragment's gift panel, and only while it is showing.
				if (activity.pullStreamFragment.giftDialog != null) {
					activity.pullStreamFragment.giftDialog.dismissPopup();
				}
				break;
			case R.id.stream_options_one :
				updateOptionStates(true, false, false);
				// The handler receives what=1, 2 or 3 after 500ms. The highlight above changes
				// even when mAudienceHandler is null.
				if (activity.mAudienceHandler != null) {
					activity.mAudienceHandler.sendEmptyMessageDelayed(modeOne,
							500);
				}
				break;
			case R.id.stream_options_two :
				// Same as option one, but it highlights the second row and posts 2.
				updateOptionStates(false, true, false);
				if (activity.mAudienceHandler != null) {
					activity.mAudienceHandler.sendEmptyMessageDelayed(modeTwo,
							500);
				}
				break;
			case R.id.stream_options_three :
				// Same as option one, but it highlights the third row and posts 3.
				updateOptionStates(false, false, true);
				if (activity.mAudienceHandler != null) {
					activity.mAudienceHandler.sendEmptyMessageDelayed(
							modeThree, 500);
				}
				break;
			default :
				break;
		}
	}
}
