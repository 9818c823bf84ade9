package unnamed;

public class TrakEvent extends BaseEvent {
    public TrakEvent() {
        // The type name handed to BaseEvent is the literal trak.
        super("trak");
    }
}
