package unnamed;

/**
 * ItemClickListener under the name some screens import.
 */
public abstract class OnItemClickListener extends ItemClickListener {
}
