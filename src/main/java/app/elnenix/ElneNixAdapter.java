/*
 * Backs a ranking list in which the first bean fills a header view and every later bean fills a
 * data-bound row. Each row shows the rank, nickname, contribution, avatar, a level badge and an
 * animated avatar frame. Two view types keep the list from recycling a header as a row or a row as
 * a header.
 */
package app.elnenix;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomElneNixDialogItemBinding;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.pk.view.PkRegalsDialogHeader;
import com.alsania.utils.Utils;

import java.util.List;

import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.util2.DensityUtils;
import app.util2.LottieViewHelper;

public class ElneNixAdapter extends BaseAdapter {

    public List<ElneNixDialogBean> beans;
    public Context context;

    public ElneNixAdapter(@NonNull Context context, @NonNull List<ElneNixDialogBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which returns only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // Counts the header bean too; the list must not be null, as its parameter annotation
        // requires.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            PkRegalsDialogHeader header;
            if (null == convertView) {
                header = new PkRegalsDialogHeader(context);
                convertView = header;
            } else {
                // A recycled view of type 0 can only be a header, so this cast holds.
                header = (PkRegalsDialogHeader) convertView;
            }
            ElneNixDialogBean headerBean = beans.get(position);
            header.setData(headerBean);
            return header;
        }
        RoomElneNixDialogItemBinding binding;
        if (null == convertView) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_dialog_item, null, false);
        } else {
            // Recovers the binding stored on the recycled row root, so a row is inflated only
            // once.
            binding = DataBindingUtil.getBinding(convertView);
        }
        View item = convertView != null ? convertView : binding.getRoot();
        bindItem(binding, beans.get(position), item, position);
        return item;
    }

    public void bindItem(RoomElneNixDialogItemBinding binding, ElneNixDialogBean bean, View item, int position) {
        // The rank is position + 1, so the first row after the header, at position 1, shows "2".
        binding.tvRank.setText("" + (position + 1));
        binding.tvNickname.setText(bean.getNickname());
        binding.tvContribute.setText(bean.getContribute() + "贡献值");
        ImageLoader2.loadImage(bean.getAvatar(), binding.ivAvatar);
        // The level badge URL comes from the bean's credit level and is loaded at a size of 13 dp.
        ImageLoader2.loadImageWithSize(Utils.getImageUrl(ResourceConfig.getUserGradeHighlightImage(bean.getCreditLevel())), DensityUtils.dp2px(13.0F), binding.ivLevel);
        bindAvatarFrame(binding.lavAvatarFrame, bean.getAvatarFrame());
    }

    public final void bindAvatarFrame(LottieAnimationView avatarFrameIv, String url) {
        // Stops any animation left on a recycled row before a new frame is loaded.
        if (avatarFrameIv.isAnimating()) {
            avatarFrameIv.cancelAnimation();
        }
        if (TextUtils.isEmpty(url)) {
            // An empty URL hides the frame; a non-empty one starts a looping animation from that
            // URL.
            avatarFrameIv.setVisibility(View.GONE);
        } else {
            LottieViewHelper.loadAnimationFromUrlLooping(avatarFrameIv, url);
        }
    }
}
