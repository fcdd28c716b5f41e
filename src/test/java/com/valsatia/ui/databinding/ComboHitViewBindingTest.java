package com.valsatia.ui.databinding;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.valsatia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/**
 * The gift panel's combo button: its layout binds the two Lottie views, the ripple and flower
 * layers, the digits row and the button at the ids the binding maps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComboHitViewBindingTest {

    @Test
    public void layoutBindsTheCombosViews() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.combo_hit_view, null, false);
        ComboHitViewBindingImpl binding = new ComboHitViewBindingImpl(null, root);

        assertSame(root, binding.getRoot());
        assertEquals(2131296734, binding.lottieFirst.getId());
        assertEquals(2131296735, binding.lottieSecond.getId());
        assertEquals(2131296736, binding.relativeFirst.getId());
        assertEquals(2131296738, binding.relativeSecond.getId());
        assertEquals(2131296739, binding.linearContainer.getId());
        assertEquals(2131296737, binding.dividerView.getId());
        assertNotSame(binding.relativeFirst, binding.relativeSecond);
    }
}
