/*
 * Lets a user edit a family's poster, icon, name and introduction, then send all pending changes
 * in one update request. onCreate reads the current values from the launching intent, and init
 * shows them. Tapping a poster area opens a bottom dialog that starts the camera or the gallery;
 * the picked image goes through a crop activity and comes back to onActivityResult. Name and
 * introduction are edited in EditActivity and returned as the "edit" extra. Each accepted change
 * is kept in a pending field that submit turns into request parameters, and refresh handles the
 * server reply.
 */
package com.alsania.ui.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.ui.R;
import com.alsania.utils.FileUtils;
import com.alsania.utils.NumberFormatter;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class FamilyEditActivity extends BaseActivity implements OnClickListener{
	
	private ImageLoader imageLoader;
	/**
	 * Display width in pixels, read once in onCreate; the poster height and both crop output sizes
	 * are derived from it.
	 */
	private int screenWidth;
	private int familyId;
	private String posterUrl;
	private String iconUrl;
	private String familyName;
	private String introduction;
	
	private TextView titleText;
	private Dialog pickDialog;
	private ImageView posterImage;
	private ImageView posterEditButton;
	private ImageView iconImage;
	private RelativeLayout posterLayout;
	private RelativeLayout nameLayout;
	private TextView nameText;
	private RelativeLayout introLayout;
	private TextView introText;
	
	/**
	 * Pending edits: each stays null until the user changes that item, and submit sends only the
	 * non-null ones, so null means the server value is left unchanged.
	 */
	private String newFamilyName;
	private String newIntroduction;
	private String newPosterPath;
	private String medalPath;
	/**
	 * Read by onActivityResult to choose the crop ratio and which image a crop fills; any value
	 * other than 1, including the 0 set by submit, is handled as the icon.
	 */
	private int pickTarget;//1表示封面，2表示图标
	
	/**
	 * Set by submit and cleared at the start of refresh, so confirm taps while a request is out
	 * are ignored.
	 */
	private boolean submitting;
	
	/**
	 * Builds a fresh bottom-anchored, full-width dialog on each call. Its buttons route back to
	 * onClick, where dialog_show_name takes a photo, dialog_cancel_state opens the gallery and
	 * dialog_hide only closes the dialog. The caller must set pickTarget first.
	 */
	private void showPickDialog() {
		pickDialog = new Dialog(this, R.style.sign_dialog);
		Context context = getApplicationContext();

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_send_gift, null);
		Button show_name = (Button) view.findViewById(R.id.dialog_show_name);
		Button cancel_send = (Button) view.findViewById(R.id.dialog_cancel_state);
		Button make_hide = (Button) view.findViewById(R.id.dialog_hide);
		pickDialog.setContentView(view);
		pickDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pickDialog.getWindow().setGravity(Gravity.BOTTOM); 
		pickDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		pickDialog.setCanceledOnTouchOutside(true);
		pickDialog.show();
		show_name.setOnClickListener(this);
		cancel_send.setOnClickListener(this);
		make_hide.setOnClickListener(this);
	}
	
    /**
     * 更新家族信息
     */
	private void submit(){
		// With no pending change there is nothing to send, so the user gets a toast; this check
		// runs before the submitting check.
		if(medalPath == null && newIntroduction == null && newFamilyName == null && newPosterPath == null){
			Utils.showToast(getApplicationContext(), R.string.fill_too_little);
			return;
		}
		if(submitting){
			return;
		}
		submitting = true;
		pickTarget = 0;
		// type 2 and the family id are always sent, and each pending edit adds one key, so an edit
		// of only the name yields three entries.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 2);
		params.put("family_id", familyId);
		if(newPosterPath != null){
			params.put("poster_path", newPosterPath);
		}
		if(medalPath != null){
			params.put("medal_path", medalPath);
		}
		if(newFamilyName != null){
			params.put("family_name", newFamilyName);
		}
		if(newIntroduction != null){
			params.put("family_introduction", newIntroduction);
		}
		
		// Action 10100 comes back as params[0] in refresh, which also dismisses the progress
		// dialog shown next.
		RequestTask task = new RequestTask(10100, params);
		addTask(task,this);
		Utils.showProgressDialog(this);
	}
	
    /**
     * 到相册获取图片
     */
	private void pickFromGallery(){
		// Returns through onActivityResult with request code 1 and the picked image's Uri in the
		// result data.
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		startActivityForResult(intent, 1);  
	}
	
    /**拍照
     */
	private void takePhoto(){
		// The camera writes its image to a file named temp in the external storage root instead of
		// returning it; request code 2 reads that file back.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp"));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 2);
	}
	
	/**
	 * 裁剪图片
	 * @param uri		原图片uri
	 * @param aspectX	宽度比例
	 * @param aspectY	高度比例
	 */
	public void cropImage(Uri uri, int aspectX, int aspectY, int width, int height){  
		// The crop result is written to croptemp rather than returned as data (return-data false),
		// and request code 111 reads it. outputX/outputY set the pixel size, e.g. on a 1080-pixel
		// screen the poster is 1080 by 540 and the icon 270 by 270.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*"); 
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", aspectX); 	// 输出图片宽度的比例  
		intent.putExtra("aspectY", aspectY); 	// 输出图片高度的比例  
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "croptemp")));	// 保存路径
		startActivityForResult(intent, 111);  
	} 
	
	@Override
	public void init() {
		titleText = (TextView)findViewById(R.id.title_content);
		// The name appears both in the title bar and in nameText, and a rename updates both.
		titleText.setText(NumberFormatter.getInstance().format(familyName));
		titleText.setSelected(true);
		((Button)findViewById(R.id.title_back)).setOnClickListener(this);
		// The title bar's operation button serves as confirm: its background is cleared, it gets
		// text, and a tap runs validation and submit through onClick.
		Button saveButton = (Button)findViewById(R.id.title_operation);
		saveButton.setBackgroundDrawable(null);
		saveButton.setText(R.string.confirm);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		posterEditButton = (ImageView)findViewById(R.id.family_edit_poster_edit);
		posterEditButton.setOnClickListener(this);		
		posterImage = (ImageView)findViewById(R.id.family_edit_poster);
		LayoutParams posterParams = posterImage.getLayoutParams();
		// Half the screen width gives a 2:1 box matching the 2:1 poster crop, and FIT_XY stretches
		// the image to fill it.
		posterParams.height = screenWidth/2;
		posterImage.setScaleType(ScaleType.FIT_XY);
		
		imageLoader.displayImage(posterUrl, posterImage);
		posterLayout = (RelativeLayout)findViewById(R.id.family_edit_poster_layout);
		posterLayout.setOnClickListener(this);
		iconImage = (ImageView)findViewById(R.id.family_edit_medal);
		imageLoader.displayImage(iconUrl, iconImage);
		nameLayout = (RelativeLayout)findViewById(R.id.family_edit_name_layout);
		nameLayout.setOnClickListener(this);
		nameText = (TextView)findViewById(R.id.family_edit_name);
		nameText.setText(NumberFormatter.getInstance().format(familyName));
		nameText.setSelected(true);
		introLayout = (RelativeLayout)findViewById(R.id.family_edit_introduction_layout);
		introLayout.setOnClickListener(this);
		introText = (TextView)findViewById(R.id.family_edit_introduction);
		introText.setText(NumberFormatter.getInstance().format(introduction));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch handles one request code: 111 crop done, 1 gallery pick, 2 camera shot, 101
		// name edit, 102 introduction edit; results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) { 
			if (requestCode == 111) {  
				try {
					// The cropped file is read back; pickTarget 1 makes it the pending poster,
					// anything else the pending icon, and the decoded bitmap previews it.
					File file = FileUtils.loadImageFile(getApplicationContext(), Environment.getExternalStorageDirectory()+"/croptemp", -1);
					InputStream is = new FileInputStream(file);
					if(pickTarget == 1){
						newPosterPath = file.getPath();
						posterImage.setImageBitmap(BitmapFactory.decodeStream(is));
					}
					else{
						medalPath = file.getPath();
						iconImage.setImageBitmap(BitmapFactory.decodeStream(is));
					}
					is.close();
				}
				catch (Exception e) {
					e.printStackTrace();
					// Any failure loading or decoding is only reported with a toast.
					Utils.showToast(getApplicationContext(), R.string.failed_to_get_picture);
				}
			}
		}
		if (resultCode == RESULT_OK) { 
			if (requestCode == 1) {
				Uri uri = data.getData();
				// A gallery result without a Uri cannot be cropped.
				if(uri == null){
					Utils.showToast(getApplicationContext(), R.string.failed_to_get_picture);
				}
				else{
					if(pickTarget == 1){
						// The poster crops at 2:1, full width by half; the icon crops square at a
						// quarter of the screen width.
						cropImage(uri, 2, 1, screenWidth, screenWidth/2);
					}
					else{
						cropImage(uri, 1, 1, screenWidth/4, screenWidth/4);
					}
				}
			}
		} 	
		if (resultCode == RESULT_OK) { 
			if (requestCode == 2) {  
				try {
					// The camera result carries no image, so the shot is read from the temp file
					// named in takePhoto and passed to the same crop step as a gallery pick.
					File file = FileUtils.loadImageFile(getApplicationContext(), Environment.getExternalStorageDirectory()+"/temp", -1);
					if(pickTarget == 1){
						cropImage(Uri.fromFile(file), 2, 1, screenWidth, screenWidth/2);
					}
					else{
						cropImage(Uri.fromFile(file), 1, 1, screenWidth/4, screenWidth/4);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(getApplicationContext(), R.string.failed_to_get_picture);
				}
			}
		}
		if(resultCode == RESULT_OK && requestCode == 101){
			String newName = data.getStringExtra("edit");
			// Only a changed name is marked pending; returning the same name leaves newFamilyName
			// as it was.
			if(!familyName.equals(newName)){
				familyName = newName;
				newFamilyName = familyName;
				nameText.setText(NumberFormatter.getInstance().format(familyName));
				titleText.setText(NumberFormatter.getInstance().format(familyName));
			}
		}
		if(resultCode == RESULT_OK && requestCode == 102){
			// An introduction result is always marked pending, even when the text is unchanged.
			introduction = data.getStringExtra("edit");
			newIntroduction = introduction;
			introText.setText(NumberFormatter.getInstance().format(introduction));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.dialog_show_name:
			takePhoto();
			pickDialog.dismiss();
			break;
		case R.id.dialog_cancel_state:
			pickFromGallery();
			pickDialog.dismiss();
			break;
		case R.id.dialog_hide:
			pickDialog.dismiss();
			break;
		case R.id.title_operation:
			// Confirm validates the current values, not only the edited ones: the name must be 3
			// to 15 characters and the introduction 15 to 300. For example, a 2-character name
			// stops here with a toast.
			if(familyName == null || familyName.length() < 3 || familyName.length() > 15){
				Utils.showToast(getApplicationContext(), R.string.family_name_not_allowed);
				return;
			}
			if(introduction == null || introduction.length() < 15 || introduction.length() > 300){
				Utils.showToast(getApplicationContext(), R.string.family_introduction_not_allowed);
				return;
			}
			submit();
			break;
		case R.id.family_edit_poster_layout:
			pickTarget = 2;
			showPickDialog();
			break;
		case R.id.family_edit_poster_edit:
			pickTarget = 1;
			showPickDialog();
			break;
		case R.id.family_edit_name_layout:
			// editnum caps the editor at 15 characters for the name and 300 for the introduction,
			// the same upper bounds confirm checks.
			Intent intent1 = new Intent(getApplicationContext(), EditActivity.class);
			intent1.putExtra("title", getString(R.string.modify_family_name));
			intent1.putExtra("context", familyName);
			intent1.putExtra("editnum", 15);
			startActivityForResult(intent1, 101);
			break;
		case R.id.family_edit_introduction_layout:
			Intent intent2 = new Intent(getApplicationContext(), EditActivity.class);
			intent2.putExtra("title", getString(R.string.family_introduction));
			intent2.putExtra("context", introduction);
			intent2.putExtra("editnum", 300);
			startActivityForResult(intent2, 102);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_edit);
		imageLoader = ImageLoader.getInstance(getApplicationContext());
		Intent intent = getIntent();
		// A missing family_id becomes 0.
		familyId = intent.getIntExtra("family_id", 0);
		posterUrl = intent.getStringExtra("family_poster");
		iconUrl = intent.getStringExtra("family_icon");
		familyName = intent.getStringExtra("family_name");
		introduction = intent.getStringExtra("family_introduction");
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		submitting = false;
		TaskManager.removeTask(this);
		Utils.dismissProgressDialog(this);
		// params[0] is the action code given to RequestTask and params[1] the reply map.
		int action = (Integer)params[0];
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result == null){
			return;
		}
		switch(action){
		case 10100:
			int resultCode = (Integer)result.get(NetKeys.RESULT_CODE);
			String info = (String)result.get(NetKeys.RESULT_MESSAGE);
			
			// Code 0 is success: the server message is shown, the FileUtils cache cleared, the
			// screen finished and the pending edits cleared. Any other code only shows the message
			// and keeps the edits for another try.
			if(resultCode == 0){
				Utils.showToast(getApplicationContext(), info);
				FileUtils.clearCache();
				finish();
				medalPath = null;
				newIntroduction = null;
				newFamilyName = null;
				newPosterPath = null;
			}
			else{
				Utils.showToast(getApplicationContext(), info);
			}
			break;
		default:
			break;
		}
	}
}
