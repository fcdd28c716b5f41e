/*
 * MutableLiveData that records each observer passed to observeForever, so that
 * clearForeverObservers can remove all of them in one call. It then drops the list, and the next
 * observeForever starts a new one.
 */
package app.popup;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

// 记录通过 observeForever 注册的观察者，便于统一移除
public class ForeverLiveData<T> extends MutableLiveData<T> {

     public List<Observer<? super T>> observers;


    public void clearForeverObservers() {
        if (observers != null) {
            for (Observer<? super T> observer : observers) {
                removeObserver(observer);
            }
            observers.clear();
        }
        observers = null;
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(observer);

        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);


    }
}
