package unnamed;

import java.io.IOException;

/**
 * Request and response contract. Only transformWith declares IOException.
 */
public interface Transformer extends BaseClient {

    public Response transform(Request2 r1);
    public void consume(Request2 r1);
    public Response transformWith(Request2 r1, Options r2) throws IOException;
}
