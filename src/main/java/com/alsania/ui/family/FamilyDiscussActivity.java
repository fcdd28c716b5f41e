/*
 * Runs a family group chat screen: it loads one family's stored messages from ChatDatabase, lists
 * them, and lets the user send text, emoji, images, camera photos and voice clips. Text is saved
 * locally first, then serialized and handed to MessageSendScheduler. Images and voice are first
 * uploaded through a request task (action 10117); once refresh receives the media URLs, they are
 * sent through the same sendMessage path. A broadcast receiver is registered in onCreate and
 * removed in onDestroy. The click, touch, text and grid listeners each receive this activity and
 * work on its package-visible fields.
 */
package com.alsania.ui.family;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.adapter.EmojiPagerAdapter;
import com.alsania.adapter.FaceGridAdapter;
import com.alsania.adapter.MenuListAdapter;
import com.alsania.adapter.MessageAdapter;
import com.alsania.data.ChatDatabase;
import com.alsania.model.ChatMessage;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.FileUtils;
import com.alsania.utils.MessageSerializer;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.EmojiPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.MessageSendScheduler;
import app.common.XmppManager;
import app.config2.ConfigManager;
import app.media.VoiceRecorder;
import app.util2.PhotoUtils;

public class FamilyDiscussActivity extends BaseActivity {

