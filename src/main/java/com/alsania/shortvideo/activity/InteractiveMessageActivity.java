package com.alsania.shortvideo.activity;

import com.alsania.ui.R;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.bean.MyVideoLikeCommentBean;
import com.alsania.shortvideo.fragment.ReceivedCommentFragment;
import com.alsania.shortvideo.fragment.ReceivedLikeFragment;
import com.alsania.ui.BaseActivity;

import org.json.JSONObject;

import app.util2.AppConfig;
import app.util2.AppPrefs;

public class InteractiveMessageActivity extends BaseActivity {
	
	public TextView tvLikeCount, tvCommentCount;
    
	public ReceivedLikeFragment likeFragment;
	public ReceivedCommentFragment commentFragment;
    public FragmentManager fragmentManager;
    
    public boolean isLike = true;
    public int type = 0;
    public LoginResultInfo loginInfo;
	public int showId;
	
	@Override
	public void refresh(Object... params) {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_interactive);
		setLightMode();
		init();
	}

	@Override
	public void init() {
		type = getIntent().getIntExtra("type", 0);
		loginInfo = AppPrefs.loadLoginInfo(InteractiveMessageActivity.this);
		showId = loginInfo.getShowid();
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("互动消息");
        TextPaint tp = tvTitle.getPaint();
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(1.0f);
        Button mBtnBack = (Button)findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        likeFragment = new ReceivedLikeFragment(type);
        commentFragment = new ReceivedCommentFragment(type);
        fragmentManager = getSupportFragmentManager();
    	bindClicks();
        fragmentManager.beginTransaction().replace(R.id.content, likeFragment,"like").addToBackStack("like").commitAllowingStateLoss();
	}
	
	public final void bindClicks() {
		isLike = true;
	
		RelativeLayout layoutLike = (RelativeLayout) findViewById(R.id.layout_like);
		RelativeLayout layoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
		
		final TextView tvLike = (TextView)findViewById(R.id.tv_like);
		tvLikeCount = (TextView)findViewById(R.id.tv_like_count);
		tvCommentCount = (TextView)findViewById(R.id.tv_comment_count);
		final ImageView imageViewLike = (ImageView)findViewById(R.id.iv_like);
		final TextView tvComment = (TextView)findViewById(R.id.tv_comment);
		final ImageView imageViewComment = (ImageView)findViewById(R.id.iv_comment);
		highlightTab(tvLike, tvComment, imageViewLike, imageViewComment);
		
		
		layoutLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(likeFragment.isAdded()){
					return;
				}
				isLike = true;
				AppPrefs.saveInterActionLikeShowid(showId, 0);
				refreshBadges();
				highlightTab(tvLike, tvComment, imageViewLike, imageViewComment);
				fragmentManager.beginTransaction().replace(R.id.content, likeFragment, "like").addToBackStack("like").commitAllowingStateLoss();
				BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("like");
				if (fragment != null){
					((ReceivedLikeFragment) fragment).reload();
				}
			}
		});

		layoutComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(commentFragment.isAdded()){
					return;
				}
				isLike = false;
				AppPrefs.saveInterActionCommentShowid(showId, 0);
				refreshBadges();
				highlightTab(tvComment,tvLike,  imageViewComment, imageViewLike);
				fragmentManager.beginTransaction().replace(R.id.content, commentFragment, "comment").addToBackStack("comment").commitAllowingStateLoss();
				BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("comment");
				if (fragment != null){
					((ReceivedCommentFragment) fragment).reload();
				}
			}
		});
		AppPrefs.saveInterActionLikeShowid(showId, 0);
		refreshBadges();
	}
	
    public final void highlightTab(TextView selected, TextView unSelected, ImageView selectedIV, ImageView unselectIV) {
		selected.setTextColor(Color.parseColor("#FF333333"));
		unSelected.setTextColor(Color.parseColor("#FF999999"));
		selected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		unSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);


		selectedIV.setVisibility(View.VISIBLE);
		unselectIV.setVisibility(View.INVISIBLE);
	}
    
    public void refreshBadges() {
		int count = AppPrefs.getInterActionLikeShowid(showId);
		if (count > 0) {
			tvLikeCount.setText(count + "");
			tvLikeCount.setVisibility(View.VISIBLE);
		} else {
			tvLikeCount.setVisibility(View.GONE);
		}
		count = AppPrefs.getInterActionCommentShowid(showId);
		if (count > 0) {
			tvCommentCount.setText(count + "");
			tvCommentCount.setVisibility(View.VISIBLE);
		} else {
			tvCommentCount.setVisibility(View.GONE);
		}
		sendBroadcast(new Intent(AppConfig.notificationAction));
		sendOrderedBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"), null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	//将消息加入列表，1 为点赞消息，其余为评论消息；不在当前页的消息只累加未读数
	public void onMessageReceived(int messageQualifier, JSONObject contentJson) {
		if (messageQualifier == 1){
			if (isLike){
				addMessage(contentJson, messageQualifier);
			}else{
				int count = AppPrefs.getInterActionLikeShowid(loginInfo.getShowid());
				count++;
				AppPrefs.saveInterActionLikeShowid(loginInfo.getShowid(), count);
				refreshBadges();
			}
		}else if (isLike){
			int count = AppPrefs.getInterActionCommentShowid(loginInfo.getShowid());
			count++;
			AppPrefs.saveInterActionCommentShowid(loginInfo.getShowid(), count);
			refreshBadges();
		}else {
			addMessage(contentJson, messageQualifier);
		}
	}

	//添加数据
	public final void addMessage(JSONObject contentJson, int messageQualifier) {
		MyVideoLikeCommentBean likeCommentBean = new MyVideoLikeCommentBean();
		likeCommentBean.id = contentJson.optLong("id");
		likeCommentBean.isAuthor = contentJson.optInt("isAuthor");
		likeCommentBean.uid = contentJson.optInt("uid");
		likeCommentBean.videoId = contentJson.optLong("videoId");
		likeCommentBean.dateline = contentJson.optLong("dateline");
		likeCommentBean.action = contentJson.optInt("action");
		likeCommentBean.nickName = contentJson.optString("nickName");
		likeCommentBean.creditLevelUrl = contentJson.optString("creditLevelUrl");
		likeCommentBean.anchorLevelUrl = contentJson.optString("anchorLevelUrl");
		likeCommentBean.avatar = contentJson.optString("avatar");
		likeCommentBean.thumbUrl = contentJson.optString("thumbUrl");
		likeCommentBean.text = contentJson.optString("text");
		if (messageQualifier == 1){
			likeFragment.prependItem(likeCommentBean);
		}else {
			commentFragment.prependItem(likeCommentBean);
		}
	}
}
