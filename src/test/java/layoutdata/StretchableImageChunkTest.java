/*
 * Builds nine-patch chunk bytes by hand, parses them with SplitLayout.fromBytes and checks the
 * parsed stretch pairs, color id and padding, a round trip through toBytes, and the two ways a
 * chunk is refused. The chunk helper fixes the padding at 3, 4, 5 and 6, so each test varies only
 * the flag byte, the two counts and the trailing ints.
 */
package layoutdata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The room effect view stretches its images by the nine-patch chunk that comes with them: the chunk
 * gives the stretch regions and the padding, and a chunk that is not valid is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StretchableImageChunkTest {

    /**
     * Writes a 32-byte header in native byte order: the flag, the x count, the y count and a color
     * count of 1, then two zero ints, four padding ints and one more zero int, and after that the
     * values in order. With seven values the array is 60 bytes.
     */
    private static byte[] chunk(int flag, int xCount, int yCount, int[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(32 + values.length * 4).order(ByteOrder.nativeOrder());
        buffer.put((byte) flag).put((byte) xCount).put((byte) yCount).put((byte) 1);
        buffer.putInt(0).putInt(0);
        buffer.putInt(3).putInt(4).putInt(5).putInt(6);
        buffer.putInt(0);
        for (int v : values) {
            buffer.putInt(v);
        }
        return buffer.array();
    }

    @Test
    public void theChunkGivesStretchRegionsAndPadding() {
        // The counts split the seven values: the four x values 10, 20, 30, 40 make the pairs
        // (10,20) and (30,40), the y values 7 and 9 make one pair, and the last value, 1, is the
        // only color id.
        SplitLayout layout = SplitLayout.fromBytes(chunk(1, 4, 2, new int[]{10, 20, 30, 40, 7, 9, 1}));

        assertEquals(2, layout.xDivs.size());
        assertEquals(30, layout.xDivs.get(1).first);
        assertEquals(40, layout.xDivs.get(1).second);
        assertEquals(9, layout.yDivs.get(0).second);
        assertEquals(1, layout.ids[0]);
        // The first padding int, 3, lands in left and the fourth, 6, lands in bottom.
        assertEquals(3, layout.margins.left);
        assertEquals(6, layout.margins.bottom);
        // Writing the layout back to bytes and parsing it again keeps both x pairs.
        assertEquals(layout.xDivs.size(), SplitLayout.fromBytes(layout.toBytes()).xDivs.size());
    }

    @Test
    public void aChunkMarkedNotValidOrWithAnOddCountIsRefused() {
        try {
            SplitLayout.fromBytes(chunk(0, 4, 2, new int[]{10, 20, 30, 40, 7, 9, 1}));
            fail("a chunk whose first byte is 0 is not valid");
        } catch (WindowFocusState expected) {
        }
        try {
            // An x count of 3 cannot split into pairs, so this chunk is refused for its count even
            // though its flag is 1.
            SplitLayout.fromBytes(chunk(1, 3, 2, new int[]{10, 20, 30, 7, 9, 1}));
            fail("stretch regions come in pairs");
        } catch (DivCountException expected) {
        }
    }
}
