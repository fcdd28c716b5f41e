/*
 * Base binding exposing two SearchRecommendationView instances as public final fields. Subclasses
 * pass both views, already located, to the constructor, and the root and local field count go
 * straight to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.alsania.show.view.SearchRecommendationView;

public abstract class SearchRecommendationBinding extends ViewDataBinding {
    @NonNull
    public final SearchRecommendationView firstSearchView;
    @NonNull
    public final SearchRecommendationView secondSearchView;

    protected SearchRecommendationBinding(Object _bindingComponent, View _root, int _localFieldCount, SearchRecommendationView firstSearchView,
        SearchRecommendationView secondSearchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSearchView = firstSearchView;
        this.secondSearchView = secondSearchView;
    }
}
