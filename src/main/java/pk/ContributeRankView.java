package pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.ImageLoader2;
import app.util2.DensityUtils;

import com.alsania.domain.ElneNixBean;

import java.util.ArrayList;

/**
 * The top contributors of both PK sides under the score bar: the own room's on the left, the
 * opponent's on the right, three avatars a side. A tapped avatar carries its side as its tag and
 * its place under its own id, which the click listener reads.
 */
public class ContributeRankView extends LinearLayout {
    private static final int MAX_PER_SIDE = 3;
    private final LinearLayout leftSide;
    private final LinearLayout rightSide;
    private OnClickListener itemClickListener;

    public ContributeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        leftSide = new LinearLayout(context);
        rightSide = new LinearLayout(context);
        addView(leftSide, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightSide, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    public void showRank(ArrayList<ElneNixBean> selfRank, ArrayList<ElneNixBean> opponentRank) {
        setVisibility(VISIBLE);
        fill(leftSide, selfRank, true);
        fill(rightSide, opponentRank, false);
    }

    public void updateRank(ArrayList<ElneNixBean> selfRank, ArrayList<ElneNixBean> opponentRank) {
        showRank(selfRank, opponentRank);
    }

    /** Show time keeps the lists of the fight that just ended. */
    public void showShowTimeRank(ArrayList<ElneNixBean> selfRank, ArrayList<ElneNixBean> opponentRank) {
        showRank(selfRank, opponentRank);
    }

    public void switchToShowTimeRank(ArrayList<ElneNixBean> selfRank, ArrayList<ElneNixBean> opponentRank) {
        showRank(selfRank, opponentRank);
    }

    /** A null list leaves that side as it was; an empty one clears it. */
    private void fill(LinearLayout side, ArrayList<ElneNixBean> rank, boolean left) {
        if (rank == null) {
            return;
        }
        side.removeAllViews();
        int size = DensityUtils.dp2px(getContext(), 24);
        for (int i = 0; i < rank.size() && i < MAX_PER_SIDE; i++) {
            ImageView avatar = new ImageView(getContext());
            // the PK panel reads the avatar's index by its id: an id of the app's resources
            avatar.setId(com.alsania.ui.R.id.contribute_rank_avatar);
            avatar.setTag(left);
            avatar.setTag(avatar.getId(), i);
            avatar.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                }
            });
            ImageLoader2.loadAvatar(rank.get(i).getAvatar(), avatar);
            side.addView(avatar, new LayoutParams(size, size));
        }
    }

    public void reset() {
        leftSide.removeAllViews();
        rightSide.removeAllViews();
    }
}
