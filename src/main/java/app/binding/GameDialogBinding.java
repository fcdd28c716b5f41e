/*
 * Gives typed access to the cocos game dialog layout. inflate loads cocos_game_dialog and hands
 * the root to bind, which looks up the game container frame and the close image by id. bind then
 * keeps both views together with the root, which getRoot returns as a FrameLayout.
 */
package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The room's cocos game dialog (CocosGameDialog): the frame its game web view goes in and its
 * close button.
 */
public final class GameDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout gameContainer;

  @NonNull
  public final ImageView closeButton;

  private GameDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout gameContainer,
      @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.gameContainer = gameContainer;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the returned view is the layout's own root, which
    // bind needs. A given parent still supplies layout params, and attaching happens in the next
    // step.
    View root = inflater.inflate(R.layout.cocos_game_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameDialogBinding bind(@NonNull View rootView) {
    // id holds the id currently being looked up. When a lookup fails and breaks out of the labeled
    // block, the message names the missing view, for example the resource name of cocos_game_close
    // if only the close button is absent.
    int id;
    missingId: {
      id = R.id.cocos_game_container;
      FrameLayout gameContainer = ViewBindings.findChildViewById(rootView, id);
      if (gameContainer == null) {
        break missingId;
      }

      id = R.id.cocos_game_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a FrameLayout, because getRoot returns that type.
      return new GameDialogBinding((FrameLayout) rootView, gameContainer, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
