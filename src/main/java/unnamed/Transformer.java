/*
 * Extends BaseClient with request transforms; only transformWith declares IOException.
 */
package unnamed;

import java.io.IOException;

public interface Transformer extends BaseClient {

    public Response transform(Request request);
    public void consume(Request request);
    public Response transformWith(Request request, Options options) throws IOException;
}
