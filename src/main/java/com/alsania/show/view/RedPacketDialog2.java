/*
 * Shows a bottom dialog for sending a red packet in a room. Building the view starts a
 * configuration request (code 20101), and only a reply whose result equals
 * ApiEndpoints.pendingFlag fills the range, tip, balance and copies spinner and then shows the
 * dialog. Sending (code 20102) first checks the typed amount and the chosen copies against the
 * bounds from that reply. Both requests go through the hosting BaseBindingActivity's addTask with
 * the shared handler, which routes every reply into onResult. The canSend flag blocks a second
 * send until the first one's reply arrives, and every dismissal triggers the refresh callback.
 */
package com.alsania.show.view;

import event.RoomUiEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.telrafen.BoxRefreshListener;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import app.util2.DensityUtils;
import app.request.dispatch.MessageTask;
import event.ViewEvent;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketDialog2 {
	private BoxRefreshListener callback;	//刷新背包回调
	private Dialog dialog; 					//弹出框
	private View rootView;
	private Context context;
	private Activity activity;
	private Button sendButton, requestButton, optionButtonA, optionButtonB ;
	private ImageButton closeButton;
	private TextView titleText, tipText, introText , rangeText, moneyText;
	private EditText amountInput;
	private RelativeLayout layoutA, layoutB, layoutC,layoutResult;

	private Spinner copiesSpinner;
	/**
	 * The amount bounds (minPacket to maxPacket) and copy bounds (minShare to maxShare) stay 0
	 * until a 20101 reply fills them, and sendRedPacket checks against them.
	 */
	private int roomId = 0, userId = 0, minPacket, maxPacket, minShare, maxShare;
	/**
	 * Copy count parsed from the spinner's current item; it stays 0 until the spinner reports a
	 * selection.
	 */
	private int selectedCopies;
	private boolean requesting = false;	//网络请求标识
	/**
	 * 所发送的红包类型
	 */
	private int packetType = 0;
	/**
	 * Cleared when a send request is submitted and set again when the 20102 reply arrives, or when
	 * a null reply arrives for it, so repeated taps cannot submit overlapping sends.
	 */
	private boolean canSend = true;
	/**
	 * Copy-count options split from the config string; they back the spinner adapter.
	 */
	private String[]  copies = null;
	/**
	 * Receives replies for both requests; onResult reads msg.what as the request code and msg.obj
	 * as the response map, and any exception thrown while handling is printed instead of leaving
	 * the message loop.
	 */
	private Handler handler=new Handler(){
		public void handleMessage (Message msg){
			if(handler == null){
				return;
			}
			try {
				onResult(msg.what, msg.obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/**
	 * Shared by the close, request, send and two option buttons; clicks that Utils.isDoubleClick
	 * reports are dropped, and ids without a case, button_1 and button_3, do nothing.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(Utils.isDoubleClick()){
				return;
			}
			switch (arg0.getId()){

				case  R.id.close :

					dialog.dismiss();

					break;
				case  R.id.send :

					sendRedPacket();

					break;
				case  R.id.button_2 : // request

					// Asks for the configuration again; a successful reply refills the fields and
					// calls showDialog again.
					requestRedPacketConfig();

					break;

			}
		}
	};

	public RedPacketDialog2(BoxRefreshListener callback,  Context context,int roomId,int userId){
		this.callback = callback;
		this.context = context;
		// The context must be an Activity here, and requestRedPacketConfig also casts it to
		// BaseBindingActivity, so any other context fails with ClassCastException.
		this.activity = (Activity) context;
		this.roomId = roomId;
		this.userId = userId;
		dialog = new Dialog(context, R.style.dialog);
		// Runs on every dismissal, whether from the close button or after a successful send, so
		// the caller refreshes each time the dialog goes away.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				RedPacketDialog2.this.callback.refresh();
			}
		});
		this.initView();
	}
	/**
	 * Sets the title to the result string and switches the content to the layout_Result panel,
	 * hiding panels A, B and C; the 20101 success path calls this before showDialog.
	 */
	private void showResult(){
		titleText.setText(context.getResources().getString(R.string.red_packet_result));
		layoutA.setVisibility(View.GONE);
		layoutB.setVisibility(View.GONE);
		layoutC.setVisibility(View.GONE);
		layoutResult.setVisibility(View.VISIBLE);

	}
	/**
	 * 请求获得发送红包的配置内容
	 */
	private void requestRedPacketConfig(){
		// Only packetType is sent, and the reply comes back through handler under request code
		// 20101.
		HashMap<Object, Object> hashMap=new HashMap<Object, Object>();
		hashMap.put("packetType", packetType);
		((BaseBindingActivity)context).addTask(new MessageTask(20101, hashMap), context,
				handler);
	}
	@SuppressWarnings("static-access")
	private void initView(){
		// Inflates the layout without attaching it, looks up every view the other methods use,
		// wires the click listener and starts the config request; the dialog content is only set
		// later, in showDialog.
		rootView = View.inflate(context, R.layout.dialog_red_packet_new, null);

		titleText = (TextView) rootView.findViewById(R.id.title);
		closeButton = (ImageButton) rootView.findViewById(R.id.close);
		requestButton = (Button) rootView.findViewById(R.id.button_2);
		optionButtonA = (Button) rootView.findViewById(R.id.button_1);
		optionButtonB = (Button) rootView.findViewById(R.id.button_3);
		layoutA = (RelativeLayout)rootView.findViewById(R.id.layout_A);
		layoutB = (RelativeLayout)rootView.findViewById(R.id.layout_B);
		layoutC = (RelativeLayout)rootView.findViewById(R.id.layout_C);
		layoutResult = (RelativeLayout)rootView.findViewById(R.id.layout_Result);
		introText = (TextView)rootView.findViewById(R.id.introduction);//红包介绍
		rangeText = (TextView)rootView.findViewById(R.id.range);       //红包范围
		tipText = (TextView)rootView.findViewById(R.id.tip);           //提示语

		moneyText = (TextView)rootView.findViewById(R.id.current_money);
		amountInput = (EditText)rootView.findViewById(R.id.input);     //输入金额
		copiesSpinner = (Spinner)rootView.findViewById(R.id.spinner);  //个数

		closeButton.setOnClickListener(clickListener);
		requestButton.setOnClickListener(clickListener);
		optionButtonA.setOnClickListener(clickListener);
		optionButtonB.setOnClickListener(clickListener);
		sendButton = (Button) rootView.findViewById(R.id.send);
		sendButton.setOnClickListener(clickListener);
		requestRedPacketConfig();

	}
	/**
	 * Expects objects[0] to be the request code and objects[1] the response map, in the order the
	 * handler passes them; objects[2] is not read.
	 */
	private void onResult(Object... objects){
		requesting = false;
		int requestCode=(int) objects[0];
		HashMap<String, Object> data=(HashMap<String, Object>) objects[1];

		// A null map means there is no usable response: for a send, canSend is restored so the
		// user can retry, and for a config request nothing is shown.
		if(data==null){
			if(requestCode == 20102){
				canSend = true;
			}
			return;
		}

		// Unboxing needs the result code to be present; if the key is missing, a
		// NullPointerException is thrown, and the handler catches and prints it.
		int result=(int) data.get(ApiEndpoints.resultCodeKey);
		String msg=(String) data.get(ApiEndpoints.resultMessageKey);

		switch (requestCode) {
			case 20101:

				if (result == ApiEndpoints.pendingFlag) {
					//获取配置，弹出发送红包
					RedPacketSetBean bean = (RedPacketSetBean) data.get("gameConf");
					String rangeFlag = context.getResources().getString(R.color.red_packet_range);
					String rangeString = bean.getMin_packet() + "-" + bean.getMax_packet();
					amountInput.setHint(rangeString);
					// The bean holds the bounds as strings; a non-numeric value throws
					// NumberFormatException, which the handler catches, and the dialog is then not
					// shown.
					maxPacket = Integer.parseInt(bean.getMax_packet());
					maxShare = Integer.parseInt(bean.getMax_share());
					minPacket = Integer.parseInt(bean.getMin_packet());
					minShare = Integer.parseInt(bean.getMin_share());
					String strCopies = bean.getRed_packet_copies();
					String intro = context.getResources().getString(R.string.red_packet_introduction);
					String range = String.format(context.getResources().getString(R.string.red_packet_athletics_range),
							bean.getMin_althletic_track_packet());
					String tip   = context.getResources().getString(R.string.red_packet_tip);

					ArrayList<Object> copiesItem = new ArrayList<Object>();
					//解析红包个数
					String[] items = strCopies.split(" ");
					for(String value :items){
						copiesItem.add(value);
					}
					copies = new String[copiesItem.size()];
					for(int i = 0, size = copiesItem.size(); i < size; i ++){
						copies[i] = (String) copiesItem.get(i);
					}
					introText.setText(intro);
					// Colours and bolds the characters from index 3 for the length of the minimum
					// track amount; a value "100" covers indices 3 to 6 of the formatted text, so
					// the format string must place that value at index 3.
					Utils.setColoredBoldSpan(rangeText, rangeFlag, range, 3,3 + bean.getMin_althletic_track_packet().length());
					tipText.setText(tip);
					moneyText.setText(bean.getCurrentMoney());


					if(copies != null){
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.orientation_item_normal, copies);
						adapter.setDropDownViewResource(R.layout.orientation_item_dropdown);
						copiesSpinner.setAdapter(adapter);
						// Each selection replaces selectedCopies, and sendRedPacket reads that
						// value at send time.
						copiesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
								String value = parent.getItemAtPosition(position).toString();
								selectedCopies = Integer.parseInt(value);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
					}



					// The panel switch comes first, then the window is sized and shown; a reply
					// with any other result only toasts the server message.
					showResult();
					showDialog();
				} else {
					Utils.showToastSafe(context.getApplicationContext(), msg);
				}
				break;
			case 20102:
				if (result == ApiEndpoints.pendingFlag) {

					Utils.showToastSafe(context.getApplicationContext(), msg);
					// Dismissing triggers the refresh callback, and the posted event asks the room
					// UI to update the bag money.
					dialog.dismiss();
					org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_BAG_MONEY));
				} else {

					Utils.showToastSafe(context.getApplicationContext(), msg);
				}
				// Reached for both outcomes, so a rejected send can be retried.
				canSend = true;
				break;

			default:
				break;
		}
	}
	/**
	 * 发送红包
	 */
	private void sendRedPacket(){
		// An empty field only toasts the hint; no request is made and canSend is left as it was.
		if("".equals(amountInput.getText().toString())){
			Utils.showToastSafe(context.getApplicationContext(), context.getResources().getString(R.string.red_packet_hint));
		}else{
			try{
				HashMap<Object, Object> hashMap=new HashMap<Object, Object>();
				int coinAmount = Integer.parseInt(amountInput.getText().toString());
				// Local copy of the spinner's last value, so the same number is both checked and
				// sent.
				int selectedCopies = this.selectedCopies;
				//不在红包金额范围之内，或者个数超过范围
				if(!(minPacket <= coinAmount && coinAmount <= maxPacket && minShare <= selectedCopies && selectedCopies <= maxShare )){
					Utils.showToastSafe(context, context.getResources().getString(R.string.red_packet_money_amount));
					amountInput.setText("");
					return;
				}

				// While a send is in flight canSend is false, and taps are ignored without any
				// message.
				if(canSend){
					hashMap.put("coinAmount", coinAmount);
					hashMap.put("copies", selectedCopies);
					hashMap.put("uid", userId);
					hashMap.put("roomId", roomId);
					hashMap.put("packetType", packetType);
					((BaseBindingActivity)context).addTask(new MessageTask(20102, hashMap), context,
							handler);
					canSend = false;
				}

			}catch(Exception e){
				// Any exception in the try ends here with the amount-range toast, including a
				// NumberFormatException for text such as "12a" or a number beyond int range;
				// unlike the range check, this path leaves the input as typed.
				Utils.showToastSafe(context, context.getResources().getString(R.string.red_packet_money_amount));
				return;
			}
		}

	}

	/**
	 * Sizes the window from the display width, anchors it bottom-left, attaches rootView and shows
	 * it; it runs after each successful config reply.
	 */
	public void showDialog(){
		Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
		// Minimum content width is 80% of the display, for example 864 px on a 1080 px display.
		rootView.setMinimumWidth((int) ((display.getWidth()) * 0.8f));

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		// Fixed 360 dp height, converted to pixels for the current density.
		wl.height = DensityUtils.dpToPx(context, 360.0F);

		wl.y = 20;
		wl.x = 25;
		// An x offset of 25 plus a width of display minus 50 leaves a 25 px gap on each side, for
		// example 1030 px wide on a 1080 px display; with bottom gravity, y lifts the window 20 px
		// above the bottom.
		wl.width = display.getWidth() - 50;


		window.setAttributes(wl);
		dialog.setContentView(rootView);
		// Without an Activity the dialog has no application window token, so its window is given a
		// system window type.
		if (!(context instanceof Activity)) {
			//context不是Activity时，需要设置窗口为系统级别
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

}
