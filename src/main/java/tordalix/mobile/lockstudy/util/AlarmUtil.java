/*
 * Schedules a daily study alarm and, when it fires, shows a notification with a randomly picked
 * word drawn onto an image. setAlarm and registerAlarm schedule a broadcast carrying
 * alarmAction(). receiveAlarm takes that broadcast, picks a word from AppData's pre-selected
 * lists, posts a notification whose tap broadcasts wordAction() with the word, and schedules the
 * next day through getTriggerTime. Every alarm PendingIntent uses request code 0 and the same
 * action, so scheduling, rescheduling and unregisterAlarm all act on one alarm.
 */
package tordalix.mobile.lockstudy.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;

import java.util.Calendar;

public class AlarmUtil {
	/**
	 * "jpgoogle" and "cngoogle" each get their own action, and every other store_type shares a
	 * third. The alarm intent, its PendingIntent lookups and the check in receiveAlarm must all
	 * use this string, or they will not match.
	 */
	public static String alarmAction() {
		String result;
		
		if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle"))
			result = "lockstudyjp.receive.alarm";
		else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle"))
			result = "lockstudycn.receive.alarm";
		else 
			result = "lockstudy.receive.alarm";
		
		return result;
	}

	/**
	 * Gives the action for the broadcast sent when the notification is tapped, chosen by
	 * store_type in the same way as alarmAction.
	 */
	public static String wordAction() {
		String result;
		
		if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle"))
			result = "lockstudyjp.receive.word";
		else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle"))
			result = "lockstudycn.receive.word";
		else 
			result = "lockstudy.receive.word";
		
		return result;
	}

	/**
	 * m is a 1-based month while Calendar months start at 0, so m = 1 becomes month 0. Starting
	 * from time 0 leaves seconds and milliseconds at zero, so the alarm fires exactly on the
	 * minute.
	 */
	public static void setAlarm(Context context, int y, int m, int d, int h, int min) {
		long triggerTime;

		Calendar pushDate = Calendar.getInstance();
		pushDate.setTimeInMillis(0);
		pushDate.set(y, m - 1, d, h, min);
		triggerTime = pushDate.getTimeInMillis();
		AlarmUtil.registerAlarm(context, triggerTime, 0);
	}

