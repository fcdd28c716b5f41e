/*
 * Keeps the list, refresh container and title views of room_pk_regals_dialog_layout as public
 * final fields. The static inflate and bind methods let DataBindingUtil build the implementation
 * subclass, which finds these three views by id and stores them through the protected constructor.
 */
package com.valsatia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsatia.ui.R;

import android.view.View;
import android.widget.ListView;
import com.alsania.view.PullToRefreshAnchorView;
import android.widget.TextView;

/** The views of layout room_pk_regals_dialog_layout, found by their ids. */
public abstract class RoomPkRegalsDialogLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ListView listView;

  /**
   * refreshView and listView are separate fields, so callers can reach the list without going
   * through the refresh container.
   */
  @NonNull
  public final PullToRefreshAnchorView refreshView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments arrive in the slot order 1 to 3 used by the implementation.
   */
  protected RoomPkRegalsDialogLayoutBinding(Object bindingComponent, View root, int localFieldCount,
      ListView listView,
      PullToRefreshAnchorView refreshView,
      TextView tvTitle) {
    super(bindingComponent, root, localFieldCount);
    this.listView = listView;
    this.refreshView = refreshView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static RoomPkRegalsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated tree is added to root.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_dialog_layout, root, attachToRoot);
  }

  @NonNull
  public static RoomPkRegalsDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are ignored at inflation time.
    return DataBindingUtil.inflate(inflater, R.layout.room_pk_regals_dialog_layout, null, false);
  }

  public static RoomPkRegalsDialogLayoutBinding bind(@NonNull View view) {
    // The result is cast to this class, so the view must carry a binding for this layout.
    return DataBindingUtil.bind(view);
  }
}
