/*
 * Shows a single overlay window at the right edge, centered vertically, with no floating button,
 * and stops itself after either recognized command. onCreate runs setup and adds the window, and
 * onDestroy removes it. windowAction 0 posts the saved pass_code through OneTouchPost15 only when
 * the code passes a format check. Both 0 and 1 then end the service.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainServiceGood extends Service {

	private WindowManager.LayoutParams wp2;
	private OverLayWindowGood ovWindow;
	private WindowManager wm;

	private SharedPreferences sp;

	private OneTouchPost15 post;

	/**
	 * Builds a PendingIntent whose intent carries ServiceStop=1, the extra onStartCommand treats
	 * as a stop request.
	 */
	private void startFore() {
		Intent mainIntent = new Intent(this, MainServiceGood.class);
		mainIntent.putExtra("ServiceStop",1);
		final PendingIntent pendingIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public void onCreate() {
		super.onCreate();
		setup();
		wp2.x = 0;
		// With RIGHT and CENTER_VERTICAL gravity, x is measured from the right edge and y shifts
		// the window 200 px from the vertical center.
		wp2.y = 200;
		wm.addView(ovWindow, wp2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wm.removeView(ovWindow);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStart(intent, startId);
		// A null intent comes from a START_STICKY restart.
		if (intent != null) {
			int stopcode = intent.getIntExtra("ServiceStop", 0);
			if (stopcode > 0){
				stopSelf();
				stopForeground(true);
			}
		}
		return START_STICKY;
	}

	public void setup() {
		sp = getSharedPreferences("pref", MODE_PRIVATE);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wp2 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		wp2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;//ウィンドウは右端中央に表示
		ovWindow = new OverLayWindowGood(this, getApplicationContext());
	}

	public void windowAction(int num) {
		boolean b = false;
		switch (num) {
			case 0:
				String gameCode = sp.getString("pass_code", "");
				// Accepts 10 to 20 characters of letters, digits, @, - and =; the anchors make
				// find() match the whole string, so "abc" or a code with a space is refused
				// without any message.
				Pattern pattern = Pattern.compile("^[a-zA-Z0-9@\\-=]{10,20}$");
				Matcher matcher = pattern.matcher(gameCode);
				boolean result = matcher.find();
				if (result) {
					post = new OneTouchPost15(this);
					post.execute(gameCode);
				}
				// Set even when the code was refused, so case 0 always ends the service; a task
				// already started keeps running after stopSelf.
				b = true;
				break;
			case 1://閉じる
				b = true;
				break;
		}
		if (b) {
			stopSelf();
		}
	}

}
