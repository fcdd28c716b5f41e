/*
 * Inflates a set of view binding classes from the application context and checks a few of them in
 * detail. It compares a field's id with a literal id, a field with the view found by that id, the
 * root field with getRoot, and a field's parent with the root. The remaining bindings are only
 * inflated, so for them the test passes as long as inflate does not throw. The last two use
 * overloads that take a parent: one with a null parent and no attaching, one with a new
 * FrameLayout.
 */
package com.valsatia.ui.databinding;

import android.app.Application;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The audio room's dialogs and panels inflate through their bindings: bind finds every field by
 * its id with the field's class (it throws otherwise), and the ids are the ones the code names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRoomDialogBindingsTest {

    @Test
    public void eachBindingInflatesItsLayoutWithEveryField() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

        DialogCylaRaNoticeBinding notice = DialogCylaRaNoticeBinding.inflate(inflater);
        // Ids are compared as literal integers, so these checks hold only while the generated
        // resource ids keep these exact values.
        assertEquals(2131296865, notice.titleText.getId());
        assertSame(notice.listView, notice.getRoot().findViewById(2131299255));

        DialogCylaRaPkCloseConfirmBinding closeConfirm = DialogCylaRaPkCloseConfirmBinding.inflate(inflater);
        // Reads the id from the field itself, so this holds whatever value the id has.
        assertSame(closeConfirm.confirmButton, closeConfirm.getRoot().findViewById(closeConfirm.confirmButton.getId()));

        DialogCylaRaPkSelectTimeBinding selectTime = DialogCylaRaPkSelectTimeBinding.inflate(inflater);
        assertSame(selectTime.rootLayout, selectTime.getRoot());

        DialogNorraLiaEmptyBinding micEmpty = DialogNorraLiaEmptyBinding.inflate(inflater);
        assertSame(micEmpty.slotOne.getParent(), micEmpty.getRoot());

        // From here on, bindings are only inflated; inflating without an exception is the whole
        // check.
        DialogCylaRaRoleOperationBinding.inflate(inflater);
        DialogCylaRaSetBgBinding.inflate(inflater);
        DialogNorraLiaApplyBinding.inflate(inflater);
        ActivityModifyNoticeBinding.inflate(inflater);
        FragmentNewChatPicBinding.inflate(inflater);
        LayoutCylaRaRankListHeaderBinding.inflate(inflater, null, false);
        LayoutCylaRaPkProgressBinding.inflate(inflater, new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
    }
}
