/*
 * Shows a saved card from the list of works and the text passed in intent extras by
 * WorkCardActivity after a save. A single work gets its own layout; several fill up to four
 * thumbnail slots in the multi layout. A menu popup deletes the card through the talktoyou operate
 * endpoint and closes the screen. The modify button reopens WorkCardActivity with isInitModify set
 * and finishes, so the user edits the card from its current selection.
 */
package com.alsania.shortvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.WorkCardFinalLayoutBinding;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.config.ImageLoader2;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.util2.DensityUtils;

public class WorkCardFinalActivity extends BaseActivity {
    public WorkCardFinalLayoutBinding binding;
    /**
     * Replaced in onCreate by the intent extra, so it can be null when the extra is absent; init
     * checks for that.
     */
    public ArrayList<WorkInfo> workList = new ArrayList<WorkInfo>();
    /**
     * Parallel lists: the slot at index i holds the thumbnail for the work at index i.
     */
    public ArrayList<ImageView> thumbImages;
    public ArrayList<View> thumbLayouts;
    public String workCardContent;
    public View menuView;
    public View bottomView;
    public PopupDialog menuPopup;
    public PopupDialog bottomPopup;


    private void onCloseClick(View v) {
        finish();
    }
    
    private void onBottomClick(View v) {
        showBottomPopup();
    }
    
    private void onModifyClick(View v) {
        modifyCard();
    }
    
    private void onMenuClick(View v) {
        showMenuPopup();
    }

	private void onMenuCancelClick(View view) {
        menuPopup.dismiss();
    }

	private void onDeleteClick(View view) {
        this.closeCard();
    }

	/**
	 * Sends DELETE for the card. Code 0 closes this screen; any other code shows the server
	 * message.
	 */
	public final void closeCard() {
        this.menuPopup.dismiss();
        Map<String, Object> params = new HashMap<>();
        params.put("operate", "DELETE");
        HttpClient2.post("v2/users/video/talktoyou/operate", params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    Utils.showToast("对你说已关闭");
                    finish();
                } else {
                    Utils.showToast(message);
                }

            }
        });
    }

	/**
	 * The isInitModify flag makes WorkCardActivity enter edit mode and rebuild the selection from
	 * the candidates' card indexes. This screen finishes so only the editor remains.
	 */
	public final void modifyCard() {
        Intent intent = new Intent(this, WorkCardActivity.class);
        intent.putExtra("isInitModify", true);
        this.startActivity(intent);
        this.finish();
    }
	
	/**
	 * The first call builds and shows the dialog with its cancel and delete buttons; later calls
	 * reshow it.
	 */
	public final void showMenuPopup() {
        PopupDialog popup = this.menuPopup;
        
        if (popup == null) {
            popup = new PopupDialog();
            this.menuPopup = popup;
            popup.setBottomPopup(false);
            View view = LayoutInflater.from(this).inflate(R.layout.unfollow_dialog_layout, null);
            this.menuView = view;
            this.menuView.findViewById(R.id.cancelButton).setOnClickListener(this::onMenuCancelClick);
            this.menuView.findViewById(R.id.unFollowButton).setOnClickListener(this::onDeleteClick);
            this.menuPopup.showAt(this, this.menuView, 1.0F, Gravity.CENTER, DensityUtils.dp(255.0F), DensityUtils.dp(269.0F), R.style.dialog_with_scale_anim_normal);
        } else {
            popup.show();
        }
    }
	
	public final void showBottomPopup() {

        PopupDialog popup = this.bottomPopup;
        if (popup == null) {
            popup = new PopupDialog();
            this.bottomPopup = popup;
            popup.setBottomPopup(true);
            View view = LayoutInflater.from(this).inflate(R.layout.work_card_option_layout, null);
            this.bottomView = view;
            this.bottomPopup.showAt(this, this.bottomView, 1.0F, Gravity.BOTTOM, -1, DensityUtils.dp(349.0F), R.style.dialog_with_slide_anim);
        } else {
            popup.show();
        }

    }
	
	@Override
	public void refresh(Object... objects) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setLightMode();
        this.binding = (WorkCardFinalLayoutBinding) DataBindingUtil.setContentView(this, R.layout.work_card_final_layout);
        this.binding.menuButton.setOnClickListener(this::onMenuClick);
        this.binding.modifyButton.setOnClickListener(this::onModifyClick);
        this.binding.bottomButton.setOnClickListener(this::onBottomClick);
        this.binding.closeButton.setOnClickListener(this::onCloseClick);
        // Both extras are read before init, because init picks the layout from the list size.
        this.workList = this.getIntent().getParcelableArrayListExtra("workList");
        this.workCardContent = this.getIntent().getStringExtra("workCardContent");
        this.init();
    }
	
	/**
	 * All four slots are hidden first, and then one slot is shown per work. The list is expected
	 * to hold at most four works, the limit WorkCardActivity enforces on selection. The avatar
	 * comes from the first work.
	 */
	public void showMultiCard() {
        this.thumbImages = new ArrayList<>();
        this.thumbLayouts = new ArrayList<>();
        this.thumbImages.add(this.binding.thumbImage1);
        this.thumbImages.add(this.binding.thumbImage2);
        this.thumbImages.add(this.binding.thumbImage3);
        this.thumbImages.add(this.binding.thumbImage4);
        this.thumbLayouts.add(this.binding.thumbLayout1);
        this.thumbLayouts.add(this.binding.thumbLayout2);
        this.thumbLayouts.add(this.binding.thumbLayout3);
        this.thumbLayouts.add(this.binding.thumbLayout4);
        ImageLoader2.loadAvatar(this, this.workList.get(0).getAvatar(), this.binding.avatarView);
        Iterator<View> iterator = this.thumbLayouts.iterator();

        while(iterator.hasNext()) {
            View layout = iterator.next();
            layout.setVisibility(View.GONE);
        }

        for(int index = 0; index < this.workList.size(); ++index) {
            ImageLoader2.loadThumb(this, this.workList.get(index).getThumbUrl(), this.thumbImages.get(index));
            this.thumbLayouts.get(index).setVisibility(View.VISIBLE);
        }

        this.binding.cardContentView.setText(this.workCardContent);
    }

    /**
     * Uses the first and only work for the avatar and thumbnail.
     */
    public void showSingleCard() {
        ImageLoader2.loadAvatar(this, this.workList.get(0).getAvatar(), this.binding.singleAvatarView);
        this.binding.singleCardContentView.setText(this.workCardContent);
        ImageLoader2.loadThumb(this, this.workList.get(0).getThumbUrl(), this.binding.singleThumbImage);
    }

    @Override
    public void init() {
        // More than one work uses the multi layout, and exactly one uses the single layout. A null
        // or empty list leaves both layouts as inflated.
        if (this.workList != null && this.workList.size() > 1) {
            this.binding.singleLayout.setVisibility(View.GONE);
            this.binding.multiLayout.setVisibility(View.VISIBLE);
            this.showMultiCard();
        } else if (this.workList != null && this.workList.size() == 1) {
            this.binding.singleLayout.setVisibility(View.VISIBLE);
            this.binding.multiLayout.setVisibility(View.GONE);
            this.showSingleCard();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
