/*
 * Second foreground overlay service: a draggable button that, when tapped, hides itself and shows
 * a panel window at the button's height. onCreate calls setup to open the preferences, fetch the
 * WindowManager and build both layout params and both views, then goes foreground and adds the
 * views at the bottom of the screen; onDestroy removes them. windowAction takes a mode number and
 * either sends the saved pass code through one of five poster classes, opens MainActivity (plain
 * or with a fixed page address), swaps the overlays back, or stops the service. A stop request
 * also arrives through the notification intent's ServiceStop extra.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class MainServiceBack extends Service implements OnTouchListener {

	private WindowManager         wm;
	/**
	 * One field per poster kind; each windowAction call with the matching mode replaces the held
	 * instance with a new one before executing it.
	 */
	private OneTouchPost             post;
	private OneTouchPost11           post11;
	private OneTouchPost12           post12;
	private OneTouchPost13           post13;
	private OneTouchPost14           post14;
	private OverLayWindowBack        ovWindow;
	private OverLayBtn               ovButton;
	/**
	 * Must be set by setup before any windowAction call, since modes 0 and 11 to 14 read from it.
	 */
	private SharedPreferences        sp;

	/**
	 * Windowの位置とかを指定するための変数
	 */
	private LayoutParams  wp1, wp2;

	/**
	 * ボタンのクリックかドラッグかを判定するための変数
	 */
	private int moveCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public void onCreate() {
		super.onCreate();

		// setup must run first: it creates wm, wp1, wp2 and both views that the rest of onCreate
		// uses.
		setup();

		// Android8.0対策
		startFore();

		ovButton.setOnTouchListener(this);
		// y is set to the display height so both windows start at the bottom of the screen; x 0
		// puts the button at the left edge under wp1's left gravity and means no offset from the
		// centre under wp2's centred gravity.
		Display disp = wm.getDefaultDisplay() ;
		Point size = new  Point();
		disp.getSize(size);
		wp1.x = 0; wp1.y = size.y;
		// The button starts hidden; only windowAction mode 2 makes it visible again.
		ovButton.invisibl();
		wm.addView(ovButton, wp1);
		wp2.x = 0; wp2.y = size.y;
		wm.addView(ovWindow, wp2);

	}

	@SuppressWarnings("deprecation")
	public void setup() {
		// windowAction reads the saved "pass_code" from this file.
		sp = getSharedPreferences("pref", MODE_PRIVATE);

		wm = (WindowManager)getSystemService(Service.WINDOW_SERVICE);

		// Overlay type depends on the API level as in MainService: TYPE_APPLICATION_OVERLAY from
		// 8.0, TYPE_SYSTEM_ALERT before.
		int layoutType = LayoutParams.TYPE_SYSTEM_ALERT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutType = LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		wp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				layoutType,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Left/top gravity makes wp1's x and y absolute screen offsets, matching the raw
		// coordinates onTouch writes into it.
		wp1.gravity = Gravity.LEFT | Gravity.TOP;

		// Windowのレイアウトの細かい指定を行うクラスのインスタンス
		wp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				layoutType,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Horizontally centred, so wp2.x is an offset from the centre while y is still measured
		// from the top and later copied from the button.
		wp2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		ovWindow   = new OverLayWindowBack(this, getApplicationContext());
		// Unlike the panel, the button is built from the application context alone.
		ovButton = new OverLayBtn(getApplicationContext());

	}

	@SuppressLint("NewApi")
	private void startFore() {
		// The notification's tap starts this service again with ServiceStop = 1, and any positive
		// value makes onStartCommand stop it.
		Intent backIntent = new Intent(this, MainServiceBack.class);
		backIntent.putExtra("ServiceStop", 1);
		PendingIntent pending;
		// Android 12 and later require an explicit mutability flag on the PendingIntent;
		// notification id 2 keeps this notification apart from MainService's id 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			int intentFlag = PendingIntent.FLAG_IMMUTABLE;
			pending = PendingIntent.getService(this, 0, backIntent, intentFlag);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
			startForeground(2, builder
					.setOngoing(true)
					.setSmallIcon(R.drawable.ic_launcher_small)
					.setContentTitle("モンストマルチ簡単募集")
					.setContentIntent(pending)
					.setPriority(NotificationCompat.PRIORITY_MIN)
					.setCategory(NotificationCompat.CATEGORY_SERVICE)
					.build());
		} else {
			pending = PendingIntent.getService(this, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
				startForeground(2, builder
						.setOngoing(true)
						.setSmallIcon(R.drawable.ic_launcher_small)
						.setContentTitle("モンストマルチ簡単募集")
						.setContentIntent(pending)
						.setPriority(NotificationCompat.PRIORITY_MIN)
						.setCategory(NotificationCompat.CATEGORY_SERVICE)
						.build());
			} else {

				// The pre-8.0 notification also carries the launcher bitmap as its large icon and
				// uses the app_name resource value as its id.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

				NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
				b.setContentIntent(pending);
				b.setTicker("モンストマルチ簡単募集");
				b.setContentTitle("モンストマルチ簡単募集");
				b.setContentText("タップすると終了します");
				b.setSmallIcon(R.drawable.ic_launcher_small);
				b.setLargeIcon(bitmap);
				startForeground(R.string.app_name, b.build());

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views were added in onCreate; removing them takes the overlays off screen when the
		// service ends.
		wm.removeView(ovButton);
		wm.removeView(ovWindow);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStart(intent, startId);
		if(intent != null) {
			// Defaults to 0 when the extra is absent, so ordinary starts keep running; a null
			// intent from a sticky restart is also ignored.
			int stopcode=intent.getIntExtra("ServiceStop", 0);
			if(stopcode>0)    {
				stopSelf();
				stopForeground(true);
			}
		}

		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Same tap-or-drag logic as MainService, but a gesture counts as a tap only with at most 3
		// counted events; this listener is attached only to the button.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			moveCount = 0;
			break;

		case MotionEvent.ACTION_MOVE:

			// Centres the button on the finger: raw y 800 with a height of 60 gives wp1.y = 770.
			int x = (int) event.getRawX() - ovButton.getWidth()/2;
			int y = (int) event.getRawY() - ovButton.getHeight()/2;
			wp1.x = x; wp1.y = y;
			wm.updateViewLayout(ovButton, wp1);

			moveCount++;
			break;

		case MotionEvent.ACTION_UP:

			if(moveCount<=3)
			{
				// The panel takes the button's y, then the button hides and the panel shows;
				// windowAction mode 2 reverses this.
				wp2.y = wp1.y;
				wm.updateViewLayout(ovWindow, wp2);
				ovButton.invisibl();
				ovWindow.visibl();


			}

			moveCount = 0;
			break;

		default:
			moveCount++;
			break;
		}

		return true;
	}

	/**
	 * Modes 0 and 11 to 14 post the saved pass code with the matching poster class and return, or
	 * break out to the two toasts at the end when none is saved; mode 1 brings MainActivity
	 * forward, 21 and 22 open it with a url extra, 2 swaps the overlays back, 3 stops the service.
	 */
	public void windowAction(int mode) {

		switch (mode) {

		case 0:

			final String passcode = sp.getString("pass_code", "");
			// An empty string, the default when nothing was saved, skips the post and falls
			// through to the guidance toasts.
			if (!passcode.equals("")) {
				// A new poster object is built on every call; execute receives the pass code as
				// its only argument.
				post = new OneTouchPost(this);
				post.execute(passcode);
				return;
			}

			break;

		case 11:

			final String passcode11 = sp.getString("pass_code", "");
			if (!passcode11.equals("")) {
				post11 = new OneTouchPost11(this);
				post11.execute(passcode11);
				return;
			}

			break;

		case 12:

			final String passcode12 = sp.getString("pass_code", "");
			if (!passcode12.equals("")) {
				post12 = new OneTouchPost12(this);
				post12.execute(passcode12);
				return;
			}

			break;

		case 13:

			final String passcode13 = sp.getString("pass_code", "");
			if (!passcode13.equals("")) {
				post13 = new OneTouchPost13(this);
				post13.execute(passcode13);
				return;
			}

			break;

		case 14:

			final String passcode14 = sp.getString("pass_code", "");
			if (!passcode14.equals("")) {
				post14 = new OneTouchPost14(this);
				post14.execute(passcode14);
				return;
			}

			break;

		case 1:

			Intent intent1 = new Intent(this, MainActivity.class);
			// NEW_TASK is needed to start an activity from a service context; SINGLE_TOP reuses
			// MainActivity if it is already on top instead of stacking another copy.
			intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);

			return;

		case 2:

			ovButton.visibl();
			ovWindow.invisibl();

			return;

		case 3:

			// Same shutdown as a ServiceStop start; stopSelf then leads to onDestroy, which
			// removes both overlays.
			stopSelf();
			stopForeground(true);

			return;

		case 21:

			Intent intent21 = new Intent(this, MainActivity.class);
			final String mdsUrl21 = "https://multiboard.example/gacha/";
			// MainActivity receives the page address under the url extra; mode 22 does the same
			// with a second address.
			intent21.putExtra("url", mdsUrl21);
			intent21.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent21);

			return;

		case 22:

			Intent intent22 = new Intent(this, MainActivity.class);
			final String mdsUrl22 = "https://multiboard.example/gachacom/";
			intent22.putExtra("url", mdsUrl22);
			intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent22);

			return;

		default:
			// Unknown modes return before the toasts, so they change nothing.
			return;
		}

		// 保存済みのパスコードが無いときの案内
		Toast.makeText(this, "初めにモンストから募集して下さい", Toast.LENGTH_LONG).show();
		// Reached only from modes 0 and 11 to 14 when pass_code is empty; the two long toasts are
		// shown one after the other.
		Toast.makeText(this, "簡単募集を押すと前回と同じ内容で募集されます。", Toast.LENGTH_LONG).show();

	}

}
