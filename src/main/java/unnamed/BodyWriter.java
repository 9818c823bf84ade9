/*
 * Contract for writing an object of a given type into a DataConduit.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;

public interface BodyWriter {

    void write(DataConduit conduit, Object object, Type contentType,
               int dataPushLevel) throws IOException;

}
