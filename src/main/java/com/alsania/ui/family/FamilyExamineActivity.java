/*
 * Shows a family's review state with its poster, icon, owner and introduction, all taken from the
 * launching intent, and offers an apply button. An examine_status of 0 shows the waiting text and
 * 2 the rejected text. Only status 2 reveals the title bar button, which passes the data to
 * FamilyEditActivity and closes this screen. The apply button sends one request at a time, guarded
 * by the requesting flag, and refresh closes the screen when the server reports success.
 */
package com.alsania.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.NumberFormatter;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class FamilyExamineActivity extends BaseActivity implements OnClickListener{
	
	private int familyId;
	private String posterUrl;
	private String iconUrl;
	private String familyName;
	private String introduction;
	private String owner;
	private int examineStatus;
	
	private ImageView posterImage;
	private ImageView iconImage;
	private TextView statusText;
	private TextView ownerText;
	private TextView introText;
	private Button applyButton;
	
	private boolean requesting;
	
	/**
	 * Sends type 5 with the family id under action 10100; taps while a request is pending do
	 * nothing, because requesting is cleared only in refresh.
	 */
	private void applyToJoin(){
		if(requesting){
			return;
		}
		requesting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 5);
		params.put("family_id", familyId);
		
		RequestTask task = new RequestTask(10100, params);
		addTask(task,this);
		Utils.showProgressDialog(this);
	}
	
	@Override
	public void init() {
		TextView titleText = (TextView)findViewById(R.id.title_content);
		titleText.setText(NumberFormatter.getInstance().format(familyName));
		((Button)findViewById(R.id.title_back)).setOnClickListener(this);
        Button reapplyButton = (Button)findViewById(R.id.title_operation);
        // For any other status the button keeps its layout visibility and gets no listener.
        if(examineStatus == 2){
            reapplyButton.setText(R.string.rejected_reapply);
            reapplyButton.setVisibility(View.VISIBLE);
            reapplyButton.setOnClickListener(this);
        }
		ImageLoader imageLoader = ImageLoader.getInstance(getApplicationContext());
		LayoutParams posterParams = findViewById(R.id.family_examine_poster).getLayoutParams();
		// The poster container is half the screen width tall, e.g. 540 pixels on a 1080-pixel
		// screen.
		posterParams.height = getWindowManager().getDefaultDisplay().getWidth()/2;
		posterImage = (ImageView)findViewById(R.id.family_examine_poster_image);
		// Only the poster gets a default drawable; the icon does not.
		imageLoader.displayImage(posterUrl, posterImage, R.drawable.self_defalutpic_icon);
		iconImage = (ImageView)findViewById(R.id.family_edit_medal);
		imageLoader.displayImage(iconUrl, iconImage);
		statusText = (TextView)findViewById(R.id.family_examine_status);
		// Any status other than 0 or 2 leaves the layout's own text in place.
		if(examineStatus == 0){
			statusText.setText(R.string.waiting_for_examine);
		}
		else if(examineStatus == 2){
			statusText.setText(R.string.family_rejected);
		}
		ownerText = (TextView)findViewById(R.id.family_examine_owner);
		ownerText.setText(owner);
		introText = (TextView)findViewById(R.id.family_examine_introduction);
		introText.setText(NumberFormatter.getInstance().format(introduction));
		applyButton = (Button)findViewById(R.id.family_examine_apply);
		applyButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
        case R.id.title_operation:
            // Extras are renamed to the keys FamilyEditActivity reads; the poster URL received as
            // family_image goes out as family_poster. This screen then finishes.
            Intent intent = new Intent(getApplicationContext(), FamilyEditActivity.class);
            intent.putExtra("family_id", familyId);
            intent.putExtra("family_poster", posterUrl);
            intent.putExtra("family_icon", iconUrl);
            intent.putExtra("family_name", familyName);
            intent.putExtra("family_introduction", introduction);
            startActivity(intent);
            finish();
            break;
		case R.id.family_examine_apply:
			applyToJoin();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_examine);
		Intent intent = getIntent();
		familyId = intent.getIntExtra("family_id", 0);
		familyName = intent.getStringExtra("family_name");
		posterUrl = intent.getStringExtra("family_image");
		iconUrl = intent.getStringExtra("family_icon");
		owner = intent.getStringExtra("owner");
		introduction = intent.getStringExtra("introduction");
		// A missing status defaults to 0, the waiting state.
		examineStatus = intent.getIntExtra("examine_status", 0);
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
		// The flag and progress dialog are reset before the null check, so a failed request can be
		// retried.
		requesting = false;
		TaskManager.removeTask(this);
		Utils.dismissProgressDialog(this);
		int action = (Integer)params[0];
		HashMap<String, Object> result = (HashMap<String, Object>)params[1];
		if(result == null){
			return;
		}
		switch(action){
		case 10100:
			int resultCode = (Integer)result.get(NetKeys.RESULT_CODE);
			String info = (String)result.get(NetKeys.RESULT_MESSAGE);
			// The server message is shown for both outcomes, and only result code 0 closes the
			// screen.
			Utils.showToast(getApplicationContext(), info);
			if(resultCode == 0){
				finish();
			}
			break;
		default:
			break;
		}
	}
}
