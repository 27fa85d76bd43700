/*
 * Runs a foreground service with two overlays: a draggable controller placed by wp10 and a second
 * view placed by wp12 that ignores touches. Dragging moves the controller. A touch with at most
 * three moves lines the second view up with the controller's height and switches it between visibl
 * and invisibl. Tapping the notification sends intent_control=STOP_COMMAND back to onStartCommand,
 * which calls serviceStop, and onDestroy removes both views. loadQuest finds a quest's array name
 * in the questlist resource.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

public class MainServiceMesh extends Service implements View.OnTouchListener{
	/**
	 * Boxed Integer; comparing it with an int unboxes it, so == compares values.
	 */
	public static final Integer STOP_COMMAND = 9;


	private WindowManager wm;
	private boolean down;
	private WindowManager.LayoutParams wp10,wp12;
	private OverLayPointerMesh ovButtonMesh;
	private OverLayMesh ovWebviewMesh;
	/**
	 * Tap counter for onTouch: DOWN resets it, while MOVE and other actions raise it.
	 */
	private int moveCountm = 0;

	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	@Override
	public void onCreate() {
		Log.d("MainServiceMesh", "onCreate");
		super.onCreate();
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wp10 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT
		);
		wp10.gravity = Gravity.TOP|Gravity.LEFT;
		// This view gets FLAG_NOT_TOUCHABLE, so touches pass through it; before Android 8 it uses
		// TYPE_SYSTEM_OVERLAY rather than TYPE_SYSTEM_ALERT.
		int type2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY: WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		wp12 = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				type2,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT
		);
		wp12.gravity = Gravity.TOP|Gravity.LEFT;
		ovButtonMesh = new OverLayPointerMesh(this, getApplicationContext());
		ovWebviewMesh = new OverLayMesh(this, getApplicationContext());
		startFore();
		// The controller starts visible and the second view hidden, so the first tap shows the
		// second view.
		ovButtonMesh.visibl();
		ovWebviewMesh.invisibl();
		ovButtonMesh.setOnTouchListener(this);//コントローラータッチリスナー設定
		// The second view sits 70 px from the left edge; its y is overwritten on each tap.
		wp12.x = 70;
		wp12.y = 0;
		wm.addView(ovWebviewMesh, wp12);
		wp10.x = 0;
		// The controller starts 410 px down from the top-left corner.
		wp10.y = 410;
		wm.addView(ovButtonMesh, wp10);
	}

	private void startFore() {
		Intent mainIntent = new Intent(this, MainServiceMesh.class);
		// onStartCommand stops the service when it finds this value in the extra.
		mainIntent.putExtra("intent_control", STOP_COMMAND);
		final PendingIntent pendingIntent;
		int ver = Build.VERSION.SDK_INT;
		if (ver >= Build.VERSION_CODES.S) {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_MUTABLE);
		} else {
			pendingIntent = PendingIntent.getService(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// From Android 8 a channel-based notification with id 3 is used; older versions use the
		// resource id as a nonzero id.
		if (ver >= Build.VERSION_CODES.O) {
			startForeground(3, new NotificationCompat.Builder(this, getString(R.string.channel_id))
					.setOngoing(true)
					.setSmallIcon(R.drawable.ic_launcher_small)
					.setContentTitle("モンスト常駐型攻略ツール")
					.setContentIntent(pendingIntent)
					.setPriority(NotificationCompat.PRIORITY_HIGH)
					.setCategory(NotificationCompat.CATEGORY_SERVICE)
					.build());
		} else {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
			builder.setContentIntent(pendingIntent);
			// 通知ステータスバーに表示されるテキスト
			builder.setTicker("モンスト常駐型攻略ツール");
			// 拡張ステータスバーに表示されるタイトル
			builder.setContentTitle("モンスト常駐型攻略ツール　常駐中");
			// 拡張ステータスバーの下部に表示される内容
			builder.setContentText("常駐解除はコチラをタップ");
			// 表示されるアイコン
			builder.setSmallIcon(R.drawable.ic_launcher_small);
			startForeground(R.string.app_name, builder.build());
		}
	}

	//クエストデータの解析
	public void loadQuest(Integer quest_id) {
		String[] questlist;
		String[] questdata;
		int checkid;
		// Each entry is split on ';' with limit -1 so empty trailing fields stay; field 0 must be
		// an integer and field 2 is the array name. E.g. "12;x;abc" with quest_id 12 gives "abc".
		// The loop never breaks, so the last match wins. A non-numeric field 0 throws
		// NumberFormatException, a null quest_id throws on unboxing, and a match with fewer than
		// three fields throws ArrayIndexOutOfBoundsException.
		questlist = getResources().getStringArray(R.array.questlist);
		String arrayname = "";
		for (int lc =0; lc < questlist.length; lc++) {
			questdata = questlist[lc].split(";",-1);
			checkid = Integer.parseInt(questdata[0]);
			if (quest_id == checkid) {
				Log.d("MainServiceMesh", "quest_id:" + quest_id);
				Log.d("MainServiceMesh", "arrayName:" + questdata[2]);
				arrayname = questdata[2];
			}
		}
		if (!arrayname.equals("")) {
			// getIdentifier resolves the name to an array resource id, or returns 0 if no array
			// has that name.
			int questid  = getResources().getIdentifier(arrayname, "array", getPackageName());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		wm.removeView(ovButtonMesh);
		wm.removeView(ovWebviewMesh);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MainServiceMesh", "onStartCommand");
		super.onStart(intent, startId);
		if (intent != null) {
			// Only the exact value 9 stops the service; a null intent from a sticky restart skips
			// the check.
			int stopcode = intent.getIntExtra("intent_control", 0);
			if (stopcode == STOP_COMMAND){
				serviceStop();
			}
		}
		return Service.START_STICKY;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent e) {
		// Touches on any other view are ignored but still consumed by the return true.
		if (v == ovButtonMesh) {
			Log.d("MainServiceMesh", "ovButtonMesh");
			int eventaction = e.getAction();
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					moveCountm = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					//ボタンの中心を指の位置に合わせる
					wp10.x = (int) e.getRawX()
							- ovButtonMesh.getWidth()/2;
					wp10.y = (int) e.getRawY()
							- ovButtonMesh.getHeight()/2;
					wm.updateViewLayout(ovButtonMesh, wp10);
					moveCountm++;
					break;
				case MotionEvent.ACTION_UP:
					if (moveCountm <= 3) {//タップとみなして動作
						// Aligns the second view's top with the controller's before switching
						// visibility, so the view opens level with the controller.
						wp12.y = wp10.y;
						wm.updateViewLayout(ovWebviewMesh, wp12);
						if (ovWebviewMesh.getVisibility() == View.VISIBLE) {
							ovWebviewMesh.invisibl();
							Log.d("MainServiceMesh", "invisibl");
						} else {
							Log.d("MainServiceMesh", "visibl");
							ovWebviewMesh.visibl();
						}
					}
					moveCountm = 0;
					break;
				default:
					moveCountm++;
					break;
			}
		}
		return true;
	}

	public void serviceStop() {
		// stopForeground(true) drops the notification; onDestroy then removes both overlays.
		stopSelf();
		stopForeground(true);
	}
}
