/*
 * The constructor accepts column and row counts but stores neither, and Nested is empty.
 */
package unnamed;

public class Dimension {
    public Dimension(int columnCount, int rowCount) {
    }

    public class Nested {
    }
}
