/*
 * Stand-in for the StandOut library's flags (no registry serves StandOut): only the two flags
 * that the app's windows ask for.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
	/** Dragging the window's body moves the window. */
	public static final int FLAG_BODY_MOVE_ENABLE = 1;
	/** The window never takes input focus. */
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
}
