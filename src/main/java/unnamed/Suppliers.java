/*
 * Wraps a fixed instance in a Supplier whose get returns that same reference every time, including
 * null.
 */
package unnamed;

import com.facebook.common.internal.Supplier;

public class Suppliers {

    public static <T> Supplier<T> of(final T instance) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return instance;
            }
        };
    }

}
