package app.telrafen;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.show.overlay.MessageCenter;

import static org.junit.Assert.assertEquals;

/**
 * A room panel that registers through ObserverRegistry is refreshed when the room changes
 * (MessageCenter.clear) and ended, once, when the room fragment ends (MessageCenter.release).
 */
public class RoomPanelLifecycleTest {

    @Test
    public void roomChangeRefreshesAndRoomEndEndsRegisteredPanels() {
        final List<String> calls = new ArrayList<>();
        ObserverRegistry.register(new Lifecycle2() {
            @Override
            public void refresh() {
                calls.add("refresh");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });

        MessageCenter.getInstance().clear();
        MessageCenter.getInstance().release();
        MessageCenter.getInstance().release();

        List<String> expected = new ArrayList<>();
        expected.add("refresh");
        expected.add("destroy");
        assertEquals(expected, calls);
    }
}
