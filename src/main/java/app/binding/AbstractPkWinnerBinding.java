/*
 * Base binding for a layout of four animation views: left, right, center and a winner view. A
 * subclass such as PkWinnerBindingImpl finds the views and calls this constructor. The constructor
 * forwards binding component, root and local field count to ViewDataBinding and keeps each view in
 * a public final field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.utils.pk.view.PkWinnerMvpLottieView;

public abstract class AbstractPkWinnerBinding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView leftLottie;
    @NonNull
    public final LottieAnimationView rightLottie;
    @NonNull
    public final LottieAnimationView centerLottie;
    @NonNull
    public final PkWinnerMvpLottieView winnerLottie;

    protected AbstractPkWinnerBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView leftLottie, LottieAnimationView rightLottie, LottieAnimationView centerLottie, PkWinnerMvpLottieView winnerLottie) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftLottie = leftLottie;
        this.rightLottie = rightLottie;
        this.centerLottie = centerLottie;
        this.winnerLottie = winnerLottie;
    }
}