    /**
     * The photo is written to a fixed "temp" file in external storage; onActivityResult reads that
     * same file back under request code 22.
     */
    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp")));
        startActivityForResult(intent, 22);
    }

    /**
     * Lowers the seconds-left counter by one on each call.
     */
    private void countDown(int duration) {
        recordSecondsLeft--;
    }

    /**
     * Starts an upload behind a progress indicator. The reply reaches refresh as action 10117,
     * where media type 1 becomes an image message and media type 2 a voice message.
     */
    final void sendImage(int mediaType, String path, int duration) {
        Utils.showProgress(this);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("duration", duration);
        param.put("type", mediaType);
        param.put("imagePath", path);
        addTask(new RequestTask(10117, param), getApplicationContext());
    }

    /**
     * Clears the emoji flag and loads the menu entries that ConfigManager returns for the user's
     * credit level. It then adds the inflated list to the given panel; item taps go to
     * MenuItemClickListener together with that panel.
     */
    private void showMenuPanel(LinearLayout panel) {
        emojiPanelShown = false;
        menuItems = configStore.getMenuItems(currentUser.getCredit_level());
        popupView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_popup_menu_detail, null);
        ListView menuList = (ListView) popupView.findViewById(R.id.list_item);
        MenuListAdapter menuAdapter = new MenuListAdapter(FamilyDiscussActivity.this, menuItems);
        menuList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        menuList.setOnItemClickListener(new MenuItemClickListener(this, panel));
        panel.addView(popupView);
    }

    /**
     * Text comes from pendingText first, which is cleared, and otherwise from the input box. Type
     * 1 with no text shows a toast; any other type with no text returns quietly unless it is 2 or
     * 3. The message is stored before it is listed, so if the insert throws or returns a negative
     * id, nothing is added or sent.
     */
    final void sendMessage(String mediaUrl, String thumbnailUrl, int messageType, int duration, String itemId) {
        String content = pendingText;
        pendingText = "";
        // The bottom panel is hidden even when the method returns early further down.
        panelContainer.setVisibility(View.GONE);
        long currentTime = System.currentTimeMillis() / 1000;
        if (TextUtils.isEmpty(content))
            content = messageInput.getText().toString();
        if (messageType == 1 && TextUtils.isEmpty(content)) {
            Utils.showToast(this, R.string.send_empty);
        } else {
            if ((content == null || content.equals("")) && messageType != 2 && messageType != 3) {
                return;
            }
            // Sequence continues from the last listed message: if the last has sequence 41, the
            // new one gets 42; an empty list starts at 0.
            long sequence = 0;
            if (!(messages == null || messages.size() == 0)) {
                sequence = ((ChatMessage) messages.get(messages.size() - 1)).getSequence() + 1;
            }
            ChatMessage message = new ChatMessage(currentUserId, familyId, content, messageType, currentTime, currentUserId, thumbnailUrl, 0.0, 0.0, currentUserName, duration, mediaUrl, userIcon, sequence);
            message.setStatus(2);
            long insertedMessageId = -1;
            try {
                // The database row id becomes the message id, so later lookups such as
                // removeMessageById match against the string form of this number.
                insertedMessageId = chatDatabase.insertMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (insertedMessageId >= 0) {
                message.setMessageId(insertedMessageId + "");
            } else {
                return;
            }
            content = MessageSerializer.serialize(message);
            messages.add(message);
            // The scheduler key is familyId plus 1000, so family 7 is queued under 1007.
            MessageSendScheduler.getInstance(getApplicationContext()).submitTask(familyId + 1000, insertedMessageId, content, chatDatabase);
            messageAdapter.setMessages(messages);
            // Selecting count minus one scrolls the list so the newest message is in view.
            messageList.setSelection(messageList.getCount() - 1);
            messageInput.setText("");
        }
    }

    private void bindInputWatcher() {
        messageInput.addTextChangedListener(new InputWatcher(this));
    }

    final void showEmojiPanel(LinearLayout container) {
        emojiPanelShown = true;
        // Four pages of 28 emoji take items 0–27, 28–55, 56–83 and 84–111 of the list, so the list
        // must hold at least 112 entries or subList throws.
        List emojiList1 = Utils.getEmojiList(this, false).subList(0, 28);
        List emojiList2 = Utils.getEmojiList(this, false).subList(28, 28 * 2);
        List emojiList3 = Utils.getEmojiList(this, false).subList(28 * 2, 28 * 3);
        List emojiList4 = Utils.getEmojiList(this, false).subList(28 * 3, 28 * 4);
        RelativeLayout emojiPanel = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.keyboard_emoji_root, null);
        ViewPager emojiPager = (ViewPager) emojiPanel.findViewById(R.id.emoji_viewpager);
        GridView emojiGrid1 = (GridView) LayoutInflater.from(this).inflate(R.layout.keyboard_emoji1, null);
        GridView emojiGrid2 = (GridView) LayoutInflater.from(this).inflate(R.layout.keyboard_emoji2, null);
        GridView emojiGrid3 = (GridView) LayoutInflater.from(this).inflate(R.layout.keyboard_emoji3, null);
        GridView emojiGrid4 = (GridView) LayoutInflater.from(this).inflate(R.layout.keyboard_emoji4, null);
        FaceGridAdapter adapter1 = new FaceGridAdapter(this, emojiList1);
        FaceGridAdapter adapter2 = new FaceGridAdapter(this, emojiList2);
        FaceGridAdapter adapter3 = new FaceGridAdapter(this, emojiList3);
        FaceGridAdapter adapter4 = new FaceGridAdapter(this, emojiList4);
        emojiGrid1.setAdapter(adapter1);
        emojiGrid2.setAdapter(adapter2);
        emojiGrid3.setAdapter(adapter3);
        emojiGrid4.setAdapter(adapter4);
        emojiGrid1.setOnItemClickListener(new FirstEmojiGridListener(this, emojiList1));
        emojiGrid2.setOnItemClickListener(new SecondEmojiGridListener(this, emojiList2));
        emojiGrid3.setOnItemClickListener(new ThirdEmojiGridListener(this, emojiList3));
        emojiGrid4.setOnItemClickListener(new FourthEmojiGridListener(this, emojiList4));
        List<View> emojiPages = new ArrayList<View>();
        emojiPages.add(emojiGrid1);
        emojiPages.add(emojiGrid2);
        emojiPages.add(emojiGrid3);
        emojiPages.add(emojiGrid4);
        // There is one indicator dot per page, and only the first starts with the current-page
        // drawable.
        ImageView[] dots = new ImageView[emojiPages.size()];
        ViewGroup dotContainer = (ViewGroup) emojiPanel.findViewById(R.id.iv_image);
        dotContainer.removeAllViews();
        // Dots are 10 by 10 pixels with a 5-pixel spacer between neighbours and none after the
        // last, so four pages give seven children: dot, spacer, dot, spacer, dot, spacer, dot.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(10, 10);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(5, 10);
        for (int i = 0; i < emojiPages.size(); i++) {
            ImageView dot = new ImageView(this);
            dot.setLayoutParams(dotParams);
            dots[i] = dot;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.dot_cur);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_normal);
            }
            dotContainer.addView(dot);
            if (i != emojiPages.size() - 1) {
                View spacer = new View(this);
                spacer.setLayoutParams(spaceParams);
                dotContainer.addView(spacer);
            }
        }
        emojiPager.setAdapter(new EmojiPagerAdapter(emojiPages));
        // The page-change listener receives the same page list and dot array that were built
        // above.
        emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(emojiPages, dots));
        emojiPager.setCurrentItem(300);
        container.addView(emojiPanel);
    }

    final void startVoiceRecord() {
        // Shows the seconds left followed by a double quote mark before recording starts.
        recordDurationText.setText(recordSecondsLeft + "\"");
        // The limit is passed in milliseconds, so the default of 60 seconds becomes 60000. The
        // finish and timeout listeners each receive this activity.
        recorder.startRecordingTo(new RecordFinishListener(this), null, recordMaxSeconds * 1000, new RecordTimeoutListener(this), true);
    }

    final void openMyFamily() {
        Intent intent = new Intent(getApplicationContext(), MyFamilyActivity.class);
        intent.putExtra("family_id", familyId);
        startActivity(intent);
    }

    /**
     * Removes only the first message whose id matches and then refreshes the adapter; an unknown
     * id changes nothing.
     */
    public void removeMessageById(String messageId) {
        for (int i = 0; i < messages.size(); i++) {
            if (((ChatMessage) messages.get(i)).getMessageId().equals(messageId)) {
                messages.remove(i);
                messageAdapter.setMessages(messages);
                break;
            }
        }
    }

    private static String chatVocDurationMinKey = "chat_voc_duration_min";
    private static String chatVocDurationMaxKey = "chat_voc_duration_max";
    /**
     * Stays 0 unless onCreate finds a "family_id" extra. It is used for loading messages, for
     * opening MyFamilyActivity and for the scheduler key.
     */
    int familyId = 0;
    private DiscussReceiver receiver;
    ChatDatabase chatDatabase;
    private ConfigManager configStore;
    /**
     * The list that init loads is handed to MessageAdapter and later appended to or trimmed, with
     * setMessages called after each change.
     */
    List messages = new ArrayList();
    private Button backButton;
    TextView titleText;
    ListView messageList;
    MessageAdapter messageAdapter;
    private File imageFile;
    private ImageView cameraIcon;
    private ImageView fileIcon;
    Button emojiButton;
    EditText messageInput;
    Button sendButton;
    LinearLayout sidePanel, panelContainer;
    Button toggleButton, voiceButton;
    private ImageView emojiIcon;
    private ImageView imageIcon;
    ImageView recordIcon;
    TextView recordDurationText;
    VoiceRecorder recorder;
    float touchDownY;
    boolean scrollToBottom = true;
    StringBuffer textBuffer;
    String familyName = "";
    private RelativeLayout popupView;
    boolean inputEnabled = true;
    List menuItems = new ArrayList();
    private int messageType = 1;
    private String pendingText = "";
    VoiceRecorder voicePlayer;
    private String currentUserName, userIcon;
    private int currentUserId;
    InputMethodManager inputMethodManager;
    Handler handler = new DiscussHandler(this);
    LoginResultInfo currentUser;
    /**
     * recordMaxSeconds comes from config in onCreate; recordSecondsLeft starts equal to it, and
     * countDown lowers it.
     */
    int recordMaxSeconds, recordSecondsLeft, voiceDuration;
    boolean emojiPanelShown;
    long lastSendTime, lastReceiveTime;
    private android.view.View.OnClickListener clickListener = new DiscussClickListener(this);

    /**
     * Must run after onCreate has set chatDatabase and currentUser. loadMessages uses
     * currentUserId, which stays 0 when no user is stored.
     */
    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setSelected(true);
        // When the XMPP session is not logged in, the title shows a fixed status string instead of
        // the family name.
        if (XmppManager.getInstance().isLoggedIn())
            titleText.setText(familyName);
        else
            titleText.setText("未连接");
        backButton.setOnClickListener(clickListener);
        emojiButton = (Button) findViewById(R.id.emoji_button);
        messageInput = (EditText) findViewById(R.id.message_input);
        messageInput.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.send_button);
        emojiButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        recorder = new VoiceRecorder(this);
        inputMethodManager = (InputMethodManager) messageInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        sidePanel = (LinearLayout) findViewById(R.id.left_panel);
        // The side panel gets half the display width, for example 540 pixels on a screen 1080
        // pixels wide.
        sidePanel.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        sidePanel.setVisibility(View.GONE);
        panelContainer = (LinearLayout) findViewById(R.id.bottom_panel);
        panelContainer.setVisibility(View.GONE);
        toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(clickListener);
        emojiIcon = (ImageView) findViewById(R.id.emoji_icon);
        emojiIcon.setOnClickListener(clickListener);
        imageIcon = (ImageView) findViewById(R.id.image_icon);
        imageIcon.setOnClickListener(clickListener);
        cameraIcon = (ImageView) findViewById(R.id.camera_icon);
        cameraIcon.setOnClickListener(clickListener);
        fileIcon = (ImageView) findViewById(R.id.file_icon);
        fileIcon.setOnClickListener(clickListener);
        voiceButton = (Button) findViewById(R.id.voice_button);
        recordIcon = (ImageView) findViewById(R.id.record_icon);
        recordDurationText = (TextView) findViewById(R.id.duration_text);
        voiceButton.setOnTouchListener(new VoiceTouchListener(this));
        bindInputWatcher();
        // loadMessages replaces the initial empty list, so the adapter built below works on the
        // stored history.
        messages = chatDatabase.loadMessages(familyId, currentUserId);
        messageList = (ListView) findViewById(R.id.message_list);
        messageAdapter = new MessageAdapter(this, messages);
        messageList.setAdapter(messageAdapter);
        // Selecting the last position opens the list at its newest message.
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 111 delivers a content URI whose file is compressed before upload; a null
        // URI shows an error toast instead.
        if (resultCode == RESULT_OK && requestCode == 111) {
            Uri fileUri = data.getData();
            if (fileUri == null) {
                Utils.showToast(getApplicationContext(), R.string.chat_default_image_error);
                return;
            }
            imageFile = FileUtils.compressImage(this, PhotoUtils.getPathFromUri(fileUri, this), -1);
            sendImage(1, imageFile.getAbsolutePath(), 0);
        }
        // Any exception while compressing the camera file stops the send and shows an error toast.
        if (resultCode == RESULT_OK && requestCode == 22) {
            try {
                sendImage(1, FileUtils.compressImage(this,
                        new File(Environment.getExternalStorageDirectory(), "temp").getAbsolutePath(), -1)
                        .getAbsolutePath(), 0);
            } catch (Exception e) {
                Utils.showToast(getApplicationContext(), R.string.chat_default_image_error);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The "content" extra is read as text for copying and resending, and the "id" extra names
        // the message to delete.
        final String messageId = item.getIntent().getExtras().getCharSequence("content").toString();
        final String content = item.getIntent().getExtras().getString("id");
        ClipboardManager clipboardManager;
        switch (item.getItemId()) {
            // Item 0 copies the text, and item 1 deletes the message by id from both the database
            // and the list. Item 2 stores the text in pendingText, which sendMessage prefers over
            // the input box, then simulates a tap on the send button.
            case 0:
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(messageId);
                break;
            case 1:
                chatDatabase.deleteMessage(content);
                removeMessageById(content);
                break;
            case 2:
                pendingText = messageId;
                sendButton.performClick();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_discuss);
        Bundle params = getIntent().getExtras();
        // Each extra is read only if present, so a missing one keeps the field default of 0 or the
        // empty string.
        if (params != null && params.containsKey("family_id")) {
            familyId = params.getInt("family_id");
        }
        if (params != null && params.containsKey("family_name")) {
            familyName = params.getString("family_name");
        }
        currentUser = UserInfoManager.getCurrentUser(this);
        new InitThread(this).start();
        // Without a stored user, currentUserName and userIcon stay null and go into each new
        // ChatMessage as they are.
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
            currentUserName = currentUser.getUserName();
            userIcon = currentUser.getAvatar();
        }
        chatDatabase = new ChatDatabase();
        // The receiver listens for five actions, including the platform's connectivity change; the
        // others are app-specific chat events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.receive_openfireroommsg_success");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
        intentFilter.addAction("com.valsatia.action_openfire_login_success");
        intentFilter.addAction("com.valsatia.action_openfire_connect_close");
        receiver = new DiscussReceiver(this);
        registerReceiver(receiver, intentFilter);
        textBuffer = new StringBuffer();
        voicePlayer = new VoiceRecorder(this);
        configStore = ConfigManager.getInstance();
        configStore.getValue(136, chatVocDurationMinKey);
        String maxDurationStr = configStore.getValue(136, chatVocDurationMaxKey);
        // A missing or empty config value falls back to 60 seconds; any other value must parse as
        // an integer, or onCreate throws.
        if (maxDurationStr == null || "".equals(maxDurationStr)) {
            recordMaxSeconds = 60;
        } else {
            recordMaxSeconds = Integer.parseInt(maxDurationStr);
        }
        recordSecondsLeft = recordMaxSeconds;
        // init runs last because it needs chatDatabase, currentUserId and the recording limits set
        // above.
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate and lets the adapter release its resources
        // before the activity goes away.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        super.onDestroy();
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    public void refresh(Object... obj) {
        // Progress is dismissed for every reply, but TaskManager.unregister runs only when the
        // result map is non-null.
        Utils.dismissProgress(this);
        int action = (Integer) obj[0];
        HashMap<String, Object> hashMap = (HashMap<String, Object>) obj[1];
        if (hashMap != null) {
            int resultCode = (Integer) hashMap.get(NetKeys.RESULT_CODE);
            String resultMessage = (String) hashMap.get(NetKeys.RESULT_MESSAGE);
            switch (action) {
                case 10117:
                    if (resultCode == 0) {
                        PhotoInfo media = (PhotoInfo) hashMap.get("smsMedia");
                        // The messageType field is overwritten with the uploaded media type. Media
                        // type 1 is sent as chat type 2 with its URL and thumbnail; media type 2
                        // is sent as chat type 3.
                        messageType = media.getMediaType();
                        if (messageType == 1) {
                            String imageUrl = media.getUrl();
                            String thumbUrl = media.getThumbUrl();
                            // Before sending, both panels close, the toggle gets the keyboard
                            // background and the soft keyboard is hidden, returning the chat to
                            // plain input mode.
                            panelContainer.removeAllViews();
                            inputEnabled = true;
                            toggleButton.setBackgroundResource(R.drawable.keyboard_background);
                            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            panelContainer.setVisibility(View.GONE);
                            sidePanel.setVisibility(View.GONE);
                            sendMessage(imageUrl, thumbUrl, 2, 0, "");
                        } else if (messageType == 2) {
                            // For voice, the thumbnail URL serves as both the media and the
                            // thumbnail link, and voiceDuration supplies the clip length.
                            String voiceUrl = media.getThumbUrl();
                            panelContainer.removeAllViews();
                            inputEnabled = true;
                            toggleButton.setBackgroundResource(R.drawable.keyboard_background);
                            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            panelContainer.setVisibility(View.GONE);
                            sidePanel.setVisibility(View.GONE);
                            sendMessage(voiceUrl, voiceUrl, 3, voiceDuration, "");
                        }
                    } else {
                        Utils.showToast(this, resultMessage);
                    }
                    break;
            }
            TaskManager.unregister(this);
        }
    }

}
