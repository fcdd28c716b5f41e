/*
 * Builds a popup menu view for PullStreamActivity with a title, an avatar loaded by URL and three
 * tabs labelled from the first three entries of lables. Tapping a tab highlights it at once. If
 * the activity's mAudienceHandler exists, the tap also posts message 1, 2 or 3 to it after 500 ms.
 * Tapping the close area dismisses the activity's popup if that popup exists and is showing.
 * createView must run first, because it inflates rootView and initViews finds every view that
 * setTabHighlight and onClick later use.
 */
package com.alsania.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.ui.R;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;

import app.util2.ImageViewUtils;

public class PullStreamMenu implements View.OnClickListener {
	public View rootView;
	public PullStreamActivity activity;

	public String[] lables;
	public String title;
	public String imageUrl;

	public RelativeLayout closeLayout;
	public RelativeLayout shareLayout;
	public RelativeLayout tab1Layout;
	public RelativeLayout tab2Layout;
	public RelativeLayout tab3Layout;
	public ImageLoader imageLoader;
	public ImageView tab1Icon;
	public ImageView tab2Icon;
	public ImageView tab3Icon;
	public ImageView avatarView;
	public TextView tab1Text;
	public TextView tab2Text;
	public TextView tab3Text;
	public TextView titleText;
	/**
	 * What codes the handler receives: one per tab, sent as the message's what value.
	 */
	public final int firstTab = 1;
	public final int secondTab = 2;
	public final int thirdTab = 3;

	public PullStreamMenu(PullStreamActivity activity, String[] lables,
			String title, String imageUrl) {
		this.activity = activity;
		this.lables = lables;
		this.title = title;
		this.imageUrl = imageUrl;

	}

	/**
	 * Each flag works alone: true shows that tab's icon on a #f8f8f8 background, false hides the
	 * icon on white. The click cases pass exactly one true.
	 */
	public final void setTabHighlight(boolean isFirst, boolean isSecond,
			boolean isThird) {
		if (isFirst) {
			tab1Icon.setVisibility(View.VISIBLE);
			tab1Layout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			tab1Icon.setVisibility(View.GONE);
			tab1Layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		if (isSecond) {
			tab2Icon.setVisibility(View.VISIBLE);
			tab2Layout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			tab2Icon.setVisibility(View.GONE);
			tab2Layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		if (isThird) {
			tab3Icon.setVisibility(View.VISIBLE);
			tab3Layout.setBackgroundColor(Color.parseColor("#f8f8f8"));
		} else {
			tab3Icon.setVisibility(View.GONE);
			tab3Layout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	public View createView() {
		// initViews looks every view up inside rootView, so it can only run after this inflate.
		rootView = View.inflate(activity, R.layout.popup_pull_stream_menu, null);
		initViews();
		return rootView;
	}

	public final void initViews() {
		imageLoader = ImageLoader.getInstance(activity);
		closeLayout = (RelativeLayout) rootView
				.findViewById(R.id.pull_stream_close_layout);
		shareLayout = (RelativeLayout) rootView
				.findViewById(R.id.pull_stream_share_layout);
		tab1Layout = (RelativeLayout) rootView
				.findViewById(R.id.pull_stream_tab1);
		tab2Layout = (RelativeLayout) rootView
				.findViewById(R.id.pull_stream_tab2);
		tab3Layout = (RelativeLayout) rootView
				.findViewById(R.id.pull_stream_tab3);

		tab1Icon = (ImageView) rootView.findViewById(R.id.tab1_icon);
		tab2Icon = (ImageView) rootView.findViewById(R.id.tab2_icon);
		tab3Icon = (ImageView) rootView.findViewById(R.id.tab3_icon);

		avatarView = (ImageView) rootView.findViewById(R.id.pull_stream_avatar);
		// The avatar request starts here; CoverImageListener processes the bitmap before it
		// reaches avatarView.
		imageLoader.displayImage(imageUrl, avatarView,new CoverImageListener(avatarView));

		tab1Text = (TextView) rootView.findViewById(R.id.tab1_text);
		tab2Text = (TextView) rootView.findViewById(R.id.tab2_text);
		tab3Text = (TextView) rootView.findViewById(R.id.tab3_text);
		titleText = (TextView) rootView.findViewById(R.id.pull_stream_title);

		// lables must hold at least three entries; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		tab1Text.setText(lables[0]);
		tab2Text.setText(lables[1]);
		tab3Text.setText(lables[2]);
		titleText.setText(title);

		// Close and the three tabs route here; onClick tells them apart by view id.
		closeLayout.setOnClickListener(this);
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pull_stream_close_layout:
			// Both checks are needed: the popup may not exist yet, and dismissing is only
			// attempted while it is showing.
			if(activity.popup!=null){
				if (activity.popup.isShowing()) {
					activity.popup.dismiss();
				}
			}
			break;
		case R.id.pull_stream_tab1:
			// The highlight changes at once, while the handler message arrives 500 ms later.
			setTabHighlight(true, false, false);
			// With no handler, the tap changes only the highlight.
			if (activity.mAudienceHandler != null) {
				activity.mAudienceHandler.sendEmptyMessageDelayed(firstTab, 500);
			}
			break;
		case R.id.pull_stream_tab2:
			setTabHighlight(false, true, false);
			if (activity.mAudienceHandler != null) {
				activity.mAudienceHandler
						.sendEmptyMessageDelayed(secondTab, 500);
			}
			break;
		case R.id.pull_stream_tab3:
			setTabHighlight(false, false, true);
			if (activity.mAudienceHandler != null) {
				activity.mAudienceHandler.sendEmptyMessageDelayed(thirdTab, 500);
			}
			break;
		}
	}
	
	public class CoverImageListener implements ImageLoader.ImageListener {
		public ImageView imageView;

		public CoverImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		/**
		 * Load errors are ignored, so the avatar keeps whatever it showed before.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Each delivered bitmap is passed through toRoundCorner with 0.0F, then set on the
			// view through setBitmapSafe.
			Bitmap b=container.getBitmap();
			Bitmap bitmap=Utils.toRoundCorner(b,0.0F);
			ImageViewUtils.setBitmapSafe(imageView, bitmap);
		}
	}
}
