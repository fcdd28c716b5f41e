/*
 * Fills the same popup item layout as GiftTplAdapter with users, each item showing only the user's
 * nickname and nothing else from UserBean.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.valsatia.ui.databinding.ShowGiftPopupItemBinding;
import com.alsania.show.bean.UserBean;

import java.util.List;

import app.base.BindingAdapter;

/**
 * 
 * 用户信息Adapter
 *
 */
public class UserGiftAdapter extends BindingAdapter<UserBean, ShowGiftPopupItemBinding> {

    public UserGiftAdapter(@NonNull Context context, int layoutId, @NonNull List<UserBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onBindItem(ShowGiftPopupItemBinding binding, UserBean bean, View view, int position) {
        binding.itemText.setText(bean.getNickname());
    }
}
