/*
 * Abstract ResizeInputActivity subclass that declares no members of its own.
 */
package top.msuper.common;

public abstract class SingleTaskResizeInputActivity extends ResizeInputActivity {
}
