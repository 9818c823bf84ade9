package unnamed;

public interface KeyedValueLookup extends ValueAccessor {
    /**
     * Returns defValue when key gives no value from items.
     */
    Object lookup(Object items, String key, Object defValue);
}
