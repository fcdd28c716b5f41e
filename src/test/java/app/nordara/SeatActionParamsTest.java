/*
 * Checks that each seat action factory's toParams gives a map with all six keys, where the fields
 * an action does not use hold -1 or an empty string; map equality ignores key order, so only the
 * keys and their values are compared.
 */
package app.nordara;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** What a seat action sends to v2/yrooms/audio/seat/action: all six keys, unset ones as -1 or "". */
public class SeatActionParamsTest {

    /**
     * Builds the expected map with the ints boxed as Integer, so a toParams that put a Long or a
     * String for any of them would not compare equal.
     */
    private static Map<String, Object> params(int roomId, int seatNum, int actionType, int targetUid,
                                              String applyId, String inviteId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("seatNum", seatNum);
        map.put("actionType", actionType);
        map.put("targetUid", targetUid);
        map.put("applyId", applyId);
        map.put("inviteId", inviteId);
        return map;
    }

    @Test
    public void eachActionSendsEveryKeyWithItsOwnFieldsSet() {
        // acceptApply fills seatNum and applyId and leaves targetUid at -1 and inviteId empty,
        // while declineInvite fills only inviteId and leaves seatNum at -1.
        assertEquals(params(7, 2, 4, -1, "a1", ""),
                SeatActionRequest.Companion.acceptApply(7, 2, "a1").toParams());
        assertEquals(params(7, -1, 8, -1, "", "i9"),
                SeatActionRequest.Companion.declineInvite(7, "i9").toParams());
        assertEquals(params(7, 3, 11, 42, "", ""),
                SeatActionRequest.Companion.buildType11(7, 3, 42).toParams());
        // takeSeat is called on the class itself rather than through Companion, so it is also
        // callable from Java as a static member.
        assertEquals(params(7, -1, 10, -1, "", ""), SeatActionRequest.takeSeat(7).toParams());
    }
}
