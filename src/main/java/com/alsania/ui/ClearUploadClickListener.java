package com.alsania.ui;

import android.view.View;

import com.alsania.model.MediaInfo2;
import com.alsania.view.BottomDialog;
import com.valsatia.ui.R;

/**
 * The upload list's clear menu: all items, or the finished ones (any state but 3 and 4, which
 * are still being sent), each deleted as a row's delete button does; any button closes the menu.
 */
class ClearUploadClickListener implements View.OnClickListener {
    private final MediaUploadManage screen;
    private final BottomDialog dialog;

    ClearUploadClickListener(MediaUploadManage screen, BottomDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.show_photo_album || id == R.id.show_photo_camera) {
            boolean all = id == R.id.show_photo_album;
            for (int i = screen.uploadList.size() - 1; i >= 0; i--) {
                int status = ((MediaInfo2) screen.uploadList.get(i)).getStatus();
                if (all || (status != 3 && status != 4)) {
                    screen.deleteItem(i);
                }
            }
        }
        dialog.dismiss();
    }
}