	/**
	 * FLAG_NO_CREATE returns null only when no matching PendingIntent exists, so a call made while
	 * an alarm is still pending does nothing. API 23+ uses an exact alarm that may fire while
	 * idle, API 19–22 an exact one-shot alarm, and older devices a repeating alarm every 86400000
	 * ms (24 hours).
	 */
	public static void registerAlarm(Context context, long triggerTime, int interval) {
		Intent intent = new Intent(alarmAction());
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
		if (sender == null) {
			sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			if (Build.VERSION.SDK_INT >= 23)
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			else if (Build.VERSION.SDK_INT >= 19)
				am.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
			else
				am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 86400000L, sender);
		}
	}

	/**
	 * Cancelling the PendingIntent itself, and not just the alarm, removes it from the system, so
	 * the next registerAlarm finds nothing under FLAG_NO_CREATE and schedules a new alarm.
	 */
	public static void unregisterAlarm(Context context) {
		Intent intent = new Intent(alarmAction());
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		sender.cancel();
	}

	/**
	 * Acts only when the intent carries alarmAction() and ALARM_ON_OFF is true, and returns early
	 * when all four word lists of the pre-selected data are null or empty.
	 */
	public static void receiveAlarm(Context context, Intent intent) {
		if (intent.getAction().equals(alarmAction())) {
			if (SharedPreference.getBooleanSharedPreference(context, "ALARM_ON_OFF")) {
				if ((AppData.getInstance().getPreSelectData().getStudied() == null || AppData.getInstance().getPreSelectData().getStudied().size() == 0)
						&& (AppData.getInstance().getPreSelectData().getRighted() == null || AppData.getInstance().getPreSelectData().getRighted().size() == 0)
						&& (AppData.getInstance().getPreSelectData().getMissed() == null || AppData.getInstance().getPreSelectData().getMissed().size() == 0)
						&& (AppData.getInstance().getPreSelectData().getNonStudiedList() == null || AppData.getInstance().getPreSelectData().getNonStudiedList().size() == 0))
					return;

				// Takes a random word from the first non-empty list, in the order non-studied,
				// missed, studied, righted. (int)(Math.random() * size) gives 0 to size - 1; for
				// example, size 5 and 0.93 give index 4.
				WordData data = null;
				if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null && AppData.getInstance().getPreSelectData().getNonStudiedList().size() > 0) {
					data = (WordData) AppData.getInstance().getPreSelectData().getNonStudiedList().get(0 + (int) (Math.random() * AppData.getInstance().getPreSelectData().getNonStudiedList().size()));
				} else if (AppData.getInstance().getPreSelectData().getMissed() != null && AppData.getInstance().getPreSelectData().getMissed().size() > 0) {
					data = (WordData) AppData.getInstance().getPreSelectData().getMissed().get(0 + (int) (Math.random() * AppData.getInstance().getPreSelectData().getMissed().size()));
				} else if (AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
					data = (WordData) AppData.getInstance().getPreSelectData().getStudied().get(0 + (int) (Math.random() * AppData.getInstance().getPreSelectData().getStudied().size()));
				} else if (AppData.getInstance().getPreSelectData().getRighted() != null && AppData.getInstance().getPreSelectData().getRighted().size() > 0) {
					data = (WordData) AppData.getInstance().getPreSelectData().getRighted().get(0 + (int) (Math.random() * AppData.getInstance().getPreSelectData().getRighted().size()));
				}
				
				if (data == null)
					return;

				Intent wordIntent = new Intent(wordAction());
				wordIntent.putExtra("word", data);
				
				Bitmap largeImage = textAsBitmap(context, data.getWord());
				
				Bitmap ico = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				// A tap broadcasts wordIntent with the chosen word in extra "word";
				// FLAG_UPDATE_CURRENT puts the new word into an existing PendingIntent with the
				// same action.
				builder.setContentIntent(PendingIntent.getBroadcast(context, 0, wordIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon)).setContentTitle(context.getResources().getString(R.string.common_53))
						.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeImage))
						.setContentText(context.getString(R.string.common_59)).setWhen(System.currentTimeMillis())
						.setSmallIcon(R.drawable.top_icon)
						.setLargeIcon(ico)
						.setAutoCancel(true);
				
				if (Build.VERSION.SDK_INT >= 21) {
					
					if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle"))
						builder.setColor(context.getResources().getColor(R.color.color_0a63be));
					else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle"))
						builder.setColor(context.getResources().getColor(R.color.color_af0a1d));
					else
						builder.setColor(context.getResources().getColor(R.color.color_393b5d));
				}
				
				Notification noti = builder.build();
				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 7800 makes each new alarm notification replace the previous one
				// instead of stacking.
				notificationManager.notify(7800, noti);
				NotificationUtil.notificationAlarm();

				// 다음 날 알람 재등록
				Intent alarmIntent = new Intent(alarmAction());
				// Reschedules here rather than through registerAlarm, because the fired alarm's
				// PendingIntent still exists and registerAlarm's FLAG_NO_CREATE check would find
				// it and skip scheduling.
				PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				// Below API 19 nothing is scheduled here, because the repeating alarm set by
				// registerAlarm keeps firing daily.
				if (Build.VERSION.SDK_INT >= 23)
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, AlarmUtil.getTriggerTime(context), sender);
				else if (Build.VERSION.SDK_INT >= 19)
					am.setExact(AlarmManager.RTC_WAKEUP, AlarmUtil.getTriggerTime(context), sender);
			}
		}
	}

	/**
	 * Returns tomorrow's alarm time with seconds and milliseconds at zero, or 09:00 when no
	 * ALARM_DATE is stored. Adding one day to DAY_OF_MONTH rolls over months and years, so the
	 * last day of a month moves to day 1 of the next.
	 */
	public static long getTriggerTime(Context context) {
		long result;
		if (SharedPreference.getSharedPreference(context, "ALARM_DATE") != null) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			// ALARM_DATE is split at a space, and its second part at ':' into hour and minute. The
			// hour passed to set() comes from CommonUtil.updatePad applied to the first part and
			// that hour.
			String[] p_data = SharedPreference.getSharedPreference(context, "ALARM_DATE").split(" ");
			String[] p_time = p_data[1].split(":");

			Calendar pushDate = Calendar.getInstance();
			String dateTime = cal.get(Calendar.YEAR)+","+cal.get(Calendar.MONTH)+","+cal.get(Calendar.DAY_OF_MONTH)+" , "+CommonUtil.updatePad(p_data[0], Integer.valueOf(CommonUtil.getConvertString(p_time[0])))+ " : "+CommonUtil.getConvertString(p_time[1]);
			
			pushDate.setTimeInMillis(0);
			pushDate.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), CommonUtil.updatePad(p_data[0], Integer.valueOf(CommonUtil.getConvertString(p_time[0]))), Integer.valueOf(CommonUtil.getConvertString(p_time[1])));
			result = pushDate.getTimeInMillis();
		} else {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, 1);

			Calendar pushDate = Calendar.getInstance();
			pushDate.setTimeInMillis(0);
			pushDate.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), 9,0);
			result = pushDate.getTimeInMillis();
		}
		return result;
	}
	/**
	 * Draws onto the viewpop_bg image, scaled to 1024 x 512, the common_53 title above the middle
	 * and, below it, the word followed by the common_54 text, all at alarm_text_size.
	 */
	public static Bitmap textAsBitmap(Context context, String word) {
		Bitmap original =  BitmapFactory.decodeResource(context.getResources(), R.drawable.viewpop_bg).copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bitmap = Bitmap.createScaledBitmap(original, 1024, 512, true);

	    Canvas canvas = new Canvas(bitmap);
	    Rect bounds = new Rect();
	    String text = context.getString(R.string.common_53);
	    
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setAntiAlias(true);
	    paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.alarm_text_size));
	    paint.setColor(context.getResources().getColor(R.color.color_000000));
	    
	    paint.setTextAlign(Paint.Align.LEFT);
	    
	    paint.getTextBounds(text, 0, text.length(), bounds);
	    // x centers the measured glyph box horizontally. y places the baseline so the box is
	    // vertically centered, then lifts it one text height; for example, height 512, box height
	    // 40 and bottom 10 give 256 + 20 - 10 - 40 = 226.
	    float x = (canvas.getWidth()/2.0f) - (bounds.width()/2.0f) - bounds.left;
	    float y = ((canvas.getHeight()/2.0f) + (bounds.height()/2.0f) - bounds.bottom) - bounds.height();
	    
	    canvas.drawText(text, x, y, paint);
	    
	    Rect wordBounds = new Rect();
	    
	    Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    wordPaint.setAntiAlias(true);
	    wordPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.alarm_text_size));
	    
	    if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle"))
	    	wordPaint.setColor(context.getResources().getColor(R.color.color_0a63be));
        else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle"))
        	wordPaint.setColor(context.getResources().getColor(R.color.color_af0a1d));
        else
        	wordPaint.setColor(context.getResources().getColor(R.color.color_4160c5));
	    
	    wordPaint.setTextAlign(Paint.Align.LEFT);
	    
	    String shown = word;
	    wordPaint.getTextBounds(word, 0, word.length(), wordBounds);
	    
	    text = context.getString(R.string.common_54);
	    Rect tempBounds = new Rect();
	    
	    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    textPaint.setAntiAlias(true);
	    textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.alarm_text_size));
	    textPaint.setColor(context.getResources().getColor(R.color.color_000000));
	    textPaint.setTextAlign(Paint.Align.LEFT);
	    
	    textPaint.getTextBounds(text, 0, text.length(), tempBounds);
	    
	    // 너무 긴 단어는 잘라서 "..."을 붙인다
	    String temp = shown;
	    // The word and suffix together must fit within 70% of the width, 716.8 px. Each pass drops
	    // one more character, appends "..." and measures again.
	    while(wordBounds.width() + tempBounds.width() > canvas.getWidth() * 0.7) {
	    	temp = temp.substring(0, temp.length() - 1);
	    	shown = temp + "...";
	    	wordPaint.getTextBounds(shown, 0, shown.length(), wordBounds);
	    }
	    
	    // The word starts left of center by half the word and suffix widths plus 15 px, and the
	    // suffix follows 15 px after it on the same baseline, one text height below the middle.
	    // For example, width 1024, word 200 and suffix 100 put the word at 347 and the suffix at
	    // 562.
	    x = (canvas.getWidth()/2.0f) - (wordBounds.width()/2.0f + tempBounds.width()/2.0f + 15.0f);
	    y = ((canvas.getHeight()/2.0f) + (wordBounds.height()/2.0f) - wordBounds.bottom) + wordBounds.height();
	    	    
	    canvas.drawText(shown, x, y, wordPaint);
	    canvas.drawText(text, (x + wordBounds.width() + 15.0f), y, textPaint);    
	    return bitmap;
	}
}
