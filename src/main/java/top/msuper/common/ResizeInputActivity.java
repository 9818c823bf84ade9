/*
 * Behaves exactly like ResizeActivity and exists as its own activity type with no additions.
 */
package top.msuper.common;

public class ResizeInputActivity extends ResizeActivity {
}
