/*
 * One callback that turns an object and two serializable values into a result, and may throw.
 */
package callbacks;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

public interface Transformer {
    Object transform(Object first, Serializable second, Serializable third) throws IOException, NoSuchAlgorithmException;
}
