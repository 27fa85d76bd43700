package dalnoria.multi.play;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows every incoming push that has a notification part as a notification that opens
 * MainActivity with the message's "url" data.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {
		// A data-only message has no notification part to show.
		if (message.getNotification() == null) {
			return;
		}
		// プッシュ通知のデータを取得
		String url = message.getData().get("url");

		// 通知ドロワーに表示するものの設定
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.channel_id))
				.setSmallIcon(R.drawable.ic_launcher_small)
				.setContentTitle(message.getNotification().getTitle())
				.setContentText(message.getNotification().getBody())
				.setAutoCancel(true)
				// 通知時のバイブ・ライト
				.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

		// 渡したい値をIntentに設定
		Intent intent = new Intent(this, MainActivity.class);
		// The url may be null when the data lacks the key; it is passed on as it is.
		intent.putExtra("url", url);

		// 遷移先の設定
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// SDKのバージョンにより処理を変える必要あり
			notificationBuilder.setContentIntent(PendingIntent.getActivity(
					getApplicationContext(),
					0,
					intent,
					PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
			));
		} else {
			notificationBuilder.setContentIntent(PendingIntent.getActivity(
					getApplicationContext(),
					0,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			));
		}
		// SystemServiceの取得
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// notify(id, notification)
		// 第一引数のidは通知を追跡するための任意の値で、Notificationを更新する際に必要になります
		notificationManager.notify(0, notificationBuilder.build());
	}
}
