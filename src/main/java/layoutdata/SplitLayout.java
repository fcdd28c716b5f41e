/*
 * Converts a layout description made of x and y division pairs, margins and ids to and from a
 * native-byte-order buffer, and uses that buffer as its Externalizable form. fromBytes and toBytes
 * must keep the same field order.
 */
package layoutdata;

import android.graphics.Rect;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class SplitLayout implements Externalizable
{
    public ArrayList<BytePair> xDivs, yDivs;
    public int[] ids;
    public boolean valid = true;
    public Rect margins = new Rect();

    public static SplitLayout fromBytes(byte[] data) throws DivCountException, WindowFocusState, BufferUnderflowException
    {
        // Layout: a flag byte, then x, y and id count bytes, then two ints skipped on read and
        // written as 0, then margins left, right, top and bottom, then one more skipped int, then
        // the pairs and ids as ints.
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        SplitLayout splitLayout = new SplitLayout();
        // A zero flag throws WindowFocusState before anything else is read.
        splitLayout.valid = buffer.get() != 0;
        if(!splitLayout.valid)
            throw new WindowFocusState();
        // Each count holds twice the number of pairs, so 4 means two pairs of ints, 16 bytes;
        // checkDivCount rejects 0 and odd values.
        byte xDivsCount = buffer.get();
        checkDivCount(xDivsCount);
        byte yDivsCount = buffer.get();
        checkDivCount(yDivsCount);
        int idsCount = buffer.get();

        splitLayout.ids = new int[idsCount];

        buffer.getInt();
        buffer.getInt();

        splitLayout.margins.left = buffer.getInt();
        splitLayout.margins.right = buffer.getInt();
        splitLayout.margins.top = buffer.getInt();
        splitLayout.margins.bottom = buffer.getInt();

        buffer.getInt();

        final int xDivM = xDivsCount >> 1;
        readDivs(xDivM, buffer, splitLayout.xDivs = new ArrayList(xDivM));
        final int yDivM = yDivsCount >> 1;
        readDivs(yDivM, buffer, splitLayout.yDivs = new ArrayList(yDivM));
        for (int i = 0; i < splitLayout.ids.length; i++)
            splitLayout.ids[i] = buffer.getInt();

        return splitLayout;
    }

    public static void checkDivCount(byte divCount) throws DivCountException
    {
        if(divCount == 0 || (divCount & 1) != 0)
            throw new DivCountException("Div count should be aliquot 2 and more then 0, but was: " + divCount);
    }

    public static void readDivs(int count, ByteBuffer buffer, ArrayList<BytePair> dist)
    {
        for (int i = 0; i < count; i++) {
            BytePair d = new BytePair();
            d.first = buffer.getInt();
            d.second = buffer.getInt();
            dist.add(d);
        }
    }

    public byte[] toBytes()
    {
        // The header is 32 bytes (four count bytes plus seven ints), followed by 8 bytes per pair
        // and 4 per id; 2 x pairs, 1 y pair and 3 ids give 32+16+8+12=68.
        ByteBuffer buffer = ByteBuffer.allocate(32 + xDivs.size() * 2 * 4 + yDivs.size() * 2 * 4 + ids.length * 4).order(ByteOrder.nativeOrder());

        // The flag is always written as 1 whatever valid holds, so fromBytes does not throw
        // WindowFocusState on this output.
        buffer.put(Byte.valueOf("1"));
        // The byte cast keeps only the low 8 bits of each count.
        buffer.put((byte) (xDivs.size() * 2));
        buffer.put((byte) (yDivs.size() * 2));
        buffer.put((byte) ids.length);

        buffer.putInt(0);
        buffer.putInt(0);

        // A null margins field is replaced here so that zeros are written.
        if(margins == null)
            margins = new Rect();

        buffer.putInt(margins.left); //margin left
        buffer.putInt(margins.right); //margin right
        buffer.putInt(margins.top); //margin top
        buffer.putInt(margins.bottom); //margin bottom

        buffer.putInt(0);

        for (BytePair div : xDivs) {
            buffer.putInt(div.first);
            buffer.putInt(div.second);
        }
        for (BytePair div : yDivs) {
            buffer.putInt(div.first);
            buffer.putInt(div.second);
        }
        for (int id : ids) {
            buffer.putInt(id);
        }

        return buffer.array();
    }

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException
    {
        // Reads the length prefix written by writeExternal, then exactly that many bytes.
        byte buffer[] = new byte[objectInput.readInt()];
        objectInput.readFully(buffer);
        try
        {
            // On a zero flag or a bad count the fields keep their prior values;
            // BufferUnderflowException is unchecked and not caught, so short data propagates out.
            SplitLayout l = fromBytes(buffer);
            this.valid = l.valid;
            this.xDivs = l.xDivs;
            this.yDivs = l.yDivs;
            this.margins = l.margins;
            this.ids = l.ids;
        }
        catch (DivCountException|WindowFocusState e)
        {
            /*Ignore*/
        }
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        byte[] data = toBytes();
        // The length prefix lets readExternal size its array before reading.
        objectOutput.writeInt(data.length);
        objectOutput.write(data);
    }
}
