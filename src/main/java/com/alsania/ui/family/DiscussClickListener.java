/*
 * Handles every tappable view of the family discussion screen, chosen by view id. It changes the
 * screen's shared fields (the emoji panel flag and the input mode) and calls the screen's send,
 * emoji-panel and camera methods. Both picture pickers use request 111, so the screen's result
 * handling treats the two the same way.
 */
package com.alsania.ui.family;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alsania.ui.R;

/**
 * The discussion's clicks: back closes, send sends the typed text, the emoji button or icon opens
 * or closes the emoji panel, the input closes it, the toggle switches between typing and holding
 * to talk, the image and file icons pick a picture (request 111) and the camera icon takes one.
 */
class DiscussClickListener implements View.OnClickListener {
    private final FamilyDiscussActivity activity;

    DiscussClickListener(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                activity.finish();
                break;
            case R.id.send_button:
                // Only fixed arguments are passed here; this listener does not read the text to be
                // sent.
                activity.sendMessage("", "", 1, 0, "");
                break;
            case R.id.emoji_button:
            case R.id.emoji_icon:
                // The panel is emptied on both paths, so opening it never stacks a second emoji
                // view.
                activity.panelContainer.removeAllViews();
                if (activity.emojiPanelShown) {
                    activity.emojiPanelShown = false;
                    activity.panelContainer.setVisibility(View.GONE);
                } else {
                    // The keyboard is hidden first so it does not cover the panel being shown.
                    activity.inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.showEmojiPanel(activity.panelContainer);
                    activity.panelContainer.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the input always closes the panel, so the keyboard and the panel are not
            // both on screen.
            case R.id.message_input:
                activity.emojiPanelShown = false;
                activity.panelContainer.removeAllViews();
                activity.panelContainer.setVisibility(View.GONE);
                break;
            case R.id.toggle_button:
                // inputEnabled decides which of the text input and the voice button is visible;
                // after each toggle, exactly one of the two is shown.
                activity.inputEnabled = !activity.inputEnabled;
                activity.messageInput.setVisibility(activity.inputEnabled ? View.VISIBLE : View.GONE);
                activity.voiceButton.setVisibility(activity.inputEnabled ? View.GONE : View.VISIBLE);
                break;
            case R.id.image_icon:
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);
                break;
            case R.id.file_icon:
                activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 111);
                break;
            case R.id.camera_icon:
                activity.openCamera();
                break;
            default:
                break;
        }
    }
}
