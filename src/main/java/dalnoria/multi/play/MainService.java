/*
 * Foreground service that floats a draggable button over other apps and, when the button is tapped
 * rather than dragged, swaps it for a web-view overlay placed at the button's height. onCreate
 * builds two window layout params, creates both overlay views, goes foreground and then adds the
 * views to the WindowManager, so onTouch and switchView can only move or toggle views that are
 * already attached; onDestroy removes them again. onStartCommand reads a quest id and length from
 * the start intent and stops the service when they are invalid or when the notification's stop
 * code arrives.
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
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.core.app.NotificationCompat;

public class MainService extends Service implements OnTouchListener {

	/**
	 * Shared by onCreate, onTouch and onDestroy; every add, move and removal of the two overlays
	 * goes through it.
	 */
	private WindowManager wm;

	// Windowの位置とかを指定するための変数
	private LayoutParams wp0, wp2;

	// Viewのオーバーレイ
	private OverLayPointer ovButton;
	private OverLayWebview ovWebview;

	// ボタンのクリックかドラッグかを判定するための変数
	private int moveCount = 0;

	// 進捗管理
	public int quest_id = 0;        // 解析するクエストのID
	/**
	 * Set only by onStartCommand from string extras, so both stay 0 until a valid start intent
	 * arrives.
	 */
	public int quest_length = 0;    // 解析するクエストの長さ

    /**
     * Put into the notification's intent as intent_control; onStartCommand treats this value as a
     * stop request and skips parsing the quest extras.
     */
    public static final Integer STOP_CODE = 9;

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only ever started, not bound.
		return null;
	}

	@Override
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onCreate() {
		Log.d("MainService", "onCreate");

		super.onCreate();



		wm = (WindowManager)getSystemService(Service.WINDOW_SERVICE);

        // APIレベルでパラメータ変更
        int layoutType = LayoutParams.TYPE_SYSTEM_ALERT;
        // Overlay windows must use TYPE_APPLICATION_OVERLAY from Android 8.0; older versions fall
        // back to TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

		// Windowのレイアウトの細かい指定を行うクラスのインスタンス
		wp0 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				layoutType,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Left/top gravity makes x and y absolute offsets from the screen's top-left corner, which
		// onTouch relies on when it writes raw touch coordinates into wp0.
		wp0.gravity = Gravity.LEFT | Gravity.TOP;

		// Windowのレイアウトの細かい指定を行うクラスのインスタンス
		wp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				layoutType,
				LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL
				| LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// Same flags and gravity as wp0, so the web view's x and y are absolute too; its x stays
		// 70 while y is copied from the button on each tap.
		wp2.gravity = Gravity.LEFT | Gravity.TOP;

		// Both overlays are created before going foreground and before addView, since the
		// visibility calls and listener registration below act on them.
		ovButton  = new OverLayPointer(this, getApplicationContext());
		ovWebview  = new OverLayWebview(this, getApplicationContext());

        // Android8.0対策
        startFore();

		// Start state is button shown, web view hidden; switchView(0) restores this state and
		// switchView(1) inverts it.
		ovButton.visibl();
		ovWebview.invisibl();

		ovButton.setOnTouchListener(this);

		// The button starts at the left edge 250 px down; the web view starts 70 px from the left
		// at the top and is only ever moved vertically.
		wp0.x = 0; wp0.y = 250;
		wm.addView(ovButton, wp0);
		wp2.x = 70; wp2.y = 0;
		wm.addView(ovWebview, wp2);
	}

    @SuppressLint("NewApi")
    private void startFore() {
        // Tapping the notification starts this service again with intent_control = 9, which
        // onStartCommand turns into serviceStop.
        Intent backIntent = new Intent(this, MainService.class);
        backIntent.putExtra("intent_control", STOP_CODE);
        PendingIntent pending;
        NotificationCompat.Builder builder;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used;
        // earlier versions use FLAG_UPDATE_CURRENT so the extras of an existing PendingIntent are
        // replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int intentFlag = PendingIntent.FLAG_IMMUTABLE;
            pending = PendingIntent.getService(this, 0, backIntent, intentFlag);
            builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
            startForeground(1, builder
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_launcher_small)
                    .setContentTitle("モンスト常駐型攻略ツール")
					.setContentIntent(pending)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .build());
        } else {
            pending = PendingIntent.getService(this, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Android 8.0 to 11 need the channel id on the builder; the channel itself is
            // registered by the application class at startup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(this, getString(R.string.channel_id));
                startForeground(1, builder
						.setOngoing(true)
						.setSmallIcon(R.drawable.ic_launcher_small)
						.setContentTitle("モンスト常駐型攻略ツール")
						.setContentIntent(pending)
						.setPriority(NotificationCompat.PRIORITY_MIN)
						.setCategory(NotificationCompat.CATEGORY_SERVICE)
						.build());
            } else {
                // Before 8.0 the channel-less builder is used, and the notification id is the
                // app_name resource value instead of 1.
                NotificationCompat.Builder b =
                        new NotificationCompat.Builder(getApplicationContext());
                b.setContentIntent(pending);
                b.setTicker( "モンスト常駐型攻略ツール" );
                b.setContentTitle( "モンスト常駐型攻略ツール　常駐中" );
                b.setContentText( "常駐解除はコチラをタップ" );
                b.setSmallIcon(R.drawable.ic_launcher_small);
                startForeground( R.string.app_name, b.build() );
            }
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views were added in onCreate; removing them here takes the overlays off screen when
		// the service ends.
		wm.removeView(ovButton);
		wm.removeView(ovWebview);
	}

	@Override
	@SuppressLint("WrongConstant")
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MainService", "onStartCommand");

		super.onStart(intent, startId);

        // A null intent, as delivered when the system restarts a sticky service, skips every check
        // and leaves the service running.
        if(intent != null) {
            boolean isOk = false;
            int control= intent.getIntExtra("intent_control",0);
            // Any start without the stop code must carry both extras as decimal strings; questid
            // "12" with questlen "3" passes, while questlen "0" or a negative id leads to
            // serviceStop.
            if (control != STOP_CODE) {
                quest_id = Integer.parseInt(intent.getStringExtra("intent_questid"));
                quest_length = Integer.parseInt(intent.getStringExtra("intent_questlen"));
                if (quest_id >= 0 && quest_length > 0) {
                    isOk = true;
                }
            }
            if (!isOk) {
                serviceStop();
            }
        }

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		/*
		 * ビューのドラックとクリック処理
		 *
		 */
		if(v == ovButton) {
			Log.d("MainService", "ovButton");

			// moveCount separates a tap from a drag: DOWN resets it, every MOVE or other action
			// raises it, and UP treats at most 15 counted events as a tap.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moveCount = 0;
				break;

			case MotionEvent.ACTION_MOVE:

				// ドラッグしたので移動する
				int x = (int) event.getRawX() - ovButton.getWidth()/2;
				// Centres the button under the finger: raw x 500 with a width of 100 gives a
				// window x of 450.
				int y = (int) event.getRawY() - ovButton.getHeight()/2;
				wp0.x = x;
				wp0.y = y;
				wm.updateViewLayout(ovButton, wp0);

				moveCount++;
				break;

			case MotionEvent.ACTION_UP:

				// クリックされたときの処理
				if(moveCount<=15)
				{

					// Aligns the web view with the button's current height before showing it; only
					// y is copied, x stays at 70.
					wp2.y = wp0.y;
					wm.updateViewLayout(ovWebview, wp2);
					switchView(1);

				}

				moveCount = 0;
				break;

			default:
				moveCount++;
				break;
			}
		}

		// Returning true, including for ACTION_DOWN, keeps the MOVE and UP events of the gesture
		// coming to this listener.
		return true;
	}



	/**
	 * Used both for the notification's stop code and for invalid quest extras.
	 */
	public void serviceStop() {
		stopSelf();
		stopForeground(true);
	}

	/**
	 * 0 shows the button and hides the web view, 1 does the reverse; any other number changes
	 * nothing.
	 */
	public void switchView(int styleViewNo)
	{
		switch (styleViewNo) {
		case 0:

			ovButton.visibl();
			ovWebview.invisibl();

			break;

		case 1:

			ovButton.invisibl();
			ovWebview.visibl();

			break;
		}

	}

}
