/*
 * Plays one video URI through MediaPlayer on this SurfaceView and sizes the view to a 16:9 box
 * derived from the parent width for each orientation. setVideoURI starts asynchronous preparation;
 * onPrepared reads the video size, posts a resize to mHandler, notifies the prepared listener and
 * starts a 100 ms timer, and start() may only take effect after that. The timer polls the playback
 * position on its own thread and posts MESSAGE_VIDEO_START to mHandler once it passes
 * mStartPosition, so the start listener runs on the view's thread. setParentViewSize and
 * setCurrentOrientation store sizes and post MESSAGE_ADJUST_VIDEO, which runs changeDimension.
 */
package com.aldarex.perpl.view;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aldarex.perpl.util.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Surface View 로 VideoView 를 구현한 View Class
 *
 */
public class PerplAdPlayer extends SurfaceView implements MediaPlayer.OnVideoSizeChangedListener, MediaPlayer
        .OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback  {
    /* Constants **************************************************************************************************/

    public static final int MESSAGE_ADJUST_VIDEO = 104;

    // Start Timer Task 를 사용하는 Start Message 의 ID
    public static final int MESSAGE_VIDEO_START = 10000;

    // 비디오 사이즈 조정이 끝났을 때 OnSizeAdjustListener 에 전달되는 값
    public static final int ADJUSTED_VIDEO_SIZE = 1000;

    /* Objects ****************************************************************************************************/

    public Context mContext;

    /**
     * Created lazily by videoPlay or surfaceCreated; release and reset set it to null, so the next
     * videoPlay builds a new player.
     */
    public MediaPlayer mMediaPlayer;

    public String mUri;

    /**
     * Set once in initVideoView; videoPlay returns without doing anything while it is null.
     */
    public SurfaceHolder mSurfaceHolder = null;

    /**
     * Every listener is optional: each call site checks for null before calling it.
     */
    public OnPreparedListener mPreparedListener;

    public OnPlayFinishListener mPlayFinishListener;

    public OnVideoErrorListener mVideoErrorListener;

    public OnVideoStartListener mVideoStartListener;

    public OnSizeAdjustListener mSizeAdjustListener;

    // 컨텐츠의 버퍼될 퍼센티지(0~100)
    public int mCurrentBufferPercentage;

    /* Variables **************************************************************************************************/

    // 비디오 준비 완료 여부
    public boolean mIsVideoPrepared = false;

    // 원본 비디오의 가로 크기
    public int mVideoWidth = -1;

    // 원본 비디오의 세로 크기
    public int mVideoHeight = -1;

    /**
     * Video aspect ratio reduced by calculateVideoRatio, for example 1280x720 becomes 16:9; stays
     * -1 until onPrepared, and setFixedVideoSize falls back to 16:9.
     */
    public int mWidthRatio = -1;
    public int mHeightRatio = -1;

    /**
     * Last specs passed to onMeasure, used by changeDimension when no parent size is known yet.
     */
    public int mWidthMeasureSpec;
    public int mHeightMeasureSpec;

    /**
     * Recorded by the first valid portrait setParentViewSize call; the stored height is
     * width*9/16, not the height passed in.
     */
    public int mPortParentWidth = -1;
    public int mPortParentHeight = -1;

    /**
     * Recorded only from a landscape call whose width exceeds its height, with height again
     * width*9/16.
     */
    public int mLandParentWidth = -1;
    public int mLandParentHeight = -1;

    /**
     * Once true, later setParentViewSize calls for that orientation no longer overwrite the stored
     * parent size.
     */
    public boolean mIsPortParentAvailable = false;

    public boolean mIsLandParentAvailable = false;

    /**
     * Keeps startTimer from scheduling a second time; cancelTimer clears it.
     */
    public boolean mIsStartTimerRunning = false;

    /**
     * Threshold in milliseconds compared with getCurrentPosition, which reports 200 ms less than
     * the player, so with 0 the start message fires once the player is past 200 ms.
     */
    public int mStartPosition = 0;

    public int mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Sizes computed at most once per orientation by setFixedVideoSize; 0 means not yet computed,
     * and getVideoSize prefers them over the parent-based size.
     */
    public int mPortFixedWidth = 0;
    public int mPortFixedHeight = 0;
    public int mLandFixedWidth = 0;
    public int mLandFixedHeight = 0;

    /**
     * Moves IDLE to PREPARING in videoPlay, PREPARED in onPrepared, PLAYING in start and PAUSED in
     * pause; release and reset set ERROR, so start() is ignored until a new video is prepared.
     */
    public int mCurrentState = STATE_IDLE;
    public int mTargetState  = STATE_IDLE;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;


    public int mDuration = -1;

    //볼륨
    public float mVolume = -1;

    /**
     * A new Timer is made on each startTimer, because a cancelled Timer cannot schedule again.
     */
    public Timer mStartTimer;

    public TimerTask mStartTimerTask;

    /**
     * Each constructor stores the context and runs initVideoView, so the surface callback and
     * first poll task exist before any URI is set.
     */
    public PerplAdPlayer(Context context) {
        super(context);
        mContext = context;
        initVideoView();
    }

    public PerplAdPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initVideoView();
    }

    public PerplAdPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initVideoView();
    }

    /**
     * Registers this view for surface events and resets the video size so no stale size is used
     * before onPrepared.
     */
    private void initVideoView() {

        // 변수 초기화
        mVideoWidth = -1;
        mVideoHeight = -1;

        if (mSurfaceHolder == null) {
            mSurfaceHolder = getHolder();
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceHolder.lockCanvas();
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        mCurrentState = STATE_IDLE;


        // Builds the first poll task so startTimer has something to schedule.
        initStartTimer();

    }

    /**
     * Bound to the looper of the thread that builds the view; the timer thread posts here so
     * listener calls and resizing happen on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ADJUST_VIDEO :
                    changeDimension();
                    break;
                case MESSAGE_VIDEO_START :
                    if( mVideoStartListener != null ) mVideoStartListener.onVideoStarted();
                    break;
            }
        }
    };

    /*
     * 광고 영상을 체크하기 위헤 시간을 체크 하는 타이머 초기화 함수
     */
    private void initStartTimer() {
        // Stops any running timer and its task before a fresh task is built.
        if( mStartTimer != null ) {
            mStartTimer.cancel();
            mStartTimer.purge();
            if( mStartTimerTask != null ) mStartTimerTask.cancel();
        }

        // The task is created here and again after each cancel, since a cancelled task can't be
        // scheduled again.
        if( mStartTimerTask == null ) {
            mStartTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // getCurrentPosition returns -1 while not playing, so the task keeps polling
                    // through preparation and pauses and fires only when playback advances, e.g.
                    // player at 350 ms gives 150 > 0.
                    if( getCurrentPosition() > mStartPosition ) {
                        mHandler.sendEmptyMessage(MESSAGE_VIDEO_START);  //자기 메세지를 쏨.
                        // cancelTimer() cancels this task and puts a new one in its place for the
                        // next play.
                        cancelTimer();
                    }
                }
            };
        }
    }

    /*
     * 광고 영상을 체크하는 타이머 스타트 시키는 함수
     */
    private void startTimer() {
        try {
            // Skips scheduling when a timer is already running or no task exists.
            if( !mIsStartTimerRunning && mStartTimerTask != null ) {
                mIsStartTimerRunning = true;
                mStartTimer = new Timer();
                // Polls every 100 ms starting immediately.
                mStartTimer.schedule(mStartTimerTask, 0, 100);
            }
        } catch( Exception e ) { }
    }

    /*
     * 광고 영상 체크하는 타이머 취소시키는 함수
     */
    private void cancelTimer() {
        // After the first call, repeated calls do nothing until startTimer runs again, so stop,
        // release, reset and onCompletion can all call it.
        if( mIsStartTimerRunning ) {
            mIsStartTimerRunning = false;

            if( mStartTimer != null ) {
                mStartTimer.cancel();
                mStartTimer.purge();
            }

            if( mStartTimerTask != null ) {
                mStartTimerTask.cancel();
                mStartTimerTask = null;
                // Nulling the task first makes initStartTimer build a new one, since the cancelled
                // task cannot be scheduled again.
                initStartTimer();
            }
        }
    }



    /* 동영상 url 세팅 function */
    public void setVideoURI(String uri) {
        // Only begins preparation; the video starts playing when start() is called after
        // onPrepared.
        mUri = uri;
        videoPlay();
        invalidate();
    }

    /* 동영상 Play function
	 setVideoURI 에서 세팅 된 mUri 를 가지고 MediaPlayer 를 이용하여 동영상 재생 */
    private void videoPlay() {
        try {
            // With no URI or holder, returns without touching the player or state.
            if (mUri == null || mSurfaceHolder == null)
                return;
            if (mMediaPlayer == null)
                mMediaPlayer = new MediaPlayer();

            // Returns a reused player to its idle state so setDataSource can be called again, then
            // reattaches every listener.
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mDuration = -1;
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mCurrentBufferPercentage = 0;
            mMediaPlayer.setDataSource(mUri);
            try {
                // If attaching the holder throws, the player is left without a display;
                // surfaceCreated attaches the holder when the surface exists.
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } catch (Exception e) {
                mMediaPlayer.setDisplay(null);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true); // 재생 중 화면 꺼짐 방지
            // Returns at once; onPrepared or onError follows from MediaPlayer.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // Any setup failure, such as a bad data source, moves to ERROR and reports -1 to the
            // error listener.
            mCurrentState = STATE_ERROR;
            if( mVideoErrorListener != null )mVideoErrorListener.onVideoError(mMediaPlayer, -1);
        }
    }

    /**
     * Stores the buffered percentage (0 to 100); videoPlay resets it to 0 for each new video.
     */
    public MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    /* Surface 가 생성되었을때
	  MediaPlayer 에 holder 세팅 및 onPrepared Listener 연결*/
    public void surfaceCreated(SurfaceHolder holder) {
        // May create the player before any URI is set; videoPlay later resets and reuses it.
        try {
            if (mMediaPlayer == null)
                mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            if( mVideoErrorListener != null )mVideoErrorListener.onVideoError(mMediaPlayer, -1);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

    public void surfaceDestroyed(SurfaceHolder holder) {}

    /**
     * True only in PREPARED, PLAYING or PAUSED with a player present.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /* MediaPlayer 가 준비 되었을때 호출되는 OnPreparedListener 의 function
	   VideoMedia 정보를 가지고 mSurfaceHolder에 사이즈 정보를 입력 */
    public void onPrepared(MediaPlayer mp) {
        // Set before the size checks so later setParentViewSize calls can compute fixed sizes.
        mIsVideoPrepared = true;
        mCurrentState = STATE_PREPARED;

        // 원본 비디오 사이즈 가져오기
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        // 비디오 사이즈 체크 하고 다음 작업으로
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // 원본 비디오 비율 계산
            calculateVideoRatio(mVideoWidth, mVideoHeight);

            // 사이즈 조정 메시지 전달
            mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);

            // OnPreparedListener 실행
            if (mPreparedListener != null && mMediaPlayer != null) {
                mPreparedListener.onPrepared(mMediaPlayer);
            }

            // Polling starts here, before start(), and only fires once playback is under way.
            startTimer();
        } else {
            mCurrentState = STATE_ERROR;
            if( mVideoErrorListener != null && mMediaPlayer != null)mVideoErrorListener.onVideoError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }

    }

    /**
     * Size changes after preparation are ignored; the size is read once in onPrepared.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /* MediaPlayer 재생완료 이벤트 처리 callback 으로 연결 */
    public void onCompletion(MediaPlayer mp) {
        // Listener runs before the poll is cancelled.
        if( mPlayFinishListener != null ) mPlayFinishListener.onPlayFinished(mMediaPlayer);
        cancelTimer();
    }

    /**
     * Ignores zero or negative sizes. A portrait width of 1080 stores 1080x607 (9720/16 rounded
     * down); each valid call then fixes the video size if prepared and posts a resize.
     */
    public void setParentViewSize(int orientation, int parentWidth, int parentHeight) {
        if (parentWidth > 0 && parentHeight > 0) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (!mIsPortParentAvailable) {
                        mIsPortParentAvailable = true;
                        mPortParentWidth = parentWidth;
                        mPortParentHeight = parentWidth * 9 / 16;
                    }
                    if (mIsPortParentAvailable) {
                        if (mIsVideoPrepared) {
                            setFixedVideoSize(orientation);
                        }

                        // 사이즈 조정 메시지 전달
                        mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Rejects a landscape size that is not wider than tall, e.g. 1080x1920
                    // reported mid-rotation.
                    if (parentWidth > parentHeight && !mIsLandParentAvailable) {
                        mIsLandParentAvailable = true;
                        mLandParentWidth = parentWidth;
                        mLandParentHeight = parentWidth * 9 / 16;
                    }
                    if (mIsLandParentAvailable) {
                        if (mIsVideoPrepared) {
                            setFixedVideoSize(orientation);
                        }

                        // 사이즈 조정 메시지 전달
                        mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A resize is posted only when the orientation changes; any other value, such as undefined,
     * becomes portrait without a resize.
     */
    public void setCurrentOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mCurrentOrientation != orientation) {
                    mHandler.sendEmptyMessage(MESSAGE_ADJUST_VIDEO);
                }
                mCurrentOrientation = orientation;
                break;
            default:
                mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
                break;
        }
    }

    /**
     * Divides both sides by the value from CommonUtils.getGreatestCommonMeasure; with a greatest
     * common divisor, 640x480 gives 160 and a 4:3 ratio.
     */
    private void calculateVideoRatio(int videoWidth, int videoHeight) {
        int greatestCommonMeasure = CommonUtils.getGreatestCommonMeasure(videoWidth, videoHeight);
        mWidthRatio = videoWidth / greatestCommonMeasure;
        mHeightRatio = videoHeight / greatestCommonMeasure;

        if (mWidthRatio <= 0 || mHeightRatio <= 0) {
            mWidthRatio = 16;
            mHeightRatio = 9;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
    }

    /**
     * Height is always width*9/16 whatever getVideoSize returns, e.g. width 808 gives 454.
     */
    public void changeDimension() {
        CommonUtils.ScreenSize videoSize = getVideoSize();
        int width = videoSize.getWidth() ;
        int height = width*9/16;

        // With no parent size yet, the width is -1, so the sizes of the MeasureSpecs from the
        // last onMeasure are used.
        if (width <= 0 || height <= 0) {
            width = MeasureSpec.getSize(mWidthMeasureSpec);
            height = MeasureSpec.getSize(mHeightMeasureSpec);
        }

        setMeasuredDimension(width, height);
        // Sets the surface buffer to the same size so the video is scaled into this box.
        if( mSurfaceHolder != null ) mSurfaceHolder.setFixedSize(width, height);

        refreshDrawableState();
    }

    /**
     * Prefers the fixed size for the current orientation, else fits a 16:9 box into the parent;
     * returns -1x-1 when that orientation has no parent size.
     */
    public CommonUtils.ScreenSize getVideoSize() {
        int width = -1;
        int height = -1;

        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mIsLandParentAvailable) {
                if (mLandFixedWidth > 0 && mLandFixedHeight > 0) {
                    width = mLandFixedWidth;
                    height = mLandFixedHeight;
                } else {
                    CommonUtils.ScreenSize adjustedVideoSize = getOptimalVideoSize(mLandParentWidth,
                            mLandParentHeight, 16, 9);
                    width = adjustedVideoSize.getWidth();
                    height = adjustedVideoSize.getHeight();
                }
            }
        } else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsPortParentAvailable) {
                if (mPortFixedWidth > 0 && mPortFixedHeight > 0) {
                    width = mPortFixedWidth;
                    height = mPortFixedHeight;
                } else {
                    CommonUtils.ScreenSize adjustedVideoSize = getOptimalVideoSize(mPortParentWidth,
                            mPortParentHeight, 16, 9);
                    width = adjustedVideoSize.getWidth();
                    height = adjustedVideoSize.getHeight();
                }
            }
        }

        return new CommonUtils.ScreenSize(width, height);
    }

    /**
     * Runs the computation only while both fixed values are unset and the parent size is known,
     * then tells the size listener with ADJUSTED_VIDEO_SIZE.
     */
    private void setFixedVideoSize(int orientation) {
        if (mWidthRatio <= 0 || mHeightRatio <= 0) {
            mWidthRatio = 16;
            mHeightRatio = 9;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mLandFixedWidth <= 0 && mLandFixedHeight <= 0 && mLandParentWidth > 0
                    && mLandParentHeight > 0) {
                CommonUtils.ScreenSize adjustedVideoSize = getOptimalVideoSize(mLandParentWidth,
                        mLandParentHeight, mWidthRatio, mHeightRatio);
                mLandFixedWidth = adjustedVideoSize.getWidth();
                // Example: parent 1080x607 and a 4:3 video give width 808, so the height stored is
                // 808*9/16 = 454.
                mLandFixedHeight = adjustedVideoSize.getWidth()*9/16; // 16:9 비율로 계산

                //사이즈 세팅 완료 콜백 불러줌.
                if( mSizeAdjustListener != null ) mSizeAdjustListener.onSizeAdjusted(ADJUSTED_VIDEO_SIZE);
            }
        } else {
            if (mPortFixedWidth <= 0 && mPortFixedHeight <= 0 && mPortParentWidth > 0
                    && mPortParentHeight > 0) {
                CommonUtils.ScreenSize adjustedVideoSize = getOptimalVideoSize(mPortParentWidth,
                        mPortParentHeight, mWidthRatio, mHeightRatio);
                mPortFixedWidth = adjustedVideoSize.getWidth();
                mPortFixedHeight = adjustedVideoSize.getWidth()*9/16; // 16:9 비율로 계산

                //사이즈 세팅 완료 콜백 불러줌.
                if( mSizeAdjustListener != null ) mSizeAdjustListener.onSizeAdjusted(ADJUSTED_VIDEO_SIZE);
            }
        }
    }

    /**
     * Integer division happens before multiplying: parent 1080x607 with 16:9 gives 1080/16*9 =
     * 603, so 1080x603; with 4:3 the height 810 exceeds 607, so height 607 and width 607/3*4 =
     * 808.
     */
    private CommonUtils.ScreenSize getOptimalVideoSize(int parentWidth, int parentHeight, int videoWidth,
                                                       int videoHeight) {
        int width = 16;
        int height= 9;

        // Only -1 selects the 16:9 default; callers pass 16:9 or the ratio from
        // calculateVideoRatio.
        if (videoWidth != -1 && videoHeight != -1) {
            width = videoWidth;
            height = videoHeight;
        }

        int optimalHeight = parentWidth / width * height;

        // 부모 높이를 넘으면 높이에 맞춰 가로 크기 계산
        if (parentWidth > parentWidth || optimalHeight > parentHeight) {
            optimalHeight = parentHeight;
            parentWidth = (optimalHeight / height) * width;
        }

        return new CommonUtils.ScreenSize(parentWidth, optimalHeight);
    }


    /**
     * True only while the player is actually playing.
     */
    public boolean canPause() {
        if( mMediaPlayer != null && mMediaPlayer.isPlaying())return true;
        return false;
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canSeekForward() {
        return false;
    }

    /**
     * Does nothing unless playing, so the state stays as it was.
     */
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
    }

    public void seekTo(int cursor) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(cursor);
        }
    }

    /* MediaPlayer 재생 시작 function */
    public void start() {
        // Ignored until the video is prepared, and after release or reset.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;

            // Runs the poll once on the calling thread; after the timer has fired and been
            // cancelled, this is the only check, so each start() past mStartPosition + 200 ms
            // posts MESSAGE_VIDEO_START again.
            mStartTimerTask.run();
        }
    }

    public void stop() {
        // Cancels the poll first so no start message follows a stop.
        cancelTimer();
        if( mMediaPlayer != null )mMediaPlayer.stop();
    }

    /**
     * Pauses before stopping a playing player, swallows any exception, and clears the prepared
     * flag so setParentViewSize won't fix sizes until the next onPrepared.
     */
    public void release() {
        cancelTimer();

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (Exception e) { }
            mMediaPlayer = null;
            mCurrentState = STATE_ERROR;
            mIsVideoPrepared = false;
        }
    }

    /**
     * Same teardown as release, with a reset of the player before it is released.
     */
    public void reset() {
        cancelTimer();

        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                }
                if (mMediaPlayer != null)
                    mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
            }
            // The reset player is released rather than kept for reuse, so the next videoPlay()
            // creates a new MediaPlayer.
            mMediaPlayer = null;
            mCurrentState = STATE_ERROR;
            mIsVideoPrepared = false;
        }
    }

    /**
     * Returns false with no player or when isPlaying throws in an invalid player state.
     */
    public boolean isPlay() {
        try {
            if (mMediaPlayer == null)
                return false;
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
        } catch (NullPointerException e) {
        }
        return false;
    }

    /**
     * Returns -1 with no player or when not playing, including paused; otherwise 200 ms earlier
     * than the player, clamped at 0, e.g. 150 gives 0 and 1000 gives 800.
     */
    public int getCurrentPosition() {
        int position = -1;
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    position = mMediaPlayer.getCurrentPosition() - 200;
                    if( position < 0 )position = 0;
                }
            }
        } catch (Exception e) { }

        return position;
    }

    /*
     * 볼륨 컨트롤 함수
     */
    public void setVolume(float vol) {
        // The same level goes to both channels; it is stored but reaches only a player that
        // already exists.
        mVolume = vol;
        if( mMediaPlayer != null ) mMediaPlayer.setVolume(mVolume, mVolume);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnPlayFinishListener(OnPlayFinishListener l) {
        mPlayFinishListener = l;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener l) {
        mVideoErrorListener = l;
    }

    public void setOnVideoStartListener(OnVideoStartListener l) {
        mVideoStartListener = l;
    }

    public void setOnSizeAdjustListener(OnSizeAdjustListener l) {
        mSizeAdjustListener = l;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The pair -38 and 0 is passed back without notifying the listener.
        if (what == -38 && extra == 0) {
            return false;
        }

        if (mVideoErrorListener != null && mMediaPlayer != null) {
            // For extra -1005 the listener gets extra instead of what.
            if (extra == -1005) {
                mVideoErrorListener.onVideoError(mMediaPlayer, extra);
            } else {
                mVideoErrorListener.onVideoError(mMediaPlayer, what);
            }
        }

        // Returning false makes MediaPlayer call onCompletion afterwards, which notifies the
        // finish listener and cancels the poll.
        return false;
    }

    /**
     * what is -1 for setup failures, MEDIA_ERROR_UNKNOWN for a zero video size, or the code chosen
     * in onError.
     */
    public interface OnVideoErrorListener {
        public void onVideoError(MediaPlayer mp, int what);
    }

    public interface OnPlayFinishListener {
        public void onPlayFinished(MediaPlayer mp);
    }

    /**
     * Receives ADJUSTED_VIDEO_SIZE each time setFixedVideoSize computes a size.
     */
    public interface OnSizeAdjustListener {
        public void onSizeAdjusted(int what);
    }

    /**
     * Called on mHandler's thread once the position first passes mStartPosition, and again on
     * later start() calls past it.
     */
    public interface OnVideoStartListener {
        public void onVideoStarted();
    }

    public interface OnPreparedListener {
        public void onPrepared(MediaPlayer mp);
    }

}
