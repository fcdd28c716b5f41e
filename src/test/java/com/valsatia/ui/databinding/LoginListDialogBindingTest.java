/*
 * Inflates the login list dialog's layout under Robolectric with a plain Application and wraps the
 * root in the generated binding. It then checks that the binding keeps that exact root and that
 * each field is a view carrying the expected id.
 */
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
import static org.junit.Assert.assertSame;

/**
 * The login list dialog's binding: its layout inflates and each field is the view whose id the
 * dialog's click handler switches on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginListDialogBindingTest {

    @Test
    public void fieldsAreTheViewsTheClickHandlerExpects() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.loginlist_dialog_layout, null, false);
        // The first constructor argument, the binding component, is passed as null. If a field
        // comes back null, its getId call throws, so the test fails at that field rather than at
        // an assertion.
        LoginlistDialogLayoutBindingImpl binding = new LoginlistDialogLayoutBindingImpl(null, root);

        assertSame(root, binding.getRoot());
        assertEquals(2131301135, binding.closeView.getId());
        assertEquals(2131300391, binding.getCodeText.getId());
        assertEquals(2131300511, binding.registerText.getId());
        assertEquals(2131301145, binding.loginButton.getId());
        assertEquals(2131301134, binding.agreeCheck.getId());
        assertEquals(2131301136, binding.qqLoginView.getId());
        assertEquals(2131301137, binding.weiboLoginView.getId());
        assertEquals(2131301138, binding.wechatLoginView.getId());
        assertEquals(2131298916, binding.contentLayout.getId());
        // phoneEdit is checked by identity instead of a fixed id: looking up its own id in the
        // inflated root must give back this same instance, which ties the field to this root.
        assertSame(binding.phoneEdit, root.findViewById(binding.phoneEdit.getId()));
    }
}
