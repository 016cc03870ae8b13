/*
 * Plays one video ad inside a letterboxed layout and reports its progress to a host listener and
 * to tracking addresses. initPerpl turns caller content values and device data into a query string
 * and asks the ad server for ad info. onRequestFinished parses the reply into mAdInfos, shows the
 * thumbnail and reports onAdLoaded. start then downloads the icon images and prepares the video;
 * the prepared callback sizes the layout, starts playback and starts a 50 ms timer. The timer
 * sends charge and quartile tracking requests and posts messages to mHandler, which changes the
 * skip counter and icon visibility on the UI thread, while reset returns the view to the thumbnail
 * screen with more and replay buttons.
 */
package com.aldarex.perpl.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldarex.perpl.http.ConnectionManager;
import com.aldarex.perpl.parser.AdInfoParser;
import com.aldarex.perpl.parser.AdInfos;
import com.aldarex.perpl.util.CommonUtils;
import com.aldarex.perpl.util.ImageDownloader;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as a FrameLayout for the host and as the ConnectionManager's RequestStateListener, so every
 * tracking or ad-info request sent through mConnectionManager reports back through
 * onRequestFinished or onRequestError.
 */
public class PerplVideoAdView extends FrameLayout implements ConnectionManager.RequestStateListener {

	/**
	 * Timer type ids for startTimer and cancelTimer; only MAIN_TIMER has a case there, so the
	 * other ids pass through both without effect.
	 */
	public static final int MAIN_TIMER = 10;
	public static final int SKIP_TIMER = MAIN_TIMER + 1;
	public static final int CHARGE_TIMER = MAIN_TIMER + 2;
	public static final int QUARTER_TIMER = MAIN_TIMER + 3;

	/**
	 * Message.what codes posted to mHandler, so visibility changes requested from the timer thread
	 * or click listeners run on the thread that created the view.
	 */
	public static final int MESSAGE_SHOW_SKIP = 100;
	public static final int MESSAGE_SHOW_SKIP_COUNT = 101;
	public static final int MESSAGE_SHOW_CLICK = 102;
	public static final int MESSAGE_SHOW_BRAND = 103;
	public static final int MESSAGE_SHOW_INFO = 104;
	public static final int MESSAGE_RESET_VIEW = 105;

	/**
	 * Request ids handed to ConnectionManager.sendDataRequest and echoed back to
	 * onRequestFinished, whose switch picks the listener callback; REQUEST_ERROR_TAG marks the
	 * reports sent by onRequestError.
	 */
	public static final int REQUEST_AD_INFO = 1000;
	public static final int REQUEST_START = 1100;
	public static final int REQUEST_QUARTER1 = 1200;
	public static final int REQUEST_QUARTER2 = 1300;
	public static final int REQUEST_QUARTER3 = 1400;
	public static final int REQUEST_FINISHED = 1500;
	public static final int REQUEST_PROGRESS = 1600;
	public static final int REQUEST_ERROR = 1700;
	public static final int REQUEST_SKIP = 1800;
	public static final int REQUEST_CLICK = 1900;
	public static final int REQUEST_BRAND = 2000;
	public static final int REQUEST_INFO = 2100;
	public static final int REQUEST_ERROR_TAG = 10001;

	/**
	 * Default ad-info endpoint; initPerpl uses the test endpoint on the next line instead when the
	 * content values carry a debug key, and an adInfoUrl value overrides both.
	 */
	public static final String AD_INFO_URL = "http://imp.video-ads.example/pp";
	public static final String AD_INFO_TEST_URL = "http://dev.video-ads.example/pp";

	/**
	 * Callbacks carry the ad id from mAdInfos; onAdPassBack is fired together with onAdError when
	 * no ad will be played, for example a parameter failure, an unparsable ad-info reply or a load
	 * timeout.
	 */
	public interface PerplAdListener {
		void onAdStop(String adId);

		void onAdError(String adId, String error);

		void onAdLoaded(String adId);

		void onAdStarted(String adId);

		void onAdClicked(String adId);

		void onAdSkiped(String adId);

		void onAdComplete(String adId);

		void onAdProgress(String adId);

		void onAdMidpoint(String adId);

		void onAdFirstQuartile(String adId);

		void onAdThirdQuartile(String adId);

		void onAdSkipStateChange(String adId);

		void onAdPassBack();
	}
	/**
	 * hasGoogleAdId turns true only after the background thread in GoogleAdId fetches the
	 * advertising id; until then setParamString takes gaid and gac from the caller's values
	 * instead of googleAdId and googleAdTrackingEnable.
	 */
	public Boolean hasGoogleAdId = false;
	public Boolean userGoogleAdId = false;
	public String googleAdId = "";
	public String googleAdTrackingEnable = "";
	/**
	 * Both flags are cleared on each ad-info reply and set in onRequestFinished when the progress
	 * or third-quartile response arrives, so onAdProgress and onAdThirdQuartile fire at most once
	 * per loaded ad.
	 */
	public boolean mIsChargeTagSendSuccess = false;
	public boolean mIsQuarterTagSendSuccess = false;
	/**
	 * Quartile state for the timer task: it starts at 1 and each threshold crossing moves it one
	 * step up to 4, sending exactly one quartile tag per step.
	 */
	public int mCurrentQuarter = 1;
	/**
	 * Playback position in ms at which the charge tag is sent; onPrepared caps it at duration
	 * minus 1000, so a 15000 ms video with a 20000 ms charge time gets 14000.
	 */
	public int mChargeTime = 0;
	public int mQuarter;
	public int mQuarter2;
	public int mQuarter3;
	public int mLastSendTag = 0;
	/**
	 * 1 when idle, after reset or after a failed ad-info reply; initPerpl sets 2 before requesting
	 * ad info and refuses a new request while it is 2.
	 */
	public int mVideoLoadState = 1;
	public int mDeviceDensity;

	public boolean mIsStartTagSend = false;
	public boolean mIsOnPauseCalled = false;
	public boolean mIsButtonClickable = false;
	public boolean mIsSkipButton = false;
	public boolean mIsClickViewerShown = false;
	public boolean mScreenLoad = false;
	public boolean mIsSkipChange = false;

	/**
	 * Main timer runs the polling task every 50 ms with no initial delay; both values go straight
	 * to Timer.schedule in startTimer.
	 */
	public int mTimerPeriod = 50;
	public int mTimerDelay = 0;

	/**
	 * Guards startTimer against scheduling a second Timer; cancelTimer clears it together with
	 * mTimer and mTimerTask.
	 */
	public boolean mIsTimerRunning = false;
	/**
	 * Parent sizes per orientation stay -1 until onSizeChanged first sees that orientation;
	 * heights are derived as width * 9 / 16, so a 1080 wide parent gets 607.
	 */
	public int mPortParentWidth = -1;
	public int mPortParentHeight = -1;
	public int mLandParentWidth = -1;
	public int mLandParentHeight = -1;
	/**
	 * Set on every onSizeChanged with a 16:9 height; initViews uses them to scale icon sizes from
	 * media-file pixels to screen pixels and to centre the more and replay buttons.
	 */
	public int mScreenWidth = -1;
	public int mScreenHeight = -1;
	public int mSkipButtonWidth = 0;
	public int mSkipButtonHeight = 0;
	public int mSkipCounterButtonWidth = 0;
	public int mSkipCounterButtonHeight = 0;
	public int mBrandButtonWidth = 0;
	public int mBrandButtonHeight = 0;
	public int mClickButtonWidth = 0;
	public int mClickButtonHeight = 0;
	public int mInfoButtonWidth = 0;
	public int mInfoButtonHeight = 0;
	/**
	 * skipTimeCnt is the skip offset in whole seconds, mSkipCount the seconds still to wait, and
	 * mSkipCountReserve the count last drawn, so the counter image is downloaded only when the
	 * number changes rather than on each 50 ms tick.
	 */
	public int skipTimeCnt = 15;
	public int mSkipCount = 15;
	public int mSkipCountReserve = 0;
	public int mMoreButtonWidth = 0;
	public int mMoreButtonHeight = 0;
	public int mReplayButtonWidth = 0;
	public int mReplayButtonHeight = 0;
	public int mThumbnailButtonWidth = 0;
	public int mThumbnailButtonHeight = 0;

	public boolean mIsPerplPlaying = false;
	/**
	 * Updated by the two PhoneStateListener fields; mPhoneState remembers a ringing call so the
	 * later idle state can resume playback.
	 */
	public int mCurrentServiceState = ServiceState.STATE_OUT_OF_SERVICE;
	public int mPhoneState = TelephonyManager.CALL_STATE_IDLE;

	public String mAdInfoRequestServer = "REAL";
	public String mAdinfoRequestUrl = "";

	/**
	 * Delay in ms before the load timeout fires; setTimeout replaces it.
	 * AD_FINISH_AD_REQUEST_TIMEOUT serves as the Message.what of that timeout and is computed once
	 * at field initialisation as 10000 + 26300 = 36300, so later setTimeout calls leave it
	 * unchanged.
	 */
	public int AD_REQUEST_TIMEOUT = 10*1000;
	public int AD_FINISH_AD_REQUEST_TIMEOUT = AD_REQUEST_TIMEOUT + 26300;  // 동영상 준비

	// media player
	public PerplAdPlayer mPerplAdPlayer;

	// API
	public AdInfos mAdInfos;
	public PerplAdListener mPerplAdListener;
	public Context mContext;

	public RelativeLayout mVideoLayout;
	public RelativeLayout mTopLayout;
	public RelativeLayout mBottomLayout;
	public RelativeLayout mLeftLayout;
	public RelativeLayout mRightLayout;

	public LinearLayout mVideoBottomLayout;
	public LinearLayout mTopLeftLayout;
	public LinearLayout mTopRightLayout;
	public LinearLayout mBottomLeftLayout;
	public LinearLayout mBottomRightLayout;
	public LinearLayout mBottomRightSkipLayout; // 동영상 스킵 버튼
	public LinearLayout mThumbnailLayout; // 썸네일 레이아웃
	public LinearLayout mThumbnailMoreLayout; // 이미지 click 레이아웃
	public LinearLayout mThumbnailReplayLayout; // 이미지 replay 레이아웃

