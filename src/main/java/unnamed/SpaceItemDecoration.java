package unnamed;

/**
 * GridSpacingItemDecoration under the name some screens import.
 */
public class SpaceItemDecoration extends GridSpacingItemDecoration {
    public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
