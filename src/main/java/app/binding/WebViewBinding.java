package app.binding;

import com.valsatia.ui.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alsania.view.X5WebView;

/**
 * Generated ViewBinding for @layout/webview.
 *
 * Implement {@link ViewBinding}，Both `inflate(LayoutInflater)` and `bind(View)` are provided.。
 */
public final class WebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final X5WebView webView;

  /**
   * Private: instances come only from inflate, inflateAndAttach or bind.
   */
  private WebViewBinding(@NonNull ConstraintLayout rootLayout, @NonNull X5WebView webView) {
    this.rootLayout = rootLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Create a new WebViewBinding instance and inflate the layout.。
   *
   * @param inflater The inflater used to inflate the layout。
   */
  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * Create a new WebViewBinding instance and inflate the layout.。
   *
   * @param inflater The inflater used to inflate the layout。
   * @param parent The parent layout for the generated view to attach。
   * @param attachToParent If true, the generated view will be attached to the parent。
   */
  @NonNull
  public static WebViewBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent still supplies layout params. Attaching is a
    // separate addView, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Create a new WebViewBinding instance using an existing inflated view hierarchy.。
   *
   * @param rootView Root view that has been inflated from `R.layout.webview`。
   */
  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break reports the id assigned last as the missing view.
    missingId: {
      id = R.id.webView;
      X5WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws.
      return new WebViewBinding((ConstraintLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name instead of returning a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