	public ImageView mTopLeftButton;
	public ImageView mTopRightButton;
	public ImageView mBottomLeftButton;
	public ImageView mSkipButton;
	public ImageView mSkipCounterButton;
	public ImageView mMoreButton;
	public ImageView mReplayButton;
	public ImageView mThumbnailButton;          // 썸네일 이미지

	public LinearLayout.LayoutParams topLeftButtonParam;
	public LinearLayout.LayoutParams topRightButtonParam;
	public LinearLayout.LayoutParams bottomLeftButtonParam;
	public LinearLayout.LayoutParams skipButtonParam;
	public LinearLayout.LayoutParams skipCounterButtonParam;
	public LinearLayout.LayoutParams thumbnailMoreParam;
	public LinearLayout.LayoutParams thumbnailReplayParam;
	public LinearLayout.LayoutParams thumbnailParam;         // 썸네일 이미지

	public TimerTask mTimerTask;
	public Timer mTimer;
	public ConnectionManager mConnectionManager;
	public ImageDownloader mImageDownloader;

	public int mCurrentOrientation;

	public String mParameter;

	public TelephonyManager tManager;

	// 동영상 로드 제한 시간 초과 처리
	public Handler mTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == AD_FINISH_AD_REQUEST_TIMEOUT) {
				// A missing player or a position of 0 or less means the video never advanced,
				// which counts as a load failure; a player that has started playing is left alone.
				if(mPerplAdPlayer == null || mPerplAdPlayer.getCurrentPosition() <= 0) {
					// reset needs a player to reset, so it is skipped when the player is already
					// gone, while the error tag and listener calls still run.
					if(mPerplAdPlayer != null)
						reset();

					onRequestError("-900", "");

					if (mPerplAdListener != null) {
						mPerplAdListener.onAdPassBack();
						mPerplAdListener.onAdError(mAdInfos.getAdId(), "-9");
					}
				}
			}
		}
	};

	/**
	 * Every constructor stores the context first because init and initViews read mContext, then
	 * builds helpers before views since initViews ends with setListeners, whose handlers use
	 * mConnectionManager.
	 */
	public PerplVideoAdView(Context context) {
		super(context);
		mContext = context;
		init();
		initViews();
	}

	public PerplVideoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		initViews();
	}

	public PerplVideoAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		initViews();
	}

	/**
	 * Registers the telephony listeners, creates the connection manager with this view as its
	 * listener, creates the image downloader, starts the advertising-id thread and reads the
	 * density; replay calls it again after destroy has unregistered the listeners.
	 */
	private void init() {
		// FrameLayout skips onDraw by default, so drawing is switched on for the onDraw override
		// below.
		setWillNotDraw(false);
		mVideoLoadState = 1;
		registPhoneStateListener();
		mConnectionManager = new ConnectionManager(mContext);
		mConnectionManager.setOnConnectionStateListener(this);
		mImageDownloader = new ImageDownloader(mContext);
		GoogleAdId();
		mDeviceDensity = CommonUtils.getDensity(mContext);
	}

	/**
	 * Builds a vertical column of top black strip, a middle row and bottom black strip; the middle
	 * row holds left black strip, mVideoLayout and right black strip. mVideoLayout holds the
	 * centred player plus one LinearLayout per icon, placed with margins, and finishes by
	 * attaching the click and player listeners.
	 */
	private void initViews() {
		mPerplAdPlayer = new PerplAdPlayer(mContext);

		double originScreenRatioWidth = 1.0;
		double originScreenRatioHeight = 1.0;

		// Ratio from media-file pixels to screen pixels; it stays 1.0 until ad info and a measured
		// screen size exist. Example: screen 1080x607 and media 1920x1080 give 0.5625 and about
		// 0.562.
		if (mAdInfos != null && (mScreenWidth != -1 && mScreenHeight != -1) && Double.valueOf(mAdInfos.getMediaFileWidth()) > 0) {
			originScreenRatioWidth = (double) mScreenWidth / Double.valueOf(mAdInfos.getMediaFileWidth());
			originScreenRatioHeight = (double) mScreenHeight / Double.valueOf(mAdInfos.getMediaFileHeight());
		}

		if(mAdInfos != null) {
			// Icon ids map to buttons as follows: 400 skip, 501 skip counter, 100 click, 200
			// brand, 300 info; each size from ad info is scaled by the ratio and truncated to int.
			mSkipButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(400)) * originScreenRatioWidth);
			mSkipButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(400)) * originScreenRatioHeight);
			mSkipCounterButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(501)) * originScreenRatioWidth);
			mSkipCounterButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(501))
					* originScreenRatioHeight);
			mClickButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(100)) * originScreenRatioWidth);
			mClickButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(100)) * originScreenRatioHeight);
			mBrandButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(200)) * originScreenRatioWidth);
			mBrandButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(200)) * originScreenRatioHeight);
			mInfoButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(300)) * originScreenRatioWidth);
			mInfoButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(300)) * originScreenRatioHeight);
			// More and replay buttons have no size in ad info; a 302x73 base is scaled by the
			// ratio and enlarged by 1.2, so ratio 0.5 gives 181x43.
			mMoreButtonWidth = (int) (302 * originScreenRatioWidth * 1.2);
			mMoreButtonHeight = (int) (73 * originScreenRatioHeight * 1.2);
			mReplayButtonWidth = mMoreButtonWidth; // replay button 사이즈 동일하게
			mReplayButtonHeight = mMoreButtonHeight; // replay button 사이즈 동일하게
			mThumbnailButtonWidth = mScreenWidth;
			mThumbnailButtonHeight = mScreenHeight;
		}

		// 전체 레이아웃
		LinearLayout videoLayout = new LinearLayout(mContext);
		videoLayout.setOrientation(LinearLayout.VERTICAL);
		videoLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Black background shows through wherever the strips and player leave space, forming the
		// letterbox bars.
		videoLayout.setBackgroundColor(Color.parseColor("#000000"));
		LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentParam.setMargins(0, 0, 0, 0);
		parentParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

		// 동영상 플레이어 배경 레이아웃
		mVideoLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams originScreenParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		originScreenParam.weight = 0;
		originScreenParam.gravity = Gravity.CENTER;

		// 배경 하단 레이아웃 설정
		mVideoBottomLayout = new LinearLayout(mContext);
		mVideoBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		mVideoBottomLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// 상,하,좌,우 black 레이아웃
		mTopLayout = new RelativeLayout(mContext);
		mBottomLayout = new RelativeLayout(mContext);
		mLeftLayout = new RelativeLayout(mContext);
		mRightLayout = new RelativeLayout(mContext);
		// Weight 1 on both top and bottom strips shares the leftover height equally; the left and
		// right strips share leftover width the same way through landLeftLayoutParm.
		LinearLayout.LayoutParams landTopLayoutParm = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		landTopLayoutParm.weight = 1;

		LinearLayout.LayoutParams landLeftLayoutParm = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		landLeftLayoutParm.weight = 1;

		// 동영상 레이아웃
		if(mPerplAdPlayer != null) {
			mPerplAdPlayer.reset();
		}
		mPerplAdPlayer = new PerplAdPlayer(mContext);
		RelativeLayout.LayoutParams perplAdPlayerParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		perplAdPlayerParams.setMargins(0, 0, 0, 0);
		perplAdPlayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Player width is the media width capped at 1080, height 16:9 of that width; media 1920
		// wide gives 1080x607, and no ad info also gives 1080x607.
		if(mAdInfos != null) {
			perplAdPlayerParams.width = Integer.parseInt(mAdInfos.getMediaFileWidth());
			if(perplAdPlayerParams.width > 1080)
				perplAdPlayerParams.width = 1080;
			perplAdPlayerParams.height = perplAdPlayerParams.width * 9 / 16;
		} else {
			perplAdPlayerParams.width = 1080;
			perplAdPlayerParams.height = perplAdPlayerParams.width * 9 / 16;
		}
		mVideoLayout.addView(mPerplAdPlayer, perplAdPlayerParams);

		mTopLeftLayout = new LinearLayout(mContext);
		mTopRightLayout = new LinearLayout(mContext);
		mBottomLeftLayout = new LinearLayout(mContext);
		mBottomRightLayout = new LinearLayout(mContext);
		mBottomRightSkipLayout = new LinearLayout(mContext); // video skip 버튼
		// 이미지 레이아웃
		mThumbnailMoreLayout = new LinearLayout(mContext); // click 레이아웃
		mThumbnailReplayLayout = new LinearLayout(mContext); // replay 레이아웃
		mThumbnailLayout = new LinearLayout(mContext); // thumbnail 레이아웃

		RelativeLayout.LayoutParams topLeftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Icon margins come from ad info x and y positions scaled by the same ratio as their
		// sizes; without ad info the layouts sit at the top-left corner.
		if(mAdInfos != null) {
			topLeftLayoutParams.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(200))
					* originScreenRatioWidth);
			topLeftLayoutParams.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(200))
					* originScreenRatioHeight);
		}

		RelativeLayout.LayoutParams topRightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if(mAdInfos != null) {
			topRightLayoutParams.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(300))
					* originScreenRatioWidth);
			topRightLayoutParams.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(300))
					* originScreenRatioHeight);
		}

		RelativeLayout.LayoutParams bottomLeftLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if(mAdInfos != null) {
			bottomLeftLayoutParams.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(100))
					* originScreenRatioWidth);
			bottomLeftLayoutParams.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(100))
					* originScreenRatioHeight);
		}

		// 스킵 카운터 버튼
		RelativeLayout.LayoutParams bottomRightLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if(mAdInfos != null) {
			bottomRightLayoutParams.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(501))
					* originScreenRatioWidth);
			bottomRightLayoutParams.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(501))
					* originScreenRatioHeight);
		}

		// 스킵 버튼
		RelativeLayout.LayoutParams bottomRightSkipLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(mAdInfos != null) {
			bottomRightSkipLayoutParams.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(400))
					* originScreenRatioWidth);
			bottomRightSkipLayoutParams.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(400))
					* originScreenRatioHeight);
		}

		// 썸네일 이미지
		RelativeLayout.LayoutParams thumbnailMoreLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The more button is centred horizontally with its bottom edge one button height above the
		// vertical centre, and replay sits one button height below centre. Screen 1080x607 and
		// button 362x87 give more at 359,216 and replay at 359,390.
		if(mAdInfos != null) {
			thumbnailMoreLayoutParams.leftMargin = mScreenWidth / 2 - mMoreButtonWidth / 2;
			thumbnailMoreLayoutParams.topMargin = mScreenHeight / 2 - mMoreButtonHeight;
		}

		RelativeLayout.LayoutParams thumbnailReplayLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(mAdInfos != null) {
			thumbnailReplayLayoutParams.leftMargin = mScreenWidth / 2 - mReplayButtonWidth / 2;
			thumbnailReplayLayoutParams.topMargin = mScreenHeight / 2 + mReplayButtonHeight;
		}

		RelativeLayout.LayoutParams thumbnailLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(mAdInfos != null) {
			thumbnailLayoutParams.leftMargin = 0;
			thumbnailLayoutParams.topMargin = 0;
		}

		// Later children of a RelativeLayout draw over earlier ones, so the thumbnail covers the
		// player and icons, and the more and replay buttons stay above the thumbnail.
		mVideoLayout.addView(mTopLeftLayout, topLeftLayoutParams);
		mVideoLayout.addView(mTopRightLayout, topRightLayoutParams);
		mVideoLayout.addView(mBottomLeftLayout, bottomLeftLayoutParams);
		mVideoLayout.addView(mBottomRightLayout, bottomRightLayoutParams);
		mVideoLayout.addView(mBottomRightSkipLayout, bottomRightSkipLayoutParams); // 스킵버튼 - 동영상
		mVideoLayout.addView(mThumbnailLayout, thumbnailLayoutParams); // 썸네일
		mVideoLayout.addView(mThumbnailMoreLayout, thumbnailMoreLayoutParams); // 클릭버튼
		mVideoLayout.addView(mThumbnailReplayLayout, thumbnailReplayLayoutParams); // 리플레이버튼

		// Every button starts invisible; mHandler messages reveal the icons during playback, and
		// resetViewStates reveals the thumbnail, more and replay buttons afterwards.
		mTopLeftButton = new ImageView(mContext);
		mTopLeftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mTopLeftButton.setVisibility(INVISIBLE);
		mTopRightButton = new ImageView(mContext);
		mTopRightButton.setScaleType(ImageView.ScaleType.FIT_START);
		mTopRightButton.setVisibility(INVISIBLE);
		mBottomLeftButton = new ImageView(mContext);
		mBottomLeftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mBottomLeftButton.setVisibility(INVISIBLE);
		mSkipButton = new ImageView(mContext);
		mSkipButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mSkipButton.setVisibility(INVISIBLE);
		mSkipCounterButton = new ImageView(mContext);
		mSkipCounterButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mSkipCounterButton.setVisibility(INVISIBLE);
		// 이미지버튼
		mMoreButton = new ImageView(mContext);
		mMoreButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mMoreButton.setVisibility(INVISIBLE);
		mReplayButton = new ImageView(mContext);
		mReplayButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mReplayButton.setVisibility(INVISIBLE);
		mThumbnailButton = new ImageView(mContext);
		mThumbnailButton.setScaleType(ImageView.ScaleType.FIT_XY);
		mThumbnailButton.setVisibility(INVISIBLE);

		// Params are kept in fields so layerLayoutSetting can change their width and height in
		// place once the real video size is known.
		topLeftButtonParam = new LinearLayout.LayoutParams(mBrandButtonWidth, mBrandButtonHeight);
		topRightButtonParam = new LinearLayout.LayoutParams(mInfoButtonWidth, mInfoButtonHeight);
		bottomLeftButtonParam = new LinearLayout.LayoutParams(mClickButtonWidth, mClickButtonHeight);
		skipButtonParam = new LinearLayout.LayoutParams(mSkipButtonWidth, mSkipButtonHeight);
		skipCounterButtonParam = new LinearLayout.LayoutParams(mSkipCounterButtonWidth, mSkipCounterButtonHeight);
		thumbnailMoreParam = new LinearLayout.LayoutParams(mMoreButtonWidth, mMoreButtonHeight);
		thumbnailReplayParam = new LinearLayout.LayoutParams(mReplayButtonWidth, mReplayButtonHeight);
		thumbnailParam = new LinearLayout.LayoutParams(mThumbnailButtonWidth, mThumbnailButtonHeight);

		mTopLeftLayout.addView(mTopLeftButton, topLeftButtonParam);
		mTopRightLayout.addView(mTopRightButton, topRightButtonParam);
		mBottomLeftLayout.addView(mBottomLeftButton, bottomLeftButtonParam);
		mBottomRightLayout.addView(mSkipCounterButton, skipCounterButtonParam);
		mBottomRightSkipLayout.addView(mSkipButton, skipButtonParam);   // video skip버튼
		mThumbnailLayout.addView(mThumbnailButton, thumbnailParam); // 썸네일
		mThumbnailMoreLayout.addView(mMoreButton, thumbnailMoreParam); // 클릭버튼
		mThumbnailReplayLayout.addView(mReplayButton, thumbnailReplayParam); // 리플레이버튼

		mVideoBottomLayout.addView(mLeftLayout, landLeftLayoutParm);
		mVideoBottomLayout.addView(mVideoLayout, originScreenParam);
		mVideoBottomLayout.addView(mRightLayout, landLeftLayoutParm);

		videoLayout.addView(mTopLayout, landTopLayoutParm);
		videoLayout.addView(mVideoBottomLayout, originScreenParam);
		videoLayout.addView(mBottomLayout, landTopLayoutParm);
		addView(videoLayout, parentParam);
		// Listeners are attached last because they need the buttons and the player created above.
		setListeners();
	}

	/**
	 * Takes seconds and stores ms; it only affects the timeout scheduled by the next prepareVideo
	 * call.
	 */
	public void setTimeout (int timeout) {
		AD_REQUEST_TIMEOUT = timeout * 1000;
	}

	/**
	 * Rescales icons to a new video area. Positions use newSize / mediaSize, while sizes use a
	 * size capped at 1080x607. Example: 1440x810 with 1920x1080 media gives position ratio 0.75
	 * but size ratio 0.5625, so icons move outward without growing.
	 */
	public void layerLayoutSetting(int newWidth, int newHeight) {
		// Every ratio divides by the media size from ad info, so nothing is done before ad info is
		// loaded.
		if (mAdInfos == null) return;

		// 위치는 새 크기 기준 비율, 버튼 크기는 최대 1080x607 기준 비율
		double resizeRatioWidth = (double) newWidth / Double.valueOf(mAdInfos.getMediaFileWidth());
		double resizeRatioHeight = (double) newHeight / Double.valueOf(mAdInfos.getMediaFileHeight());
		double originScreenRatioWidth = (newWidth > 1080 ? 1080.0 : newWidth) / Double.valueOf(mAdInfos.getMediaFileWidth());
		double originScreenRatioHeight = (newHeight > 607 ? 607.0 : newHeight) / Double.valueOf(mAdInfos.getMediaFileHeight());

		mSkipButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(400)) * originScreenRatioWidth);
		mSkipButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(400)) * originScreenRatioHeight);
		mSkipCounterButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(501)) * originScreenRatioWidth);
		mSkipCounterButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(501))
				* originScreenRatioHeight);
		mClickButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(100)) * originScreenRatioWidth);
		mClickButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(100)) * originScreenRatioHeight);
		mBrandButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(200)) * originScreenRatioWidth);
		mBrandButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(200)) * originScreenRatioHeight);
		mInfoButtonWidth = (int) (Integer.valueOf(mAdInfos.getIconWidth(300)) * originScreenRatioWidth);
		mInfoButtonHeight = (int) (Integer.valueOf(mAdInfos.getIconHeight(300)) * originScreenRatioHeight);
		mMoreButtonWidth = (int) (302 * originScreenRatioWidth * 1.2);
		mMoreButtonHeight = (int) (73 * originScreenRatioHeight * 1.2);
		mReplayButtonWidth = mMoreButtonWidth; // replay button 사이즈 동일하게
		mReplayButtonHeight = mMoreButtonHeight; // replay button 사이즈 동일하게
		mThumbnailButtonWidth = newWidth;
		mThumbnailButtonHeight = newHeight;

		// The stored params are edited in place; the button views pick up the new sizes when their
		// parent layouts are laid out again after the setLayoutParams calls below.
		topLeftButtonParam.width = mBrandButtonWidth;
		topLeftButtonParam.height = mBrandButtonHeight;
		topRightButtonParam.width = mInfoButtonWidth;
		topRightButtonParam.height = mInfoButtonHeight;
		bottomLeftButtonParam.width = mClickButtonWidth;
		bottomLeftButtonParam.height = mClickButtonHeight;
		skipButtonParam.width = mSkipButtonWidth;
		skipButtonParam.height = mSkipButtonHeight;
		skipCounterButtonParam.width = mSkipCounterButtonWidth;
		skipCounterButtonParam.height = mSkipCounterButtonHeight;
		thumbnailMoreParam.width = mMoreButtonWidth;
		thumbnailMoreParam.height = mMoreButtonHeight;
		thumbnailReplayParam.width = mReplayButtonWidth;
		thumbnailReplayParam.height = mReplayButtonHeight;
		thumbnailParam.width = mThumbnailButtonWidth;
		thumbnailParam.height = mThumbnailButtonHeight;

		RelativeLayout.LayoutParams topLeftLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		topLeftLayoutParams2.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(200))
				* resizeRatioWidth);
		topLeftLayoutParams2.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(200))
				* resizeRatioHeight);
		if(mTopLeftLayout != null)
			mTopLeftLayout.setLayoutParams(topLeftLayoutParams2);

		RelativeLayout.LayoutParams topRightLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The info icon keeps its y from ad info but its x is pinned so its right edge meets the
		// right edge of the video area.
		topRightLayoutParams2.leftMargin = mThumbnailButtonWidth - mInfoButtonWidth;
		topRightLayoutParams2.topMargin = (int) (Integer.valueOf(mAdInfos.getIconYPosition(300))
				* resizeRatioHeight);
		if(mTopRightLayout != null)
			mTopRightLayout.setLayoutParams(topRightLayoutParams2);

		RelativeLayout.LayoutParams bottomLeftLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		bottomLeftLayoutParams2.leftMargin = (int) (Integer.valueOf(mAdInfos.getIconXPosition(100))
				* resizeRatioWidth);
		// The click icon keeps its scaled x but is pinned so its bottom edge meets the bottom of
		// the video area.
		bottomLeftLayoutParams2.topMargin = mThumbnailButtonHeight - mClickButtonHeight;
		if(mBottomLeftLayout != null)
			mBottomLeftLayout.setLayoutParams(bottomLeftLayoutParams2);

		// 스킵버튼 사이즈 수정
		RelativeLayout.LayoutParams bottomRightSkipLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Skip and skip counter are both pinned to the bottom-right corner; 1440x810 with a 200x60
		// skip icon gives margins 1240 and 750.
		bottomRightSkipLayoutParams2.leftMargin = mThumbnailButtonWidth - mSkipButtonWidth;
		bottomRightSkipLayoutParams2.topMargin = mThumbnailButtonHeight - mSkipButtonHeight;

		if(mBottomRightSkipLayout != null) mBottomRightSkipLayout.setLayoutParams(bottomRightSkipLayoutParams2);

		RelativeLayout.LayoutParams bottomRightLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		bottomRightLayoutParams2.leftMargin = mThumbnailButtonWidth - mSkipCounterButtonWidth;
		bottomRightLayoutParams2.topMargin = mThumbnailButtonHeight - mSkipCounterButtonHeight;

		if(mBottomRightLayout != null) mBottomRightLayout.setLayoutParams(bottomRightLayoutParams2);

		// 썸네일 버튼 레이아웃
		RelativeLayout.LayoutParams thumbnailMoreLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Same centring rule as initViews, now measured against the new video area instead of the
		// screen size.
		thumbnailMoreLayoutParams2.leftMargin = mThumbnailButtonWidth / 2 - mMoreButtonWidth / 2;
		thumbnailMoreLayoutParams2.topMargin = mThumbnailButtonHeight / 2 - mMoreButtonHeight;

		if(mThumbnailMoreLayout != null) mThumbnailMoreLayout.setLayoutParams(thumbnailMoreLayoutParams2);

		// 다시보기 버튼 레이아웃
		RelativeLayout.LayoutParams thumbnailReplayLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		thumbnailReplayLayoutParams2.leftMargin = mThumbnailButtonWidth / 2 - mReplayButtonWidth / 2;
		thumbnailReplayLayoutParams2.topMargin = mThumbnailButtonHeight / 2 + mReplayButtonHeight;

		if(mThumbnailReplayLayout != null) mThumbnailReplayLayout.setLayoutParams(thumbnailReplayLayoutParams2);

		// 배너 레이아웃
		RelativeLayout.LayoutParams thumbnailLayoutParams2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The thumbnail sits at the origin and covers the whole area because thumbnailParam was
		// set to newWidth by newHeight above.
		thumbnailLayoutParams2.leftMargin = 0;
		thumbnailLayoutParams2.topMargin = 0;

		if(mThumbnailLayout != null) mThumbnailLayout.setLayoutParams(thumbnailLayoutParams2);
	}

	public void setListeners() {
		// Tapping the video area reveals the brand icon only once onPrepared has set mScreenLoad,
		// and only while lockClickEvents(true) keeps the area clickable.
		mVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// media player 준비되고 imageview 출력되면 클릭 버튼 표시
				if (mAdInfos != null && mPerplAdPlayer != null && mScreenLoad) {
					mHandler.sendEmptyMessage(MESSAGE_SHOW_BRAND);
				}
			}
		});

		// The click icon pauses and opens the click-through for icon 100; unlike brand, it neither
		// cancels timers nor changes clickability, so the timer keeps polling while paused.
		mBottomLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdInfos != null && mPerplAdPlayer != null) {
					if (mPerplAdPlayer != null && mPerplAdPlayer.canPause()) {
						mPerplAdPlayer.pause();
					}
					handleButtonAction(REQUEST_CLICK, mAdInfos.getIconStaticThroughUrl(100),
							mAdInfos.getIconStaticTrackingUrl(100));
				}

			}
		});

		// Brand switches the view to end-screen clickability and stops the timer before opening
		// the icon 200 click-through.
		mTopLeftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdInfos != null && mPerplAdPlayer != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mPerplAdPlayer != null && mPerplAdPlayer.canPause()) {
						mPerplAdPlayer.pause();
					}
					handleButtonAction(REQUEST_BRAND, mAdInfos.getIconStaticThroughUrl(200),
							mAdInfos.getIconStaticTrackingUrl(200));
				}

			}
		});

		// Info stops the timer but leaves clickability unchanged before opening the icon 300
		// click-through.
		mTopRightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdInfos != null && mPerplAdPlayer != null) {
					cancelAllTimer();
					if (mPerplAdPlayer != null && mPerplAdPlayer.canPause()) {
						mPerplAdPlayer.pause();
					}
					handleButtonAction(REQUEST_INFO, mAdInfos.getIconStaticThroughUrl(300),
							mAdInfos.getIconStaticTrackingUrl(300));
				}

			}
		});

		// 더보기 이미지 클릭 이벤트
		mMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the end screen the more button opens the same icon 100 click-through as the
				// click icon during playback.
				if (mAdInfos != null && mPerplAdPlayer != null) {
					lockClickEvents(false);
					cancelAllTimer();
					if (mPerplAdPlayer != null && mPerplAdPlayer.canPause()) {
						mPerplAdPlayer.pause();
					}
					handleButtonAction(REQUEST_CLICK, mAdInfos.getIconStaticThroughUrl(100),
							mAdInfos.getIconStaticTrackingUrl(100));
				}
			}
		});

		// 이미지 replay 클릭 이벤트
		mReplayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replay tears the view down and rebuilds it: destroy releases the player and
				// removes all views, init re-creates helpers and listeners, and initViews now
				// sizes icons with the loaded ad info and measured screen. Then the thumbnail is
				// downloaded and start plays again if the ad is still within its time window.
				if (mAdInfos != null && mPerplAdPlayer != null) {
					destroy();
					init();
					initViews();
					mImageDownloader.download(mAdInfos.getThubmnailStaticResourceUrl(), mThumbnailButton);
					start();
					lockClickEvents(true);
				}
			}
		});

		mSkipButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skip order matters: pause and stop the timer first so no tracking tag fires
				// after the skip, notify the host, send the skip tag, then reset, which posts the
				// end-screen message.
				if (mAdInfos != null) {
					if (mPerplAdPlayer != null) {
						mPerplAdPlayer.pause();
					}
					cancelAllTimer();
					if (mPerplAdListener != null) {
						mPerplAdListener.onAdSkiped(mAdInfos.getAdId());
					}
					mConnectionManager.sendDataRequest(REQUEST_SKIP, mAdInfos.getSkipTag(), null);
					reset();
				}
			}
		});

		mPerplAdPlayer.setOnSizeAdjustListener(new PerplAdPlayer.OnSizeAdjustListener() {

			@Override
			public void onSizeAdjusted(int mediaResult) {
				// Only result code 1000 from the player triggers a fresh letterbox layout; other
				// results are ignored.
				if (mediaResult == 1000)
					setVideoLayoutParam();
			}

		});

		mPerplAdPlayer.setOnVideoErrorListener(new PerplAdPlayer.OnVideoErrorListener() {

			@Override
			public void onVideoError(MediaPlayer mp, int arg1) {
				if (mPerplAdPlayer != null) mPerplAdPlayer.pause();

				// Error extra -1005 gets its own error tag and listener code; every other value is
				// reported with the general ones, and both paths end in reset.
				if (arg1 == -1005) {
					onRequestError("-2103", String.valueOf(arg1));

					if (mPerplAdListener != null) {
						mPerplAdListener.onAdError(mAdInfos.getAdId(), "-21");
					}

				} else {
					onRequestError("-2000", String.valueOf(arg1));

					if (mPerplAdListener != null) {
						mPerplAdListener.onAdError(mAdInfos.getAdId(), "-20");
					}

				}

				reset();
			}
		});

		mPerplAdPlayer.setOnVideoStartListener(new PerplAdPlayer.OnVideoStartListener() {

			@Override
			public void onVideoStarted() {
				// Playback has begun, so the pending load timeout is cancelled; the start tag goes
				// out once per playback because mIsStartTagSend is only cleared by reset, and its
				// response triggers onAdStarted.
				mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);
				mIsPerplPlaying = true;
				try {
					if (mAdInfos != null && mIsStartTagSend == false) {
						mIsStartTagSend = true;
						mConnectionManager.sendDataRequest(REQUEST_START, mAdInfos.getStartTag(), null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onRequestError("-2005", "");

					if (mPerplAdListener != null) {
						mPerplAdListener.onAdError(mAdInfos.getAdId(), "-20");
					}

				}
			}
		});

		mPerplAdPlayer.setOnPlayFinishListener(new PerplAdPlayer.OnPlayFinishListener() {

			@Override
			public void onPlayFinished(MediaPlayer mp) {
				// Returns early when the player's inner MediaPlayer is already null, so completion
				// is reported at most once per prepared player.
				if (mPerplAdPlayer.mMediaPlayer == null) {
					return;
				}
				if (mPerplAdPlayer != null) {
					try {
						mPerplAdPlayer.pause();
						mPerplAdPlayer.stop();
						mPerplAdPlayer.release();
					} catch (Exception e) {
						e.printStackTrace();
						onRequestError("-2006", "");

						if (mPerplAdListener != null) {
							mPerplAdListener.onAdError(mAdInfos.getAdId(), "-20");
						}

					}
				}
				// After completion the state returns to idle, the end screen becomes clickable,
				// the host gets onAdComplete, the end tag is sent and reset shows the end screen.
				mIsPerplPlaying = false;
				mVideoLoadState = 1;
				lockClickEvents(false);
				cancelAllTimer();
				if (mAdInfos != null) {
					if (mPerplAdListener != null) {
						mPerplAdListener.onAdComplete(mAdInfos.getAdId());
					}
					mConnectionManager.sendDataRequest(REQUEST_FINISHED, mAdInfos.getEndTag(), null);
					reset();
				}
			}
		});
	}

	/**
	 * SDK 컨텐츠 관련 파라미터 세팅
	 */
	public void setParamString(ContentValues contentValues) {
		// Maps caller keys to short query names and ignores unknown keys; the content title is
		// URL-encoded as UTF-8. A null value makes toString throw, which lands in the catch below
		// and aborts the request.
		try {
			ContentValues cv = new ContentValues();
			Set<Map.Entry<String, Object>> metalist = contentValues.valueSet();

			for (Iterator<Map.Entry<String, Object>> iter = metalist.iterator(); iter.hasNext();) {
				Map.Entry<String, Object> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue().toString();

				switch (key) {
					case "setMediaId":
						cv.put("m", value);
						break;
					case "setSlotId":
						cv.put("s", value);
						break;
					case "setMediaCategoryId":
						cv.put("mccid", value);
						break;
					case "setGender":
						cv.put("dgd", value);
						break;
					case "setAge":
						cv.put("dag", value);
						break;
					case "setContentTitle":
						String kwd = URLEncoder.encode(value, "UTF-8");
						cv.put("kwd", kwd);
						break;
					case "setPageContentsProviderId":
						cv.put("pcid", value);
						break;
					case "setGoogleAdId":
						// Whether caller ids are used depends on whether the advertising-id thread
						// started in init has already finished, because hasGoogleAdId is read at
						// this moment.
						if(!hasGoogleAdId) cv.put("gaid", value);
						break;
					case "setGoogleAdTrackingEnable":
						if(!hasGoogleAdId) cv.put("gac", value);
						break;
				}
			}

			// CommonUtils turns the mapped pairs into the base query; the fetched advertising id,
			// operator name, manufacturer and a fixed ag value are appended after it.
			mParameter = CommonUtils.getContentsValueParam(cv);
			if(hasGoogleAdId) {
				mParameter += "&gaid="+googleAdId;
				mParameter += "&gac="+googleAdTrackingEnable;
			}
			// tManager is obtained in registPhoneStateListener during init, so this line relies on
			// init having run.
			String MCStr = tManager.getNetworkOperatorName();
			mParameter = mParameter + "&mc=" + Uri.encode(MCStr );

			MCStr = Build.MANUFACTURER;
			mParameter = mParameter + "&dc=" + Uri.encode(MCStr );


			mParameter = mParameter + "&ag=12";

		} catch (Exception e) {
			// Any failure leaves mParameter null, which makes initPerpl return without sending a
			// request.
			onRequestError("-1001", "");
			mParameter = null;

			if (mPerplAdListener != null) {
				mPerplAdListener.onAdPassBack();
				mPerplAdListener.onAdError(mAdInfos != null ? mAdInfos.getAdId() : "", "-10");
			}

			reset();
		}
	}

	/**
	 * 광고 관련 정보를 세팅 및 광고 정보 요청
	 *
	 * @param contentValues
	 * @param perplAdListener
	 */
	public void initPerpl(ContentValues contentValues, PerplAdListener perplAdListener) {
		// Skip-counter memory is cleared first so the first countdown image of the new ad is not
		// suppressed by a value left from an earlier ad.
		mSkipCountReserve = 0;
		mPerplAdListener = perplAdListener;
		setParamString(contentValues);

		// A second call while a request is pending or an ad is loaded, or after parameter building
		// failed, does nothing.
		if (mVideoLoadState == 2 || mParameter == null) {
			return;
		}

		mVideoLoadState = 2;

		// 광고 노출 확인
		SharedPreferences mPref = getContext().getSharedPreferences("perpl", 0);
		// Throttle: perplAdTime is written when an ad loads, so a request within 10 seconds of the
		// last load is refused with -41. Last load at 1000 s and now 1005 s give a gap of 5, so it
		// is refused.
		long lastTime = mPref.getLong("perplAdTime", 0L);
		long currentTime = System.currentTimeMillis()/1000L;
		long gapTime = currentTime - lastTime;
		if(gapTime < 10) {
			mVideoLoadState = 1;
			mPerplAdListener.onAdPassBack();
			mPerplAdListener.onAdError("", "-41");
			return;
		}
		// debug 값이 있으면 테스트 서버
		mAdinfoRequestUrl = contentValues.get("debug") == null
				? AD_INFO_URL
				: AD_INFO_TEST_URL;
		// adInfoUrl 값이 있으면 그 광고 서버 주소로 요청
		if (contentValues.get("adInfoUrl") != null) mAdinfoRequestUrl = contentValues.getAsString("adInfoUrl");
		// Sent asynchronously; the reply arrives in onRequestFinished under REQUEST_AD_INFO.
		mConnectionManager.sendDataRequest(REQUEST_AD_INFO, mAdinfoRequestUrl + "?" + mParameter, null);

		if(mPerplAdPlayer != null) {
			mPerplAdPlayer.setVisibility(View.VISIBLE);
		}
	}

	// 썸네일 이미지 URL
	public String getThumbnailImage() {
		// Reads from mAdInfos, so it is only usable after an ad-info reply has been parsed.
		return mAdInfos.getThubmnailStaticResourceUrl();
	}

	// 광고 재생 시작
	public void start() {

		// 광고 노출 확인
		SharedPreferences mPref = getContext().getSharedPreferences("perpl", 0);
		long lastTime = mPref.getLong("perplAdTime", 0L);
		long currentTime = System.currentTimeMillis()/1000L;
		long gapTime = currentTime - lastTime;
		// Playback is allowed only within 1800 seconds of the recorded load time; an ad loaded at
		// 0 s and started at 1801 s gets error -99 instead.
		if(gapTime <= 60 * 30) {
			if(mThumbnailButton != null) mThumbnailButton.setVisibility(INVISIBLE);
			if(mMoreButton != null) mMoreButton.setVisibility(INVISIBLE);
			if(mReplayButton != null) mReplayButton.setVisibility(INVISIBLE);
			// The offset from ad info is converted and divided by 1000 to whole seconds, and seeds
			// both the total and the remaining count used by the countdown.
			skipTimeCnt = mSkipCount = CommonUtils.getOffsetTime(mAdInfos.getAdSkipOffset()) / 1000;
			AdImageDownload();
			prepareVideo();
		} else {
			mPerplAdListener.onAdError(mAdInfos.getAdId(), "-99");
		}
	}

	/**
	 * Detaching the prepared listener first keeps a prepare still in flight from starting playback
	 * after the stop; the host gets the ad id, or -1 when it is empty.
	 */
	public void stop() {
		if (mPerplAdPlayer != null) {
			mPerplAdPlayer.setOnPreparedListener(null);
		}

		if (mAdInfos != null) {
			if (mAdInfos.getAdId().equals("")) {
				mPerplAdListener.onAdStop("-1");
			} else {
				mPerplAdListener.onAdStop(mAdInfos.getAdId());
			}
		}

		reset();
	}

	/**
	 * 광고 정보 내 이미지에 대해 이미지 로드 요청
	 */
	private void AdImageDownload() {
		// The counter icon id is 5 followed by the last two digits of the seconds: 5 s gives
		// "005", then "05", then 505; 15 s gives 515; 120 s gives 520. skipCounterParsing then
		// writes the same two digits into the file name.
		try {
			String skipCount;
			int currSkipCount = CommonUtils.getOffsetTime(mAdInfos.getAdSkipOffset()) / 1000;

			skipCount = "00" + String.valueOf(currSkipCount);
			skipCount = "5" + skipCount.substring(skipCount.length() - 2, skipCount.length());
			if(mAdInfos.getIconStaticResourceUrl(Integer.valueOf(skipCount)) != null) {
				mImageDownloader.download(skipCounterParsing(mAdInfos.getIconStaticResourceUrl(Integer.valueOf(skipCount)), currSkipCount), mSkipCounterButton); // 처음 skip 카운터 이미지
			}

			if (mAdInfos.getIconStaticResourceUrl(300) != null) {
				mImageDownloader.download(mAdInfos.getIconStaticResourceUrl(300),
						mTopRightButton);
			}

			if (mAdInfos.getIconStaticResourceUrl(200) != null) {
				mImageDownloader.download(mAdInfos.getIconStaticResourceUrl(200),
						mTopLeftButton);
			}

			if (mAdInfos.getIconStaticResourceUrl(100) != null) {
				mImageDownloader.download(mAdInfos.getIconStaticResourceUrl(100),
						mBottomLeftButton);
			}

			if (mAdInfos.getIconStaticResourceUrl(400)!= null) {
				mImageDownloader.download(mAdInfos.getIconStaticResourceUrl(400),
						mSkipButton);
			}

			// 더보기 이미지
			mImageDownloader.download("http://ndc.video-ads.example/player/img/more.png", mMoreButton);

			// replay 이미지
			mImageDownloader.download("http://ndc.video-ads.example/player/img/replay.png", mReplayButton);
		} catch (Exception e) {
			// Any failure, such as a malformed icon id for Integer.valueOf, is reported as an
			// error tag plus pass-back to the host.
			e.printStackTrace();
			onRequestError("-1050", "");

			if (mPerplAdListener != null) {
				mPerplAdListener.onAdPassBack();
				mPerplAdListener.onAdError(mAdInfos.getAdId(), "-10");
			}
		}
	}

	@Override
	public void onRequestFinished(int requestId, String result) {
		switch (requestId) {
			// 광고 정보 요청
			case REQUEST_AD_INFO:
				try {
					// Per-ad tracking state is cleared before parsing so quartiles and charge
					// restart for the new ad.
					mCurrentQuarter = 1; // 동영상 4분위
					mIsChargeTagSendSuccess = false;
					mIsQuarterTagSendSuccess = false;
					AdInfoParser parser = new AdInfoParser(result);
					mAdInfos = parser.parse();

					if (mAdInfos == null || mAdInfos.isParsingProblemOccured()) {

						onRequestError("-1000", "");
						if (mPerplAdListener != null) {
							mPerplAdListener.onAdPassBack();
							mPerplAdListener.onAdError(mAdInfos != null ? mAdInfos.getAdId() : "", "-10");
							mVideoLoadState = 1;
						}
						return;
					}

					try {
						String adId = mAdInfos.getAdId();
						// An id that is null, empty or "-1" means the server returned no ad; the
						// host gets a pass-back and the load state returns to idle.
						if (adId == null || adId.equals("-1") || adId.equals("")) {
							onRequestError("-1", "");
							if (mPerplAdListener != null) {
								mPerplAdListener.onAdPassBack();
								mPerplAdListener.onAdError(mAdInfos.getAdId(), "-1");
								mVideoLoadState = 1;
							}
							return;
						} else {
							// The thumbnail, onAdLoaded and the load timestamp are only handled
							// when a listener is set, but clicks are enabled regardless.
							if (mPerplAdListener != null) {
								// 썸네일 imageview 출력
								mImageDownloader.download(mAdInfos.getThubmnailStaticResourceUrl(),
										mThumbnailButton);
								mPerplAdListener.onAdLoaded(mAdInfos.getAdId());
								// 광고 노출 체크 - 시간등록
								long currentTime = System.currentTimeMillis()/1000L;
								// Seconds since the epoch, later read by initPerpl for the 10
								// second throttle and by start for the 30 minute window.
								SharedPreferences.Editor editor = getContext().getSharedPreferences("perpl", 0).edit();
								editor.putLong("perplAdTime", currentTime);
								editor.apply();

								Thread adView = new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											mThumbnailButton.setVisibility(VISIBLE);
										} catch (Exception e) {

										}
									}
								});
								adView.start();
							}

							// Turns on clicks for the video area and icons, and off for the more
							// and replay buttons.
							lockClickEvents(true);
						}
					} catch(Exception e){
						e.printStackTrace();
						onRequestError("-1000", "");
						if (mPerplAdListener != null) {
							mPerplAdListener.onAdPassBack();
							mPerplAdListener.onAdError(mAdInfos.getAdId(), "-10");
							mVideoLoadState = 1;
						}
					}

				} catch (Exception e) {
					onRequestError("-1030", "");
					if (mPerplAdListener != null) {
						mPerplAdListener.onAdPassBack();
						mPerplAdListener.onAdError(mAdInfos.getAdId(), "-10");
						mVideoLoadState = 1;
					}
				}
				break;

			// The start tag reply confirms playback began, so clicks are enabled and the host is
			// told.
			case REQUEST_START:
				if (mPerplAdListener != null) {
					lockClickEvents(true);
					mPerplAdListener.onAdStarted(mAdInfos.getAdId());
				}
				break;

			case REQUEST_QUARTER1: // 동영상 4분위
				if (mPerplAdListener != null) {
					mPerplAdListener.onAdFirstQuartile(mAdInfos.getAdId());
				}
				break;

			case REQUEST_QUARTER2: // 동영상 4분위
				if (mPerplAdListener != null) {
					mPerplAdListener.onAdMidpoint(mAdInfos.getAdId());
				}
				break;

			case REQUEST_QUARTER3: // 동영상 4분위
				// A guard keeps the third-quartile callback to one per ad even if several replies
				// arrive.
				if (!mIsQuarterTagSendSuccess) {
					if (mAdInfos != null) {
						mIsQuarterTagSendSuccess = true;

						if (mPerplAdListener != null) {
							mPerplAdListener.onAdThirdQuartile(mAdInfos.getAdId());
						}
					}
				}
				break;

			// Click, brand and info replies all report onAdClicked; only the tracking address
			// differs.
			case REQUEST_CLICK:
				if (mPerplAdListener != null) {
					mPerplAdListener.onAdClicked(mAdInfos.getAdId());
				}
				break;

			case REQUEST_BRAND:
				if (mPerplAdListener != null) {
					mPerplAdListener.onAdClicked(mAdInfos.getAdId());
				}
				break;

			case REQUEST_INFO:
				if (mPerplAdListener != null) {
					mPerplAdListener.onAdClicked(mAdInfos.getAdId());
				}
				break;

			case REQUEST_PROGRESS:
				// mIsChargeTagSendSuccess is set only here, on the reply, so onAdProgress fires
				// once per ad.
				if (!mIsChargeTagSendSuccess) {
					if (mAdInfos != null) {
						mIsChargeTagSendSuccess = true;
						if (mPerplAdListener != null) {
							mPerplAdListener.onAdProgress(mAdInfos.getAdId());

						}
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Requires loaded ad info and a player; otherwise an error is reported and the view reset. It
	 * sets the video source, schedules the load timeout and installs the prepared listener that
	 * starts playback.
	 */
	private void prepareVideo() {
		if (mAdInfos == null || mPerplAdPlayer == null) {

			onRequestError("-2001", "");

			if (mPerplAdListener != null) {
				mPerplAdListener.onAdError(mAdInfos != null ? mAdInfos.getAdId() : "", "-20");
			}

			reset();
			return;
		}

		try {
			mPerplAdPlayer.setVideoURI(mAdInfos.getMediaFileUrl());
			mPerplAdPlayer.requestFocus();
			// 제한 시간 안에 동영상을 로드하지 못한 경우 강제 종료
			mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);
			Message m = new Message();
			m.what = AD_FINISH_AD_REQUEST_TIMEOUT;
			mTimeoutHandler.sendMessageDelayed(m, AD_REQUEST_TIMEOUT);
			mPerplAdPlayer.setOnPreparedListener(new PerplAdPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mAdInfos == null) {
						if (mPerplAdPlayer != null) {
							mPerplAdPlayer.release();
						}
						onRequestError("-2002", "");

						if (mPerplAdListener != null) {
							mPerplAdListener.onAdError("", "-20");
						}
						reset();
						return;
					}

					// Creates the polling task; it is only scheduled by the startTimer call after
					// playback starts.
					initTimers();

					if (mp != null) {
						int duration = mp.getDuration();

						if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
							mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
							mPerplAdPlayer.setCurrentOrientation(mCurrentOrientation);
							if (mPortParentWidth > 0 && mPortParentHeight > 0) {
								mPerplAdPlayer.setParentViewSize(mCurrentOrientation, mPortParentWidth, mPortParentHeight);
							}
						} else {
							mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
							mPerplAdPlayer.setCurrentOrientation(mCurrentOrientation);
							if (mLandParentWidth > 0 && mLandParentHeight > 0) {
								mPerplAdPlayer.setParentViewSize(mCurrentOrientation, mLandParentWidth, mLandParentHeight);
							}
						}

						setVideoLayoutParam();

						try {
							// Charge time is capped one second before the end, so the charge tag
							// can still fire before completion; 15000 ms duration with 14500 ms
							// charge time gives 14000.
							if (mAdInfos.getChargeTime() >= (duration - 1000)) {
								mChargeTime = duration - 1000;
							} else {
								mChargeTime = mAdInfos.getChargeTime();
							}
						} catch (NumberFormatException e) {
							mChargeTime = mAdInfos.getChargeTime() - 1000;
						}

						// 동영상 4분위 시간
						if (mAdInfos != null) {
							// Quartile thresholds are positions in ms from ad info, compared
							// against getCurrentPosition by the timer task.
							mLastSendTag = 0;
							mQuarter = mAdInfos.getQuarterTime(1);
							mQuarter2 = mAdInfos.getQuarterTime(2);
							mQuarter3 = mAdInfos.getQuarterTime(3);
						}

						// 배경 레이어
						if (mAdInfos.isIconsAvailable(100)) {
							mBottomLeftLayout.setVisibility(VISIBLE);
						} else {
							mBottomLeftLayout.setVisibility(INVISIBLE);
						}

						if (mAdInfos.isIconsAvailable(300)) {
							mTopRightLayout.setVisibility(VISIBLE);
						} else {
							mTopRightLayout.setVisibility(INVISIBLE);
						}

						// skip layer
						if(mSkipButton != null) mSkipButton.setVisibility(INVISIBLE); // skip button 숨김
						if(mSkipCounterButton != null) mSkipCounterButton.setVisibility(VISIBLE); // counter button 출력
						mPerplAdPlayer.start();
						// Marks the player as displaying, which lets a tap on the video area
						// reveal the brand icon.
						mScreenLoad = true; // imageview 로드상태 확인
						startTimer(MAIN_TIMER, mTimerDelay, mTimerPeriod);
					} else {
						onRequestError("-2003", "");

						if (mPerplAdListener != null) {
							mPerplAdListener.onAdError(mAdInfos.getAdId(), "-20");
						}
						reset();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onRequestError("-2004", "");

			if (mPerplAdListener != null) {
				mPerplAdListener.onAdError(mAdInfos.getAdId(), "-20");
			}

			reset();
		}
	}

	/**
	 * 동영상 크기에 맞춰 레이아웃 설정
	 */
	private void setVideoLayoutParam() {
		// Fits the video into the parent size for the current orientation by sizing black strips.
		// Parent 1080x607 and video 810x607 give 135 px left and right bars and no top or bottom
		// bars; an odd gap of 271 gives 135 left and 136 right.
		if (mPerplAdPlayer == null || mVideoLayout == null) return;

		CommonUtils.ScreenSize size = mPerplAdPlayer.getVideoSize();
		// Before the player knows its video size there is nothing to fit, so the layout is left as
		// is.
		if (size.getWidth() <= 0 || size.getHeight() <= 0) return;

		int topBtmWidth, topBtmHeight;
		// 부모레이아웃 사이즈
		if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			topBtmWidth = mLandParentWidth;
			topBtmHeight = mLandParentHeight;
		} else {
			topBtmWidth = mPortParentWidth;
			topBtmHeight = mPortParentHeight;
		}

		// 가로 비율 계산
		if (topBtmWidth == size.getWidth()) {
			if (mLeftLayout != null)
				mLeftLayout.setVisibility(View.INVISIBLE);
			if (mRightLayout != null)
				mRightLayout.setVisibility(View.INVISIBLE);
		} else {
			int halfBlackWidth = topBtmWidth - size.getWidth();
			int left = halfBlackWidth / 2;
			int right = halfBlackWidth - left;
			LinearLayout.LayoutParams mLeftParams = (LinearLayout.LayoutParams) mLeftLayout.getLayoutParams();
			LinearLayout.LayoutParams mRightParams = (LinearLayout.LayoutParams) mRightLayout.getLayoutParams();
			mLeftParams.width = left;
			mRightParams.width = right;
			if (mLeftLayout != null) {
				mLeftLayout.setLayoutParams(mLeftParams);
				mLeftLayout.setVisibility(View.VISIBLE);
			}
			if (mRightLayout != null) {
				mRightLayout.setLayoutParams(mRightParams);
				mRightLayout.setVisibility(View.VISIBLE);
			}
		}

		// 세로 비율 계산
		if (topBtmHeight == size.getHeight()) {
			if (mTopLayout != null)
				mTopLayout.setVisibility(View.INVISIBLE);
			if (mBottomLayout != null)
				mBottomLayout.setVisibility(View.INVISIBLE);
		} else {
			int halfBlackWidth = topBtmHeight - size.getHeight();
			int top = halfBlackWidth / 2;
			int bottom = halfBlackWidth - top;
			LinearLayout.LayoutParams mTopParams = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
			LinearLayout.LayoutParams mBottomParams = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
			mTopParams.height = top;
			mBottomParams.height = bottom;
			if (mTopLayout != null) {
				mTopLayout.setLayoutParams(mTopParams);
				mTopLayout.setVisibility(View.VISIBLE);
			}
			if (mBottomLayout != null) {
				mBottomLayout.setLayoutParams(mBottomParams);
				mBottomLayout.setVisibility(View.VISIBLE);
			}
		}

		// 비디오 레이아웃 사이즈 재설정
		LinearLayout.LayoutParams mVideoBottomLayoutParam = (LinearLayout.LayoutParams) mVideoBottomLayout.getLayoutParams();
		// The middle row takes exactly the video height, while top and bottom strips get the
		// remaining bars.
		LinearLayout.LayoutParams originScreenParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, size.getHeight());
		originScreenParam.weight = 0;
		originScreenParam.gravity = Gravity.CENTER;

		if (mVideoBottomLayout != null) {
			mVideoBottomLayout.setLayoutParams(originScreenParam);
		}

		LinearLayout.LayoutParams mVideoLayoutParam = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
		// The video area gets a 16:9 height from the video width, and the icons are rescaled to
		// that same box.
		layerLayoutSetting(size.getWidth(), size.getWidth() * 9 / 16); // 배너 레이어 위치 및 크기 재설정

		LinearLayout.LayoutParams resizeScreenParam = new LinearLayout.LayoutParams(size.getWidth(), size.getWidth() * 9 / 16);

		if (mVideoLayout != null) {
			mVideoLayout.setLayoutParams(resizeScreenParam);
		}
	}

	/**
	 * The host calls this after a configuration change; it only refreshes the player's drawable
	 * state, since sizes are handled in onSizeChanged.
	 */
	public void onConfigurationChanged() {
		if (mPerplAdPlayer != null) {
			mPerplAdPlayer.refreshDrawableState();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Only resumes playback that onPause paused, and hides the end-screen views that reset may
	 * have shown.
	 */
	public void onResume() {
		if (mIsOnPauseCalled) {
			if (mPerplAdPlayer != null) {
				if(mThumbnailButton != null) mThumbnailButton.setVisibility(INVISIBLE);
				if(mMoreButton != null) mMoreButton.setVisibility(INVISIBLE);
				if(mReplayButton != null) mReplayButton.setVisibility(INVISIBLE);
				mPerplAdPlayer.start();
			}
		}

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// orientation change - black 화면 재설정
		if (mPerplAdPlayer != null && oldw != w) {
			if (CommonUtils.getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
				mPerplAdPlayer.setCurrentOrientation(Configuration.ORIENTATION_PORTRAIT);
				if (mPortParentWidth == -1 && mPortParentHeight == -1) {
					mPortParentWidth = w;
					mPortParentHeight = w * 9 / 16;
				}
			} else {
				mCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
				mPerplAdPlayer.setCurrentOrientation(Configuration.ORIENTATION_LANDSCAPE);
				if (mLandParentWidth == -1 && mLandParentHeight == -1) {
					mLandParentWidth = w;
					mLandParentHeight = w * 9 / 16;
				}
			}

			// orientation change - black 화면 재설정
			mPerplAdPlayer.setParentViewSize(mCurrentOrientation, w, w * 9 / 16);
			setVideoLayoutParam();
		}

		// 스킵버튼 스크린 사이즈 설정
		mScreenWidth = w;
		mScreenHeight = w * 9 / 16;
	}

	/**
	 * Stops everything tied to this view: pending requests, telephony listeners, the load timeout,
	 * the timer and the player, then removes all child views. The player is null afterwards, so
	 * only init and initViews, as replay does, make the view usable again.
	 */
	public void destroy() {
		clearTask();
		tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		tManager.listen(serviceStateListener, PhoneStateListener.LISTEN_NONE);

		mTimeoutHandler.removeMessages(AD_FINISH_AD_REQUEST_TIMEOUT);
		cancelAllTimer();

		if (mPerplAdPlayer != null) {
			try {
				if (mPerplAdPlayer.isPlay()) {
					mPerplAdPlayer.pause();
					mPerplAdPlayer.stop();
				}
				mPerplAdPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPerplAdPlayer.release();
		}
		mIsPerplPlaying = false;
		mPerplAdPlayer = null;

		try {
			removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread constructing the view,
	 * so the timer task uses it to change views safely.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				// Skip 카운트 표시
				case MESSAGE_SHOW_SKIP_COUNT:
					// Remaining whole seconds before skipping; with skipTimeCnt 15 and position
					// 3400 ms the integer division gives 11600 / 1000 = 11.
					mSkipCount = (int)Math.ceil((skipTimeCnt * 1000 - mPerplAdPlayer.getCurrentPosition()) / 1000);
					if(mSkipCount > 0) {
						// The timer fires every 50 ms, so the counter image is only re-downloaded
						// when the number shown changes.
						if(mSkipCountReserve != mSkipCount) {
							mSkipCountReserve = mSkipCount;
							String mCount = "00" + String.valueOf(mSkipCount);
							// Same icon-id encoding as AdImageDownload: 9 seconds gives "009",
							// then "09", then 509.
							mCount = "5" + mCount.substring(mCount.length() - 2, mCount.length());


							mImageDownloader.download(skipCounterParsing(mAdInfos.getIconStaticResourceUrl(Integer.valueOf(mCount)), mSkipCount), mSkipCounterButton);


						}
					} else {
						// At zero the counter is swapped for the skip button, and
						// onAdSkipStateChange fires once per playback because mIsSkipChange is
						// only cleared by reset.
						if (mSkipCounterButton != null) {
							mSkipCounterButton.setVisibility(INVISIBLE);
						}
						if(mSkipButton != null) mSkipButton.setVisibility(VISIBLE); // skip button 출력
						if (mIsSkipChange == false) {
							if (mPerplAdListener != null) {
								mIsSkipChange = true;
								mPerplAdListener.onAdSkipStateChange(mAdInfos.getAdId());
							}
						}
					}
					break;

				case MESSAGE_SHOW_CLICK:
					if (mBottomLeftButton != null) {
						mBottomLeftButton.setVisibility(VISIBLE);
					}
					break;

				case MESSAGE_SHOW_BRAND:
					if (mTopLeftButton != null) {
						mTopLeftButton.setVisibility(VISIBLE);
					}
					break;

				case MESSAGE_SHOW_INFO:
					if (mTopRightButton != null) {
						mTopRightButton.setVisibility(VISIBLE);
					}
					break;

				case MESSAGE_RESET_VIEW:
					resetViewStates();
					break;

				default:
					break;
			}
		};
	};

	// 초기 진입 화면, 다시보기 화면 초기화
	private void resetViewStates() {
		if (mSkipButton != null) mSkipButton.setVisibility(INVISIBLE);
		if (mSkipCounterButton != null) mSkipCounterButton.setVisibility(INVISIBLE);

		// 배너버튼 비활성화
		if (mTopLeftButton != null) mTopLeftButton.setVisibility(INVISIBLE);
		if (mTopRightButton != null) mTopRightButton.setVisibility(INVISIBLE);
		if (mBottomLeftButton != null) mBottomLeftButton.setVisibility(INVISIBLE);
		if (mThumbnailButton != null) mThumbnailButton.setVisibility(VISIBLE);
		if (mMoreButton != null) {
			mMoreButton.setVisibility(VISIBLE);
			mMoreButton.setClickable(true);
		}
		if (mReplayButton != null) {
			mReplayButton.setVisibility(VISIBLE);
			mReplayButton.setClickable(true);
		}
	}

	/**
	 * true makes the video area and playback icons clickable and the more and replay buttons not;
	 * false reverses that. The thumbnail is never clickable, and mIsButtonClickable records the
	 * last value.
	 */
	private void lockClickEvents(boolean lock) {
		// video widget clickable 설정
		if (mVideoLayout != null) mVideoLayout.setClickable(lock);
		// 버튼 lock
		if (mSkipButton != null) mSkipButton.setClickable(lock);
		if (mTopLeftButton != null) mTopLeftButton.setClickable(lock);
		if (mTopRightButton != null) mTopRightButton.setClickable(lock);
		if (mBottomLeftButton != null) mBottomLeftButton.setClickable(lock);
		if (mMoreButton != null) mMoreButton.setClickable(!lock);
		if (mReplayButton != null) mReplayButton.setClickable(!lock);
		if (mThumbnailButton != null) mThumbnailButton.setClickable(false);
		mIsButtonClickable = lock;
	}

	/**
	 * mPerplAdPlayer, views, getter 변수 리셋
	 * */
	private void reset() {
		// Every reset in this class goes through here, so the end-screen message is always posted.
		reset(true);
	}

	/**
	 * Stops the timer, resets the player and clears the per-playback flags; the end screen is
	 * drawn later, through mHandler, when the flag is true.
	 */
	private void reset(boolean mIsErrorOccur) {
		cancelAllTimer();
		mIsOnPauseCalled = false;
		if (mPerplAdPlayer != null) {
			mPerplAdPlayer.reset();
		}
		if (mIsErrorOccur) {
			mHandler.sendEmptyMessage(MESSAGE_RESET_VIEW);
		}

		mIsStartTagSend = false;
		mIsPerplPlaying = false;
		mScreenLoad = false;
		mIsSkipChange = false;
		mVideoLoadState = 1;
	}

	/**
	 * Pauses the video, sends the tracking request only when its address is non-empty, then opens
	 * the click-through address with a browsable VIEW intent from mContext.
	 */
	private void handleButtonAction(int requestId, String url, String trackingUrl) {
		if (mPerplAdPlayer != null && mPerplAdPlayer.canPause()) {
			mPerplAdPlayer.pause();
		}
		mIsClickViewerShown = true;
		mIsPerplPlaying = false;

		if (!trackingUrl.equals("")) {
			mConnectionManager.sendDataRequest(requestId, trackingUrl, null);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
	}

	/**
	 * Schedules the task that initTimers created; without it, or while a timer already runs,
	 * nothing is scheduled.
	 */
	private void startTimer(int timerType, int delay, int period) {
		switch (timerType) {
			// main timer
			case MAIN_TIMER:
				if (null != mTimerTask && !mIsTimerRunning) {
					mIsTimerRunning = true;
					mTimer = new Timer();
					mTimer.schedule(mTimerTask, delay, period);
				}
				break;

			default:
				break;
		}
	}

	// 광고 재생 중 상태 확인 타이머 준비
	public void initTimers() {
		// main timer
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			if (null != mTimerTask) {
				mTimerTask.cancel();
			}
		}

		if (null == mTimerTask) {
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread and only while the player reports playing; view
					// changes are sent to mHandler rather than made here.
					try {
						if (mPerplAdPlayer != null && mPerplAdPlayer.isPlay()) {
							// skip 카운트 하는 부분
							mHandler.sendEmptyMessage(MESSAGE_SHOW_SKIP_COUNT);
							// The flag is only set when the reply arrives in onRequestFinished, so
							// this condition holds on each 50 ms tick until then.
							if (!mIsChargeTagSendSuccess && mPerplAdPlayer.getCurrentPosition() >= mChargeTime) {
								// 과금 시간을 넘으면 Progress 트래킹 서버로 전송함
								mConnectionManager.sendDataRequest(REQUEST_PROGRESS, mAdInfos.getChargeTag(), null);
							}

							// 4분위 시간에 따라 해당 트래킹 서버로 전송함
							if (mCurrentQuarter == 1 && mPerplAdPlayer.getCurrentPosition() >= mQuarter) {
								mCurrentQuarter = 2;
								mConnectionManager.sendDataRequest(REQUEST_QUARTER1, mAdInfos.getQuarterTag(1), null);
							} else if (mCurrentQuarter == 2 && mPerplAdPlayer.getCurrentPosition() >= mQuarter2) {
								mCurrentQuarter = 3;
								mConnectionManager.sendDataRequest(REQUEST_QUARTER2, mAdInfos.getQuarterTag(2), null);
							} else if (mCurrentQuarter == 3 && mPerplAdPlayer.getCurrentPosition() >= mQuarter3) {
								mCurrentQuarter = 4;
								mConnectionManager.sendDataRequest(REQUEST_QUARTER3, mAdInfos.getQuarterTag(3), null);
							}

							// Once past the offset these messages repeat on every tick; setting a
							// view to VISIBLE again leaves it unchanged.
							if (mPerplAdPlayer.getCurrentPosition() >= mAdInfos.getIconOffSetTime(100)) {
								mHandler.sendEmptyMessage(MESSAGE_SHOW_CLICK);
							}

							if (mPerplAdPlayer.getCurrentPosition() >= mAdInfos.getIconOffSetTime(300)) {
								mHandler.sendEmptyMessage(MESSAGE_SHOW_INFO);
							}
						}
					} catch (Exception e) {
						// Any failure inside the task, such as missing ad info, stops polling for
						// the rest of the playback.
						e.printStackTrace();
						cancelAllTimer();
					}
				}
			};
		}

	}

	/**
	 * SKIP_TIMER has no case in cancelTimer, so this only stops the main timer.
	 */
	private void cancelAllTimer() {
		cancelTimer(SKIP_TIMER);
		cancelTimer(MAIN_TIMER);
	}

	/**
	 * Clears both the Timer and its task so the next initTimers and startTimer pair builds fresh
	 * ones; a cancelled Timer cannot be reused.
	 */
	private void cancelTimer(int timerType) {
		// main timer
		if (timerType == MAIN_TIMER && mIsTimerRunning) {
			mIsTimerRunning = false;
			if (mTimer != null) {
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
			if (null != mTimerTask) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}
	}

	// 전화 수신이나 network 상태 변화와 같은 상황 처리
	private void registPhoneStateListener() {
		tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		tManager.listen(serviceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
	}

	@Override
	public void onRequestError(String tagId, String error) {
		if (mAdInfos != null) {
			mConnectionManager.sendDataRequest(REQUEST_ERROR_TAG, mAdInfos.getErrorUrl() + "&err=" + tagId
					+ "&vErr=" + error, null);
		}
	}

	/**
	 * Records the service state; any value not listed here is stored as out of service.
	 */
	public PhoneStateListener serviceStateListener = new PhoneStateListener() {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);

			// 서비스 상태 변화
			switch (serviceState.getState()) {
				case ServiceState.STATE_EMERGENCY_ONLY:
					mCurrentServiceState = ServiceState.STATE_EMERGENCY_ONLY;
					break;

				case ServiceState.STATE_OUT_OF_SERVICE:
					mCurrentServiceState = ServiceState.STATE_OUT_OF_SERVICE;
					break;

				case ServiceState.STATE_IN_SERVICE:
					mCurrentServiceState = ServiceState.STATE_IN_SERVICE;
					break;

				case ServiceState.STATE_POWER_OFF:
					mCurrentServiceState = ServiceState.STATE_POWER_OFF;
					break;

				default:
					mCurrentServiceState = ServiceState.STATE_OUT_OF_SERVICE;
					break;
			}
		}
	};

	/**
	 * Ringing pauses the ad; idle resumes only after ringing. Ringing, then off-hook, then idle
	 * still resumes, because off-hook leaves mPhoneState at RINGING.
	 */
	public PhoneStateListener phoneStateListener = new PhoneStateListener() {

		// 전화 수신 여부 확인 처리
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					onPause();
					mPhoneState = TelephonyManager.CALL_STATE_RINGING;
					break;

				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;

				case TelephonyManager.CALL_STATE_IDLE:
					if (mPhoneState == TelephonyManager.CALL_STATE_RINGING) {
						onResume();
						mPhoneState = TelephonyManager.CALL_STATE_IDLE;
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * 사용자 플레이어의 Pause 지원을 위한 기능
	 * */
	public void onPause() {
		// Pauses only when the player reports a state above 0, and records the pause so onResume
		// restarts only what was paused here.
		if (mPerplAdPlayer != null && mPerplAdPlayer.getCurrentState() > 0) {
			mIsOnPauseCalled = true;
			mPerplAdPlayer.pause();
		}
	}

	/**
	 * 사용자 플레이어의 Destroy 지원을 위한 기능
	 * */
	public void onDestroy() {
		// The player is released here and again inside destroy, and both timers are cancelled
		// before the teardown.
		if (mPerplAdPlayer != null) {
			mPerplAdPlayer.release();
		}
		cancelAllTimer();
		destroy();
	}

	/**
	 * 사용자 플레이어의 BackPressed 지원을 위한 기능
	 * */
	public void onBackPressed() {
		// Back press tears the view down the same way as onDestroy, without the extra release.
		cancelAllTimer();
		destroy();
	}

	public void setVolume(int volume) {
		if (mPerplAdPlayer != null) {
			// Maps 0 to 100 onto the 0.0 to 1.0 range; 50 gives 0.5.
			float currentVolume = (float) volume / 100;
			mPerplAdPlayer.setVolume(currentVolume);
		}
	}

	/**
	 * 사용자 플레이어가 현재 Perpl 영상이 재생되고 있는지 여부를 확인하기 위한 기능
	 * */
	public boolean isPerplAdPlaying() {
		// True from video start until completion, click-through, skip or reset clears it.
		return mIsPerplPlaying;
	}

	/**
	 * 연결 관리자의 요청 작업 정리
	 * */
	private void clearTask() {
		// Drops requests still queued in the connection manager so no reply arrives after destroy.
		mConnectionManager.clearTask();
	}

	// Google Ad Id 가져오기
	public String getGoogleAdId() {
		// Empty string until the background fetch in GoogleAdId succeeds.
		return googleAdId;
	}

	/**
	 * Fetches the advertising id on a new thread because AdvertisingIdClient.getAdvertisingIdInfo
	 * may not be called on the main thread; any of the three caught failures leaves hasGoogleAdId
	 * false, so caller-supplied ids are used.
	 */
	public void GoogleAdId()
	{
		//구글 플레이서비스
		Thread networkThread = new Thread() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
					googleAdId = adInfo.getId();
					// A limited-tracking setting is sent as N, otherwise as Y, in the gac
					// parameter.
					if (adInfo.isLimitAdTrackingEnabled()){
						googleAdTrackingEnable = "N";
					}else {
						googleAdTrackingEnable = "Y";
					}
					hasGoogleAdId = true;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				}
			}
		};
		networkThread.start();
	}

	/**
	 * Replaces the two digits before the extension with the count, assuming the name ends in two
	 * digits, a dot and a three-letter extension: "cnt05.png" with count 7 gives "cnt07.png". A
	 * null or too short address, or one without a dot near the end, returns an empty string.
	 */
	public String skipCounterParsing(String url, int skipCount) {
		String newUrl;
		try {
			int resize = url.length();
			// 파일명 끝 두 자리 숫자를 카운트로 교체
			String[] splitB = url.substring(resize-6, resize).split("\\.");
			String count = "00" + String.valueOf(skipCount);
			count = count.substring(count.length() - 2, count.length());
			newUrl = url.substring(0, resize-6) + count + "." + splitB[1];
		} catch (Exception e) {
			e.printStackTrace();
			newUrl = "";
		}
		return newUrl;
	}

	/**
	 * Both getters read mAdInfos, so they need a parsed ad-info reply.
	 */
	public String getAdTitle() {
		return mAdInfos.getAdTitle();
	}

	public String getLandingUrl() {
		return mAdInfos.getLandingUrl();
	}
}
