package target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that hands the loaded resource to onResourceLoaded; a cleared load needs no work.
 */
public abstract class LoadTarget<T> extends CustomTarget<T> {
    public abstract void onResourceLoaded(@NonNull T resource, @Nullable Transition<? super T> transition);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceLoaded(resource, transition);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
