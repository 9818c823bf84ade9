/*
 * Holds a mutable pair of key and value strings whose identity is the key alone. equals and
 * hashCode both ignore the value, so two items with the same key but different values are equal
 * and fall into the same hash bucket.
 */
package unnamed;

/**
 * 表示应用配置项
 */
public final class ConfigItem {

    /**
     * 键
     */
    public String mKey;

    /**
     * 值
     */
    public String mValue;

    /**
     * @param key   键
     * @param value 值
     */
    public ConfigItem(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    /**
     * 获取键
     *
     * @return String
     */
    public final String getKey() {
        return mKey;
    }

    /**
     * 获取值
     *
     * @return String
     */
    public final String getValue() {
        return mValue;
    }

    /**
     * 判断配置项是否相等(比较键)
     *
     * @param o 需要比较的对象
     * @return boolean类型，表示判断结果
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof; because the class is final, only ConfigItem
        // instances can match.
        if (o == null ||
            getClass() != o.getClass()) {
            return false;
        }
        ConfigItem other = (ConfigItem) o;
        // A null key equals only another null key, which matches hashCode mapping a null key to 0.
        if (mKey == null) {
            if (other.mKey != null) {
                return false;
            }
        } else if (!mKey.equals(other.mKey)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Example: key "a" gives 31 * 1 + 97 = 128, and a null key gives 31.
        result = prime * result
                + ((mKey == null) ? 0 : mKey.hashCode());
        return result;
    }

    /**
     * 获取描述
     *
     * @return String类型，表示返回的描述字符串
     */
    @Override
    public final String toString() {
        return "ConfigItem{" +
                "mKey='" + mKey + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
