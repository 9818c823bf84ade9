package unnamed;

import java.io.IOException;

/**
 * Request and response contract. Only transformWith declares IOException.
 */
public interface Transformer extends BaseClient {

    public Response transform(Request2 request);
    public void consume(Request2 request);
    public Response transformWith(Request2 request, Options options) throws IOException;
}
