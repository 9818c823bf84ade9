package unnamed;

public class SampleTable extends BaseEvent {
    public SampleTable() {
        // The tag string is passed to the base event unchanged.
        super("stbl");
    }
}
