/*
 * Shows a one-line, tappable PK info text in a room; a tap opens the room of the stored queenId
 * when it is non-zero. show and refresh both resize the container and then set the text and id.
 * Resizing posts a RoomUiEvent with true, and hide and clear post it with false, so other room
 * layout can react. The height and top margin are computed once, in the constructor.
 */
package pk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatia.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import event.RoomUiEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 吻王pk信息展示
 */
public class KissQueenPkView {
    public RelativeLayout layout;//显示项的容器
    public TelraFenActivity activity;//所属Activity
    public RelativeLayout outerLayout;//包含PK信息的布局
    public TextView textView;
    /**
     * 0 means there is no room to open; clear sets it so that taps do nothing.
     */
    public int queenId;
    public int layoutHeight;
    public int layoutTopMargin;

    public KissQueenPkView(TelraFenActivity activity, RelativeLayout showPkInfoContainer, RelativeLayout pkInfoContainer) {
        this.outerLayout = pkInfoContainer;
        this.activity = activity;
        View.inflate(activity, R.layout.show_pk_running_info_layout, showPkInfoContainer);
        layout = showPkInfoContainer;
        textView =  showPkInfoContainer.findViewById(R.id.show_pk_running_info_id_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (queenId != 0) {
                    RoomEntry.openPullStreamWithContext(activity, queenId, null,RoomEntry.EntrySource.PK_KISS_QUEEN.getCode());
                }
            }
        });

        // The height is the shared PK height plus one dimension; the top margin is capped so the
        // box ends above the bottom bar, for example screen 2000, bar 150 and height 500 allow at
        // most 1350.
        layoutHeight = (int) (Utils.getPkLayoutHeight() + activity.getResources().getDimension(R.dimen.df_14));
        layoutTopMargin = Math.min(Utils.getPkLayoutTopMargin(), Utils.getScreenHeight() - Utils.getBottomBarHeight() - layoutHeight);
    }

    /**
     * Unlike clear, hide keeps queenId and the text, so a tap target set earlier stays in place.
     */
    public void hide() {
        textView.setVisibility(View.GONE);
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", false));
    }

    public void show(int queenId, String content) {
        adjustLayout();
        updateView(queenId, content);
    }

    public final void updateView(int queenId, String content) {
        textView.setVisibility(View.VISIBLE);
        this.queenId = queenId;
        textView.setText(content);
    }

    public void clear() {
        // updateView makes the text visible, so it is hidden again after the reset.
        updateView(0, "");
        textView.setVisibility(View.GONE);
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", false));
    }

    public void release() {
    }

    public void refresh(int queenId, String content) {
        adjustLayout();
        updateView(queenId, content);
    }

    public final void adjustLayout() {
        ViewGroup.MarginLayoutParams pkLayoutParams = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
        pkLayoutParams.height = layoutHeight;
        pkLayoutParams.topMargin = layoutTopMargin;
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_CHUN_HUANG_PK", true));
    }
}
