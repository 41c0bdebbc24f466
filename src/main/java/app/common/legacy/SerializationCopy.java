/*
 * Deep-copies a list by serializing it into memory and reading it back, so the copy shares no
 * objects with the source. Every element must be serializable, otherwise writeObject throws and
 * the exception propagates to the caller.
 */
package app.common.legacy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public abstract class SerializationCopy {
    public static List deepCopyList(List src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
        objOut.writeObject(src);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream objIn = new ObjectInputStream(byteIn);
        return (List) objIn.readObject();
    }
}
