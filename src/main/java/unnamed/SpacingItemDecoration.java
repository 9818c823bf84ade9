package unnamed;

/**
 * GridSpacingItemDecoration under the name some screens import.
 */
public class SpacingItemDecoration extends GridSpacingItemDecoration {
    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
