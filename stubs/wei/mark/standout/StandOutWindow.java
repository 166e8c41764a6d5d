/*
 * Stand-in for the StandOut library (no registry serves it): a Service that floats each window a
 * subclass builds in createAndAttachView through the WindowManager, posts a notification while
 * any window shows, and closes windows on request. Only the members that the app calls or
 * overrides are here.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	public static final int DEFAULT_ID = 0;
	private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
	private static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
	private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";

	private final SparseArray<Window> windows = new SparseArray<Window>();
	private WindowManager windowManager;
	private NotificationManager notificationManager;

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(getIntent(context, cls, ACTION_SHOW, id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.startService(getIntent(context, cls, ACTION_CLOSE_ALL, DEFAULT_ID));
	}

	public static Intent getCloseIntent(Context context, Class<? extends StandOutWindow> cls, int id) {
		return getIntent(context, cls, ACTION_CLOSE, id);
	}

	private static Intent getIntent(Context context, Class<?> cls, String action, int id) {
		return new Intent(context, cls).setAction(action).putExtra("id", id);
	}

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public int getThemeStyle() {
		return 0;
	}

	public String getPersistentNotificationMessage(int id) {
		return "";
	}

	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	/** Returning true keeps the window open. */
	public boolean onClose(int id, Window window) {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int id = intent.getIntExtra("id", DEFAULT_ID);
		if (ACTION_SHOW.equals(intent.getAction())) {
			showWindow(id);
		} else if (ACTION_CLOSE.equals(intent.getAction())) {
			close(id);
		} else if (ACTION_CLOSE_ALL.equals(intent.getAction())) {
			for (int i = windows.size() - 1; i >= 0; i--)
				close(windows.keyAt(i));
		}
		return START_NOT_STICKY;
	}

	private void showWindow(int id) {
		if (windows.get(id) != null)
			return;
		if (getThemeStyle() != 0)
			setTheme(getThemeStyle());
		Window window = new Window(this, id);
		createAndAttachView(id, window);
		windowManager.addView(window, getParams(id, window));
		windows.put(id, window);

		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(getAppIcon())
				.setContentTitle(getAppName()).setContentText(getPersistentNotificationMessage(id))
				.setOngoing(true);
		Intent tap = getPersistentNotificationIntent(id);
		if (tap != null)
			builder.setContentIntent(PendingIntent.getService(this, id, tap,
					PendingIntent.FLAG_UPDATE_CURRENT));
		// This stub posts the ongoing notification with NotificationManager.notify and so never
		// makes the service a foreground service, unlike the StandOut library, which hands its
		// persistent notification to startForeground when it shows the first window.
		notificationManager.notify(getClass().getName().hashCode(), builder.build());
	}

	/** Asks onClose, then removes the window; the service stops with its last window. */
	public final void close(int id) {
		Window window = windows.get(id);
		if (window == null || onClose(id, window))
			return;
		windowManager.removeView(window);
		windows.remove(id);
		if (windows.size() == 0) {
			notificationManager.cancel(getClass().getName().hashCode());
			stopSelf();
		}
	}

	/** Window layout params whose position is clamped to the screen, so MIN_VALUE and MAX_VALUE land at an edge. */
	public class StandOutLayoutParams extends WindowManager.LayoutParams {
		public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
			super(w, h, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
					FLAG_NOT_TOUCH_MODAL | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
			gravity = Gravity.TOP | Gravity.LEFT;
			DisplayMetrics screen = getResources().getDisplayMetrics();
			x = Math.max(0, Math.min(xpos, screen.widthPixels - w));
			y = Math.max(0, Math.min(ypos, screen.heightPixels - h));
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0)
				flags |= FLAG_NOT_FOCUSABLE;
		}
	}
}
