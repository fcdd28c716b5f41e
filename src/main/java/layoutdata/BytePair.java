/*
 * Pair of int fields whose Externalizable form is one signed byte each; readByte sign-extends, so
 * only values from -128 to 127 come back unchanged.
 */
package layoutdata;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class BytePair implements Externalizable
{
    public int first, second;

    @Override
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException
    {
        first = objectInput.readByte();
        second = objectInput.readByte();
    }

    @Override
    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        objectOutput.writeByte(first);
        objectOutput.writeByte(second);
    }
}
