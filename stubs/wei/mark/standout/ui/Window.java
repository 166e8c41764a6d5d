/*
 * Stand-in for the StandOut library's window frame (no registry serves StandOut): the frame that
 * holds a floating window's view and, with FLAG_BODY_MOVE_ENABLE, moves when its body is dragged.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;

public class Window extends FrameLayout {
	public final int id;
	private final StandOutWindow service;
	private float lastX, lastY;

	public Window(StandOutWindow service, int id) {
		super(service);
		this.service = service;
		this.id = id;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ((service.getFlags(id) & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0)
			return super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
			params.x += (int) (event.getRawX() - lastX);
			params.y += (int) (event.getRawY() - lastY);
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
					.updateViewLayout(this, params);
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		return true;
	}
}
