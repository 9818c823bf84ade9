package unnamed;

/**
 * One choice of an OptionPopup.
 */
public interface Option {
    String getName();
}
