/*
 * A vertical, horizontally centred layout that inflates one empty-state view, whose visibility
 * follows openWallEntrance. Each attach to a window reports a view event. Each click on that view
 * reports a click, posts a PULL_UP_GIFT event on the default EventBus, then calls the listener set
 * via setOnSendGiftBtnClickListener, if any.
 */
package app.gift;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.PkRegalsDialogEmptyViewBinding;

import app.common.VisibilityUtils;

import game.GameEvent;

import app.room.track.PkTrack;

public class SendGiftView extends LinearLayout {

    public int roomId;
    public int giftType;
    public int giftCount;
    public View.OnClickListener sendGiftClickListener;
    public PkRegalsDialogEmptyViewBinding binding;

    public SendGiftView(Context context, boolean openWallEntrance, int roomId, int giftType, int giftCount) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.giftType = giftType;
        this.giftCount = giftCount;
        this.roomId = roomId;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Attaching to this layout makes the inflated root a child of the view itself.
        binding = DataBindingUtil.inflate(mInflater, R.layout.pk_regals_dialog_empty_view, this, true);

        binding.emptyView.setVisibility(VisibilityUtils.toVisibility(openWallEntrance));
        binding.emptyView.setOnClickListener(v -> onGiftButtonClick(v));
    }

    private void onGiftButtonClick(View v) {
        PkTrack.reportPkSupportClick(giftCount, roomId, giftType);
        EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT));
        if (sendGiftClickListener != null) {
            sendGiftClickListener.onClick(v);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PkTrack.reportPkSupportView(giftCount, roomId, giftType);
    }

    public void setOnSendGiftBtnClickListener(View.OnClickListener sendGiftClickListener) {
        this.sendGiftClickListener = sendGiftClickListener;
    }
}
