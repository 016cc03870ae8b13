/*
 * Handles incoming Firebase Cloud Messaging messages by posting a local notification built from
 * the app name, a fixed content string from resources and the app icon as the large image.
 */
package tordalix.mobile.lockstudycn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.firebase.messaging.RemoteMessage;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.util.NotificationUtil;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

	public Context context;

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);

		context = getApplicationContext();

		String message = "FCM:" + remoteMessage.getData().get("data");

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

		Intent intent = new Intent();
		// The decoded icon and an empty Intent with no target are handed to the notification
		// helper, with 1 as the final argument.
		NotificationUtil.showNotification(context, getString(R.string.app_name), getString(R.string.gcm_content), largeIcon, intent, 1);
	}
}
