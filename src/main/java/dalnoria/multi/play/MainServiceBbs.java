/*
 * Runs a foreground service that keeps two system overlays on screen: a draggable floating button
 * and a command window. onCreate calls setup to build the WindowManager, both layout params and
 * both views. It then posts the notification and adds both views, and onDestroy removes them
 * again. Dragging moves the button, while a touch with at most three moves calls invisibl on the
 * button and visibl on the window at the button's height. windowAction takes command numbers 0 to
 * 3: post the saved pass_code through OneTouchPost, reopen MainActivity, return to the button, or
 * stop the service.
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

public class MainServiceBbs extends Service implements View.OnTouchListener {

	/**
	 * wp1 places the button from the top-left corner, and wp2 places the window from the top edge,
	 * centered horizontally; both are built in setup and changed in place before each
	 * updateViewLayout.
	 */
	private WindowManager.LayoutParams wp1, wp2;
	private OverLayWindow ovWindow;
	private OverLayBtn ovButton;
	private WindowManager wm;

	private SharedPreferences sp;

	//++++++++++++++++++++OverLayButton動作変数++++++++++++++++++++
	private int moveCount = 0;

	//++++++++++++++++++++1タップ動作変数++++++++++++++++++++
	private OneTouchPost post;

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent e) {
		// The final return true consumes DOWN, which keeps the following MOVE and UP events coming
		// to this listener.
		int eventaction = e.getAction();
		switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				moveCount = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				//ボタンの中心を指の位置に合わせる
				wp1.x = (int) e.getRawX() - ovButton.getWidth()/2;
				wp1.y = (int) e.getRawY() - ovButton.getHeight()/2;
				wm.updateViewLayout(ovButton, wp1);
				moveCount++;
				break;
			case MotionEvent.ACTION_UP:
				if (moveCount <= 3) {
					//タップとみなして動作
					wp2.y = wp1.y;
					wm.updateViewLayout(ovWindow, wp2);
					ovButton.invisibl();
					ovWindow.visibl();
				}
				moveCount = 0;
				break;
			default:
				// Any other action, such as CANCEL or an extra pointer, also counts as movement,
				// so it cannot end in a tap.
				moveCount++;
				break;
		}
		return true;
	}

	/**
	 * Numbers outside 0 to 3 fall through and do nothing.
	 */
	public void windowAction(int num) {
		switch (num) {
			case 0://簡単
				String gameCode = sp.getString("pass_code", "");
				// An empty pass_code means no code has been saved yet, so the user gets two hints
				// instead of a request.
				if (!gameCode.equals("")) {
					// A new task is made each time because an AsyncTask instance can be executed
					// only once.
					post = new OneTouchPost(this);
					post.execute(gameCode);
				} else {
					Toast.makeText(this, "初めにモンストから募集して下さい", Toast.LENGTH_LONG).show();
					Toast.makeText(this, "簡単募集を押すと前回と同じ内容で募集されます。", Toast.LENGTH_LONG).show();
				}
				break;
			case 1://アプリに戻る
				Intent activityIntent = new Intent(this, MainActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// NEW_TASK is required to start an activity from a service context; SINGLE_TOP
				// reuses MainActivity if it is already on top of its task.
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(activityIntent);
				break;
			case 2://閉じる
				// Reverses the tap handling in onTouch: visibl on the button, invisibl on the
				// window.
				ovButton.visibl();
				ovWindow.invisibl();
				break;
			case 3://完全終了
				// stopForeground(true) also removes the notification; onDestroy then removes both
				// overlays.
				stopSelf();
				stopForeground(true);
				break;
		}
	}

	private void startFore() {
		// The extra makes a tap on the notification re-deliver this service's own intent, which
		// onStartCommand treats as a stop request.
		Intent mainIntent = new Intent(this, MainServiceBbs.class);
		mainIntent.putExtra("ServiceStop",1);
		final PendingIntent pendingIntent;
		Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		int ver = Build.VERSION.SDK_INT;
		// From Android 12 a PendingIntent must state FLAG_MUTABLE or FLAG_IMMUTABLE, so the flags
		// differ by version.
		if (ver >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_MUTABLE);
			startForeground(3, new NotificationCompat.Builder(this, getString(R.string.channel_id))
					.setOngoing(true)
					.setSmallIcon(R.drawable.ic_launcher_small)
					.setContentTitle("モンストマルチ簡単募集")
					.setContentIntent(pendingIntent)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setCategory(NotificationCompat.CATEGORY_SERVICE)
					.build());
		} else {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Android 8 and later need a channel id on the notification; older versions use the
			// channel-less builder with ticker, text and the large launcher icon.
			if (ver >= Build.VERSION_CODES.O) {
				startForeground(3, new NotificationCompat.Builder(this, getString(R.string.channel_id))
						.setOngoing(true)
						.setSmallIcon(R.drawable.ic_launcher_small)
						.setContentTitle("モンストマルチ簡単募集")
						.setContentIntent(pendingIntent)
						.setPriority(NotificationCompat.PRIORITY_HIGH)
						.setCategory(NotificationCompat.CATEGORY_SERVICE)
						.build());
			} else {
				final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
				builder.setContentIntent(pendingIntent);
				// 通知ステータスバーに表示されるテキスト
				builder.setTicker("モンストマルチ簡単募集");
				// 拡張ステータスバーに表示されるタイトル
				builder.setContentTitle("モンストマルチ簡単募集");
				// 拡張ステータスバーの下部に表示される内容
				builder.setContentText("タップすると終了します");
				// 表示されるアイコン
				builder.setSmallIcon(R.drawable.ic_launcher_small);
				builder.setLargeIcon(bitmapIcon);
				// The resource id serves as a nonzero notification id, since startForeground
				// rejects 0.
				startForeground(R.string.app_name, builder.build());
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a started-only service that cannot be bound.
		return null;
	}

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public void onCreate() {
		super.onCreate();
		// setup must run first, because it creates wm, wp1, wp2 and both views that every later
		// line uses.
		setup();
		startFore();
		ovButton.setOnTouchListener(this);//フロートボタンのタッチリスナー設定
		//オーバーレイ表示
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		// The screen size is only logged; the positions below are fixed pixel values.
		display.getSize(p);
		Log.d("MainServiceBbs", "---閉じるボタン-----"+p.y);
		// The button starts 570 px below the top-left corner and the window 80 px below the top
		// edge, centered.
		wp1.x = 0;
		wp1.y = 570;
		ovButton.invisibl();
		wm.addView(ovButton, wp1);
		wp2.x = 0;
		wp2.y = 80;
		wm.addView(ovWindow, wp2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wm.removeView(ovButton);
		wm.removeView(ovWindow);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStart(intent, startId);
		// START_STICKY lets the system recreate the service with a null intent, hence this check.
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
		// The "pref" file holds pass_code, which windowAction case 0 reads.
		sp = getSharedPreferences("pref", MODE_PRIVATE);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Android 8 and later accept only TYPE_APPLICATION_OVERLAY for app overlays, so
		// TYPE_SYSTEM_ALERT is kept for older versions.
		int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
		// outside the overlay reach it.
		wp1 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		wp1.gravity = Gravity.TOP | Gravity.LEFT;//フローティングボタンは左端に表示
		wp2 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT
		);
		wp2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;//ウィンドウは上部中央に表示
		ovWindow = new OverLayWindow(this, getApplicationContext());
		ovButton = new OverLayBtn(getApplicationContext());
	}
}
