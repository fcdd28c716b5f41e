/*
 * Shows a clickable label that opens the target's room, placed in a parent layout whose height and
 * top margin are set here. Every show, update or clear also posts a RoomUiEvent over EventBus with
 * true or false, so other parts of the room UI can react. Sizes are worked out once in the
 * constructor.
 */
package app.pk;

import event.RoomUiEvent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import event.ViewEvent;

class PkKissQueenView {

    private int targetUid;
    private TextView label;
    RelativeLayout relatingLayout;
    private int topOffset, layoutHeight;
    TelraFenActivity activity;
    private RelativeLayout parentLayout;

    PkKissQueenView(TelraFenActivity activity, RelativeLayout parentLayout, RelativeLayout relatingLayout) {
        this.relatingLayout = relatingLayout;
        this.activity = activity;
        View.inflate(activity, R.layout.view_kiss_queen_pk_layout, parentLayout);
        this.parentLayout = parentLayout;
        label = parentLayout.findViewById(R.id.label);
        // A zero targetUid, as set by reset, makes clicks do nothing.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(targetUid != 0){
                    RoomEnterHelper.enterRoomWithContext(activity, targetUid, null, RoomEnterHelper.RoomEntrySource.PK_KISS_QUEEN.getCode());
                }
            }
        });
        // Height is the default bar width plus the memo height dimension. The top offset is capped
        // so the layout ends above the bottom of the screen, e.g. screen 2000, status bar 60 and
        // height 400 cap the offset at 1540, even if the scaled size is 1600.
        layoutHeight = (int) (Utils.getDefaultBarWidth() + activity.getResources().getDimension(R.dimen.live_memo_height));
        topOffset = Math.min(Utils.getCachedScaledSize(), Utils.getScreenHeight() - Utils.getStatusBarHeight() - layoutHeight);
    }

    private void setLabel(int uid, String str) {
        label.setVisibility(View.VISIBLE);
        targetUid = uid;
        label.setText(str);
    }

    /**
     * Posts true each time so listeners know the layout is in use.
     */
    private void applyLayoutParams() {
        ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
        linearLayoutParams.height = layoutHeight;
        linearLayoutParams.topMargin = topOffset;
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.TRUE));
    }

    public void hideLayout() {
        label.setVisibility(View.GONE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.FALSE));
    }

    void showTarget(int uid, String str) {
        applyLayoutParams();
        setLabel(uid, str);
    }

    /**
     * Clearing uid to zero also disables the click handler, not just the label's visibility.
     */
    void reset() {
        setLabel(0, "");
        label.setVisibility(View.GONE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", Boolean.FALSE));
    }

    void updateTarget(int uid, String str) {
        applyLayoutParams();
        setLabel(uid, str);
    }

    void release() {
    }
}
