package tordalix.mobile.lockstudy.type;

import tordalix.mobile.lockstudy.GlobalApplication;

import java.util.Locale;

/**
 * TTS 관련 클래스
 */
public class TTSMode {
	/**
	 * TTS 로케일 - UK
	 */
	public static final int TTS_LOCALE_UK = 1;
	/**
	 * TTS 로케일 - US
	 */
	public static final int TTS_LOCALE_US = 0;

	/**
	 * TTS 재생속도 - 매우 느림
	 */
	public static final float TTS_RATE_VERY_SLOW = .50f;
	/**
	 * TTS 재생속도 - 느림
	 */
	public static final float TTS_RATE_SLOW = .75f;
	/**
	 * TTS 재생속도 - 보통
	 */
	public static final float TTS_RATE_NORMAL = 1f;
	/**
	 * TTS 재생속도 - 빠름
	 */
	public static final float TTS_RATE_FEST = 1.25f;
	/**
	 * TTS 재생속도 - 매우 빠름
	 */
	public static final float TTS_RATE_VERY_FEST = 1.50f;

	/**
	 * TTS Locale 설정
	 */
	public static Locale getTTSLocale(int locale) {
		// Any value other than the UK code falls back to US English.
		Locale re_locale = Locale.US;
		
		switch (locale) {
		case TTS_LOCALE_UK:
			re_locale = Locale.UK;
			break;
		default:
			re_locale = Locale.US;
			break;
		}
		
		// The store type overrides the chosen accent, so the jpgoogle and cngoogle builds always
		// speak Japanese or Chinese.
		if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle"))
			re_locale = Locale.JAPANESE;
		else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle"))
			re_locale = Locale.CHINESE;
		
		return re_locale;
	}
}
