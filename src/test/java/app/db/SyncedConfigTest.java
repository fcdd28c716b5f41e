/*
 * Drives the AppConfig singleton through three flows. VIP rules limit how many distinct peers a
 * user reaches, checked against recorded actions. Quick replies are looked up by several keys,
 * with a later save winning. Guide messages are capped and counted until answered.
 */
package app.db;

import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipRuleInfo;
import com.sjbase.SJBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the sync reply hands down (VIP rules, system resources, guides) is kept and read back as
 * the chat, photo and guide screens ask for it; the used permissions go back with the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SJBaseApplication.class)
public class SyncedConfigTest {

    @Test
    public void aRuleLimitsHowManyPeersAUserMayReach() {
        AppConfig config = AppConfig.getInstance();
        // Rule "4" allows 2 peers.
        config.saveVipRules(Collections.singletonList(new VipRuleInfo("4", 2)));
        config.recordAction(1, 10, "4");
        config.recordAction(1, 11, "4");
        // A repeat to peer 11 does not count as a third peer.
        config.recordAction(1, 11, "4");

        // Peer 12 would be the third distinct peer, over the limit of 2; peer 10 is already
        // reached, so it passes.
        assertFalse(config.checkPermission("4", 1, 12));
        assertTrue(config.checkPermission("4", 1, 10));
        // User 2 has no records, and rule "5" has no saved limit, so both pass.
        assertTrue(config.checkPermission("4", 2, 12));
        assertTrue(config.checkPermission("5", 1, 12));
        assertEquals(2, config.getVipLimitList(1).size());
        assertEquals(2, config.getVipLimitList(1).get(1).getNum());

        // Clearing the records lets peer 12 through again.
        config.clear();
        assertTrue(config.checkPermission("4", 1, 12));
    }

    @Test
    public void resourcesAreFoundByTypeSubtypeGenderAndKey() {
        AppConfig config = AppConfig.getInstance();
        config.saveQuickReplies(Arrays.asList(
                new QuickReply(1, 116, 1, 2, "0", "open VIP to chat with him"),
                new QuickReply(2, 116, 2, 2, "0", "open VIP to chat with her"),
                new QuickReply(3, 137, 0, 0, "find_friend_num", "5")));
        // getValue returns the later save's "6".
        config.saveQuickReplies(Collections.singletonList(new QuickReply(4, 137, 0, 0, "find_friend_num", "6")));

        assertEquals("open VIP to chat with her", config.getPermissionMessage(116, 2, 2, "0"));
        assertEquals("6", config.getValue(137, "find_friend_num"));
        // This key differs from the first entry only in its third number, so nothing matches and
        // the result is an empty string, not null.
        assertEquals("", config.getConfigValue(116, 1, 1, "0"));
    }

    @Test
    public void guidesCountUntilAnsweredAndOnlyTheNewestAreKept() {
        AppConfig config = AppConfig.getInstance();
        for (String foxid : new String[]{"7", "8", "9"}) {
            GuideMessageInfo guide = new GuideMessageInfo();
            guide.setFoxid(foxid);
            // The cap of 2 drops the oldest, leaving 2 counted.
            config.saveGuideMessage(3, guide, 2);
        }
        assertEquals(2, config.getUpdateCount(3));

        // Answering "9" leaves 1 counted; getFoxId reads it back as the number 9, and type 4 has
        // none, so it gives 0.
        config.addFoxId("9", 3);
        assertEquals(1, config.getUpdateCount(3));
        assertEquals(9, config.getFoxId(3));
        assertEquals(0, config.getFoxId(4));
    }
}
