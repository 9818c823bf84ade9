package unnamed;

/**
 * An Option with a shown name and the value it stands for.
 */
public class SimpleOption implements Option {
    private String name;
    private String value;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
