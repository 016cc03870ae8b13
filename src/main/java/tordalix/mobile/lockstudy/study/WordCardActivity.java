/*
 * Shows a lock-screen flash card for one word at a time, drawn from the word sets that AppData has
 * already selected. onCreate checks that at least one of those sets holds a word. It then sends
 * setStudyDataHandler a first message, which merges the sets into totalWordList sorted by idx and
 * picks a starting index. The previous and next buttons send further messages that move studyIndex
 * with wrap-around, save it under N_PROCESSING and render the word through setWordImg and
 * setWordData. Word detail comes from a JSON entry cached in shared preferences, from the word's
 * own fields, or from a network call whose successful result is then cached. A one-second clock
 * loop, a once-per-instance banner ad, optional text-to-speech from a popup menu, and receivers
 * that close the card on screen-off or the home key run around this flow.
 */
package tordalix.mobile.lockstudy.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.ads.HandaAdController;
import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;
import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.data.WordImg;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.response.AdInfoResponse;
import tordalix.mobile.lockstudy.response.WordImgResponse;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Most fields are public and are wired once in onCreate. totalWordList, studyIndex and replayCount
 * hold the card state that the handler, favorite and sound code all read and change on the main
 * thread or in AsyncTasks.
 */
public class WordCardActivity extends HandaActivity {

    //이동 방향
    public static final int NONE = 0;
    /**
     * Their values 1 and 2 equal the arg1 codes the previous and next buttons send to
     * setStudyDataHandler, though those sends use the literals.
     */
    public static final int BACK = 1;
    public static final int FOWARD = 2;

    /**
     * Extra key read from ACTION_CLOSE_SYSTEM_DIALOGS broadcasts by HomeKeyReceiver; of the reason
     * values below, only the home-key reason leads to finish().
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    public static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
    public static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    public static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public ImageView menu;
    /**
     * Spinner drawn over ivPhoto; shown only while PHOTO_STATE is on and an image may still be
     * loading, hidden on every success, failure or no-image path.
     */
    public AVLoadingIndicatorView ivLoading;
    /**
     * Clock views that setTime rewrites on every tick of timeHandler.
     */
    public TextViewCustomFont ampm,time,date;

    //문제
    public TextView question;
    public ImageView ivPhoto;
    /**
     * Emptied and refilled with one TextView per meaning each time a card is drawn.
     */
    public LinearLayout meancontainer;

    public TextView exam, examMean;

    //배너 광고를 이미 붙였는지 여부
    public boolean isAdCalled = false;
    /**
     * Written by toViewRawXY with the sound button's offset from the root view.
     */
    public int nMenuDialogX = 0, nMenuDialogY = 0;

    //단어 전체 리스트
    public ArrayList<WordData> totalWordList = new ArrayList<>();
    //문제 인덱스
    public int studyIndex = 0;
    //재생횟수
    public int replayCount = 0;

    /**
     * Shows the 1-based position over the N_SELECTED_COUNT preference, not over the list size.
     */
    public TextView tvWordCount;
    public RelativeLayout parentview;
    /**
     * Glide manager bound to this activity; both image loads go through it and onDestroy pauses
     * its requests.
     */
    public RequestManager mGlideRequestManager;

    //이미지 주소
    public String imageUrl;

    /**
     * LLayoutForADA and LLayoutForADB are the two banner slots setAd chooses between; ADA's height
     * also sets how high the sound popup sits.
     */
    public LinearLayout LLayoutForADB, LLayoutForADA, questionanswercontainer,
            LLayoutForBottom;
    public RelativeLayout LLayoutForTime;
    public HandaAdBanner hAD;
    public LinearLayout LLayoutForWordContainer;
    /**
     * Tapping btnMeanClose shows meanCloseContainer as a cover over the meanings and photo;
     * tapping the cover hides it again.
     */
    public FrameLayout btnMeanClose;
    public LinearLayout meanCloseContainer;

    /**
     * Created on the first playSound call and reused after that; shut down in onDestroy.
     */
    public TextToSpeech tts;

    //메인에서 시작되었는지
    public boolean isStartByMain = false;

    /**
     * btn1 to btn4 are fixed slots; onCreate maps the four roles below onto them according to the
     * ad_button setting.
     */
    public ImageView btn1, btn2, btn3, btn4;
    public ImageView btnLeft, btnRight, questionsound, btnQuizFav, btnPremium;

    /**
     * Held so that a second tap on the sound button closes the open menu instead of stacking a new
     * one.
     */
    public PopupWindow soundMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_study_card);
        // These flags let the card appear over the keyguard and dismiss it when the activity is
        // shown.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );

        try {
            // The status bar is tinted only on API 21 and above and only when the library's status
            // colour is not -1; any failure here is logged and ignored.
            if (Build.VERSION.SDK_INT >= 21 && HALApplication.getnStatusColor() != -1) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int nColor = getResources().getColor(R.color.theme_color);
                getWindow().setStatusBarColor(nColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //로딩바
        ivLoading = (AVLoadingIndicatorView) findViewById(R.id.ivLoading);
        examMean = (TextView) findViewById(R.id.examMean);
        exam = (TextView) findViewById(R.id.exam);
        meancontainer = (LinearLayout) findViewById(R.id.mean_container);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);

        parentview = (RelativeLayout) findViewById(R.id.parent_view);

        LLayoutForBottom = (LinearLayout) findViewById(R.id.LLayoutForBottom);
        LLayoutForADB = (LinearLayout) findViewById(R.id.LLayoutForAD_B);
        LLayoutForADA = (LinearLayout) findViewById(R.id.LLayoutForAD_A);
        questionanswercontainer = (LinearLayout) findViewById(R.id.question_answer_container);
        tvWordCount = (TextView) findViewById(R.id.tvWordCount);
        LLayoutForWordContainer = (LinearLayout) findViewById(R.id.LLayoutForWordContainer);

        //문제
        question = (TextView) findViewById(R.id.question);

        menu = (ImageView) findViewById(R.id.menu);

        btnPremium = (ImageView) findViewById(R.id.btnPremium);
        LLayoutForTime = (RelativeLayout) findViewById(R.id.LLayoutForTime);
        ampm = (TextViewCustomFont) findViewById(R.id.ampm);
        time = (TextViewCustomFont) findViewById(R.id.time);
        date = (TextViewCustomFont) findViewById(R.id.date);
        btn4 = (ImageView) findViewById(R.id.btn4);
        btn3 = (ImageView) findViewById(R.id.btn3);
        btn2 = (ImageView) findViewById(R.id.btn2);
        btn1 = (ImageView) findViewById(R.id.btn1);
        meanCloseContainer = (LinearLayout) findViewById(R.id.meanCloseContainer);
        btnMeanClose = (FrameLayout) findViewById(R.id.btnMeanClose);


        if (getIntent().hasExtra("main")) {
            isStartByMain = true;
        }
        isAdCalled = false;
        mGlideRequestManager = Glide.with(this);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a live MainActivity it opens IntroActivity with type 3 and leaves this
                // card open. Otherwise it calls updateTableFragment(2) on MainActivity and closes
                // the card.
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(WordCardActivity.this, IntroActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    MainActivity.getInstance().updateTableFragment(2);
                    finish();
                }
            }
        });


        // The button starts hidden. Both branches open IntroActivity with type 4, but only when
        // MainActivity exists does the card also finish.
        btnPremium.setVisibility(View.GONE);
        btnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(WordCardActivity.this, IntroActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WordCardActivity.this, IntroActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // With no ad info or ad_button 0 the slots read prev, favorite, sound, next; any other
        // ad_button value gives favorite, prev, next, sound. The ad info refreshed later in
        // onCreate cannot change this mapping for the current instance.
        if (AppData.getInstance() == null || AppData.getInstance().getAdInfoResponse() == null || AppData.getInstance().getAdInfoResponse().getAd_button() == 0) {
            btnLeft = btn1;
            btnQuizFav = btn2;
            questionsound = btn3;
            btnRight = btn4;
        } else {
            btnQuizFav = btn1;
            btnLeft = btn2;
            btnRight = btn3;
            questionsound = btn4;
        }


        // Auto-play is forced off on every creation, so the sound icon always starts in its off
        // state and no word is spoken until a repeat option is picked.
        LockStudyPreferences.setSoundAutoPlay(WordCardActivity.this, false);
        questionsound.setImageResource(R.drawable.repeat_ico_x_on);
        questionsound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSoundMenu();

                API.setClick(WordCardActivity.this, "mute");
            }
        });

        btnQuizFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                API.setClick(WordCardActivity.this,"favorite");
                setFavorite();
            }
        });

        btnLeft.setImageResource(R.drawable.bottom_icon01_selector);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                API.setClick(WordCardActivity.this, "prev");
                // Navigation is posted as a message rather than called directly, so clicks and the
                // initial load share one path through setStudyDataHandler on the main looper.
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 1;
                setStudyDataHandler.sendMessage(msg);
            }
        });

        btnRight.setImageResource(R.drawable.bottom_icon04_selector);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                API.setClick(WordCardActivity.this, "next");
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 2;
                setStudyDataHandler.sendMessage(msg);
            }
        });

        btnMeanClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMeanCloseView();
            }
        });

        meanCloseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                meanCloseContainer.setVisibility(View.GONE);
            }
        });

        // The card proceeds only if at least one of the four pre-selected lists (studied, righted,
        // missed, not studied) is non-null and non-empty.
        if ((AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() != 0) || (AppData.getInstance().getPreSelectData().getRighted() != null && AppData.getInstance().getPreSelectData().getRighted().size() != 0)
                || (AppData.getInstance().getPreSelectData().getMissed() != null && AppData.getInstance().getPreSelectData().getMissed().size() != 0) || (AppData.getInstance().getPreSelectData().getNonStudiedList() != null && AppData.getInstance().getPreSelectData().getNonStudiedList().size() != 0)) {
            // Starts the clock: setTime draws the time and queues the next tick one second later.
            setTime();

            // arg1 0 builds totalWordList and chooses the first card.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 0;
            setStudyDataHandler.sendMessage(msg);

            API.setPage(this,"word");

            // The parsed response replaces AppData's ad info. setAd reads ad_layout from it later,
            // but the button mapping above has already been fixed.
            API.adInfo(this, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    AdInfoResponse response = new Gson().fromJson(msg.obj.toString(), AdInfoResponse.class);
                    AppData.getInstance().setAdInfoResponse(response);
                }
            });

            //Screen OFF 되면 finish()
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOFFReceiver, filter);

            //Home버튼 눌리면 finish()
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, homeFilter);

        } else {
            // No words were selected: a single-button dialog is shown, and dismissing it opens
            // IntroActivity and closes this card.
            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(WordCardActivity.this, false, getString(R.string.dialog_msg1), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
            commonAlertDialog.setShowCancelBtn(false);
            commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (commonAlertDialog != null && commonAlertDialog.isShowing()) {
                        commonAlertDialog.dismiss();
                    }
                    Intent intent = new Intent(WordCardActivity.this, IntroActivity.class);
                    WordCardActivity.this.startActivity(intent);
                    finish();
                }
            });
            commonAlertDialog.show();
        }


    }

    /**
     * Speaks the word at studyIndex. The first call only creates the engine, and the word is
     * spoken from onInit once the engine is ready; the isFinishing check there stops a late
     * callback from speaking after the card has closed. Later calls speak at once with the
     * existing engine.
     */
    private void playSound(){
        if (tts != null){
            CommonUtil.ttsReading(WordCardActivity.this, tts, totalWordList.get(studyIndex).getWord(), replayCount);
        }else{
            tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (WordCardActivity.this != null && !WordCardActivity.this.isFinishing()) {
                        CommonUtil.ttsReading(WordCardActivity.this, tts, totalWordList.get(studyIndex).getWord(), replayCount);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // setTime always queues its own next tick, so stale messages are removed before the
        // immediate one is sent; without this, each resume would start another one-second chain.
        timeHandler.removeMessages(0);
        timeHandler.sendEmptyMessage(0);

        // The photo reload and ad setup are skipped entirely while the screen is off.
        if (CommonUtil.isScreenOn(this)) {
            if (isStartByMain == false) {
                if (SharedPreference.getBooleanSharedPreference(this, "PHOTO_STATE")) {
                    ivPhoto.setImageResource(R.drawable.white);
                    ivLoading.show();
                } else {
                    ivPhoto.setImageResource(R.drawable.no_img);
                    ivLoading.hide();
                }
            }

            // Posting defers the work until after layout, so measured sizes are valid. Copying
            // them into the layout params fixes the view at its current size, so a bitmap set
            // later cannot change its bounds.
            ivPhoto.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = ivPhoto.getLayoutParams();
                    if (ivPhoto.getMeasuredWidth() > 0 && ivPhoto.getMeasuredHeight() > 0) {
                        params.width = ivPhoto.getMeasuredWidth();
                        params.height = ivPhoto.getMeasuredHeight();
                        ivPhoto.setLayoutParams(params);
                    }

                    // imageUrl is null until setWordData has accepted a URL, so a card with no
                    // usable image falls through to the no_img placeholder.
                    if (imageUrl != null) {
                        mGlideRequestManager.asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                try {
                                    ivLoading.hide();
                                    if (bitmap != null) {
                                        ivPhoto.setImageBitmap(bitmap);
                                    } else {
                                        ivPhoto.setImageResource(R.drawable.no_img);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                try {
                                    ivLoading.hide();
                                    ivPhoto.setImageResource(R.drawable.no_img);
                                } catch (Exception e0) {
                                    e0.printStackTrace();
                                }
                            }
                        });
                    } else {
                        ivLoading.hide();
                        ivPhoto.setImageResource(R.drawable.no_img);
                    }

                    // The banner is set up inside the posted runnable, after layout, and only if
                    // the screen is still on when it runs.
                    if (CommonUtil.isScreenOn(WordCardActivity.this)) {
                        setAd();
                    }
                }
            });

        }
    }

    /**
     * Picks the word's detail from one of three sources. The first is a JSON entry under tableCode
     * + "_" + id; for example, table code T with id 7 uses key T_7, and Gson parses a missing
     * entry to null. Next come the word's own fields when it has an image URL or a table code
     * containing 99t. Otherwise a network request is made.
     */
    private void setWordImg(WordData wordData) {
        WordImgResponse wordImgResponse = new Gson().fromJson(SharedPreference.getSharedPreference(GlobalApplication.getApplication(), wordData.getTableCode() + "_" + wordData.getId()), WordImgResponse.class);
        if (wordImgResponse != null) {
            //이미 저장해 둔 단어 정보가 있으므로 그대로 사용
            setWordData(wordImgResponse);
        } else {
            // The literal text "null" counts as absent here and in the checks below, as do null
            // and empty strings.
            if (wordData.getImg_url() != null && wordData.getImg_url().length() > 0 && !wordData.getImg_url().equals("null")) {

                WordImgResponse response = new WordImgResponse();
                WordImg wordImg = new WordImg();
                wordImg.setWord(wordData.getWord());
                ArrayList<String> str = new ArrayList<>();
                // Meanings are stored as one '|'-separated string: "run|operate" becomes two
                // entries, and each entry later becomes its own line in meancontainer.
                String arrStr[] = wordData.getMean().split("\\|");
                if (arrStr != null && arrStr.length > 0) {
                    for (int i = 0; i < arrStr.length; i++) {
                        str.add(arrStr[i]);
                    }
                }
                wordImg.setMean_list(str);
                if (wordData.getPhonetic1() != null && wordData.getPhonetic1().length() > 0 && !wordData.getPhonetic1().equals("null")) {
                    wordImg.setPhonetic1(wordData.getPhonetic1());
                }

                if (wordData.getPhonetic2() != null && wordData.getPhonetic2().length() > 0 && !wordData.getPhonetic2().equals("null")) {
                    wordImg.setPhonetic2(wordData.getPhonetic2());
                }


                // A missing example is replaced with the common_52 string, the same text
                // setWordData shows when an example is too short.
                if (wordData.getExam() != null && wordData.getExam().length() > 0 && !wordData.getExam().equals("null")) {
                    wordImg.setExam(wordData.getExam());
                } else {
                    wordImg.setExam(getString(R.string.common_52));
                }

                if (wordData.getExam_mean() != null && wordData.getExam_mean().length() > 0 && !wordData.getExam_mean().equals("null")) {
                    wordImg.setExam_mean(wordData.getExam_mean());
                }

                // A response built from local fields is not cached, so it is rebuilt every time
                // this word is shown.
                wordImg.setImg_url(wordData.getImg_url());
                response.setInfo(wordImg);

                setWordData(response);

            } else if (wordData.getTableCode().contains("99t")) {
                WordImgResponse wordImgResponse1 = new WordImgResponse();
                WordImg wordImg = new WordImg();
                wordImg.setWord(wordData.getWord());
                ArrayList<String> str = new ArrayList<>();
                str.add(wordData.getMean());
                wordImg.setMean_list(str);

                wordImgResponse1.setInfo(wordImg);
                setWordData(wordImgResponse1);
            } else {
                // A reply whose status is "Y" is cached under the same key, so the next visit
                // takes the cached path above. Any other status shows only the word and its raw
                // meaning.
                API.getWordImg(WordCardActivity.this, wordData.getTableCode(), wordData.getId(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        WordImgResponse response = new Gson().fromJson(msg.obj.toString(), WordImgResponse.class);
                        if (response.getInfo().getStatus() != null && response.getInfo().getStatus().equals("Y")) {
                            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), wordData.getTableCode() + "_" + wordData.getId(), new Gson().toJson(response));
                            setWordData(response);
                        } else {

                            WordImgResponse wordImgResponse1 = new WordImgResponse();
                            WordImg wordImg = new WordImg();
                            wordImg.setWord(wordData.getWord());
                            ArrayList<String> str = new ArrayList<>();
                            str.add(wordData.getMean());
                            wordImg.setMean_list(str);

                            wordImgResponse1.setInfo(wordImg);
                            setWordData(wordImgResponse1);
                        }

                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // On the failure path only the photo is reset; the question and meaning
                        // views are not touched.
                        ivPhoto.setImageResource(R.drawable.no_img);
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the whole card from one response: headword and phonetic, photo when PHOTO_STATE is
     * on, meanings, an example with the word highlighted, and the example's meaning. It also
     * resizes the meaning cover if it is showing and speaks the word when auto-play is on.
     */
    private void setWordData(WordImgResponse response) {
        question.setText("");
        meancontainer.removeAllViews();

        if (SharedPreference.getBooleanSharedPreference(this, "PHOTO_STATE")) {
            ivPhoto.setImageResource(R.drawable.white);
            ivLoading.show();
        } else {
            ivPhoto.setImageResource(R.drawable.no_img);
            ivLoading.hide();
        }

        if (response.getInfo().getWord() != null && response.getInfo().getWord().length() > 0) {

            // The 1f span keeps the headword at the view's base size, while the phonetic appended
            // after it is drawn at half size.
            SpannableString spannableString = new SpannableString(CommonUtil.replaceString(response.getInfo().getWord()));
            spannableString.setSpan(new RelativeSizeSpan(1f), 0, CommonUtil.replaceString(response.getInfo().getWord()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            question.append(spannableString);
        }

        // TTS locale 0 selects phonetic1 and any other value selects phonetic2. Two spaces
        // separate the phonetic from the word.
        if (LockStudyPreferences.getTTSLocale(this) == 0) {
            if (response.getInfo().getPhonetic1() != null) {
                String strPhoneric = "  " + CommonUtil.replaceString(response.getInfo().getPhonetic1());
                SpannableString spannableString1 = new SpannableString(strPhoneric);
                spannableString1.setSpan(new RelativeSizeSpan(0.5f), 0, strPhoneric.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                question.append(spannableString1);
            }
        } else {
            if (response.getInfo().getPhonetic2() != null) {
                String strPhoneric = "  " + CommonUtil.replaceString(response.getInfo().getPhonetic2());
                SpannableString spannableString1 = new SpannableString(strPhoneric);
                spannableString1.setSpan(new RelativeSizeSpan(0.5f), 0, strPhoneric.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                question.append(spannableString1);
            }
        }

        if (SharedPreference.getBooleanSharedPreference(this, "PHOTO_STATE")) {
            if (response.getInfo().getImg_url() != null && response.getInfo().getImg_url().length() > 0) {
                if (!response.getInfo().getImg_url().equals("null")) {

                    // imageUrl changes only on this path. The else branches below reset the photo
                    // but leave the previous URL in the field.
                    imageUrl = response.getInfo().getImg_url();

                    ivPhoto.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = ivPhoto.getLayoutParams();
                            if (ivPhoto.getMeasuredWidth() > 0 && ivPhoto.getMeasuredHeight() > 0) {
                                params.width = ivPhoto.getMeasuredWidth();
                                params.height = ivPhoto.getMeasuredHeight();
                                ivPhoto.setLayoutParams(params);
                            }

                            mGlideRequestManager.asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // A bitmap that arrives while the screen is off is not applied
                                    // and the spinner is left as it is.
                                    if (CommonUtil.isScreenOn(WordCardActivity.this)) {
                                        try {
                                            ivLoading.hide();
                                            if (bitmap != null) {
                                                ivPhoto.setImageBitmap(bitmap);
                                            } else {
                                                ivPhoto.setImageResource(R.drawable.no_img);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    try {
                                        ivLoading.hide();
                                        ivPhoto.setImageResource(R.drawable.no_img);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ivLoading.hide();
                    ivPhoto.setImageResource(R.drawable.no_img);
                }
            } else {
                ivLoading.hide();
                ivPhoto.setImageResource(R.drawable.no_img);
            }
        } else {
            ivLoading.hide();
        }


        // The first meaning is black and bold from index 1, so its leading dash keeps normal
        // weight; the others are grey. For example, ["run","operate"] gives a bold "-run" and a
        // grey "-operate".
        if (response.getInfo().getMean_list() != null && response.getInfo().getMean_list().size() > 0) {
            for (int i = 0; i < response.getInfo().getMean_list().size(); i++) {
                TextView textView = new TextView(WordCardActivity.this);
                // The padding is in raw pixels, not dp.
                textView.setPadding(0, 0, 0, 20);
                textView.setTextSize(14f);
                if (i == 0) {
                    String str = "-" + CommonUtil.replaceString(response.getInfo().getMean_list().get(i));
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    SpannableString spannableString1 = new SpannableString(str);
                    spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 1, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString1);
                    textView.setText(spannableStringBuilder);
                    textView.setTextColor(getResources().getColor(R.color.color_000000));
                } else {
                    textView.setText("-" + CommonUtil.replaceString(response.getInfo().getMean_list().get(i)));
                    textView.setTextColor(getResources().getColor(R.color.color_6f6f6f));
                }
                meancontainer.addView(textView);
            }
        }

        // The example must be longer than three characters; anything shorter, null or "null" is
        // shown as common_52.
        if (response.getInfo().getExam() != null && response.getInfo().getExam().length() > 3 && !response.getInfo().getExam().equals("null")) {
            String strExam = CommonUtil.replaceString(response.getInfo().getExam().trim());
            String strWord = CommonUtil.replaceString(response.getInfo().getWord().trim());
            // For the google and tstore store types both strings are lowercased, so the highlight
            // match ignores case; for other store types the match is case-sensitive.
            if (GlobalApplication.getApplication().getSettings().store_type().equals("google") || GlobalApplication.getApplication().getSettings().store_type().equals("tstore")) {
                strExam = CommonUtil.replaceString(response.getInfo().getExam().trim()).toLowerCase();
                strWord = CommonUtil.replaceString(response.getInfo().getWord().trim()).toLowerCase();
            }

            if (strExam.contains(strWord)) {
                int nstart = strExam.indexOf(strWord);

                SpannableString spannableString1 = new SpannableString(CommonUtil.replaceString(response.getInfo().getExam()));
                // The highlight colour depends on store type: jpgoogle, cngoogle, or a default
                // colour for every other type.
                if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0a63be)), nstart, nstart + CommonUtil.replaceString(response.getInfo().getWord()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")) {
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_af0a1d)), nstart, nstart + CommonUtil.replaceString(response.getInfo().getWord()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4160c5)), nstart, nstart + CommonUtil.replaceString(response.getInfo().getWord()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                spannableString1.setSpan(new StyleSpan(Typeface.BOLD), nstart, nstart + CommonUtil.replaceString(response.getInfo().getWord()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                exam.setText(spannableString1);

            } else {
                exam.setText(CommonUtil.replaceString(response.getInfo().getExam()));
            }
        } else {
            exam.setText(getString(R.string.common_52));
        }


        // The example meaning follows the same longer-than-three rule as the example, but
        // otherwise shows as empty text.
        if (response.getInfo().getExam_mean() != null && response.getInfo().getExam_mean().length() > 3 && !response.getInfo().getExam_mean().equals("null")) {
            examMean.setText(CommonUtil.replaceString(response.getInfo().getExam_mean()));
        } else {
            examMean.setText("");
        }
        // If the cover is already showing, it is resized against the current measured sizes so it
        // keeps covering the new card's content.
        if (meanCloseContainer.getVisibility() == View.VISIBLE) {
            showMeanCloseView();
        }

        // Speaking happens only with auto-play on and the screen on, so cards shown while the
        // screen is off stay silent.
        if (LockStudyPreferences.getSoundAutoPlay(this) && CommonUtil.isScreenOn(this)) {
            playSound();
        }
    }

    /**
     * Scans the favorites in AppData and matches on both word text and meaning text of the current
     * word, not on id. The same word saved with a different meaning does not count.
     */
    private boolean isFavorite() {
        if (AppData.getInstance().getFavoriteData() != null && AppData.getInstance().getFavoriteData().getFavorite() != null
                && AppData.getInstance().getFavoriteData().getFavorite().size() > 0) {
            for (int i = 0; i < AppData.getInstance().getFavoriteData().getFavorite().size(); i++) {
                if (AppData.getInstance().getFavoriteData().getFavorite().get(i).getWord().equals(totalWordList.get(studyIndex).getWord())) {
                    if (AppData.getInstance().getFavoriteData().getFavorite().get(i).getMean().equals(totalWordList.get(studyIndex).getMean())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Toggles the current word's favorite state. The icon changes at once on the main thread, and
     * the database, AppData and counter updates run in an AsyncTask. The icon mapping matches the
     * handler's: bottom_icon02 means favorite.
     */
    private void setFavorite() {
        if (isFavorite()) {
            btnQuizFav.setImageResource(R.drawable.bottom_icon02_selector);
            final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // The word is read from studyIndex when the task runs, not when the button was
                    // tapped.
                    WordData wordData = totalWordList.get(studyIndex);
                    // The database removal is keyed by word only, while the in-memory removal
                    // below needs both word and meaning and stops at the first match.
                    DataBaseManager.getInstance().removeFavoriteWordData(wordData.getWord());
                    for (int i = 0; i < AppData.getInstance().getFavoriteData().getFavorite().size(); i++) {
                        if (AppData.getInstance().getFavoriteData().getFavorite().get(i).getWord().equals(wordData.getWord())) {
                            if (AppData.getInstance().getFavoriteData().getFavorite().get(i).getMean().equals(wordData.getMean())) {
                                AppData.getInstance().getFavoriteData().getFavorite().remove(i);

                                AppData.getInstance().setFavoriteData(AppData.getInstance().getFavoriteData());
                                break;
                            }
                        }
                    }

                    // The counter never goes below zero: a stored 0 or 1 is raised to 1 and
                    // written back as 0, while 5 becomes 4.
                    int nCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT");
                    if (nCount <= 1) {
                        nCount = 1;
                    }
                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT", nCount - 1);
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();
        } else {
            btnQuizFav.setImageResource(R.drawable.bottom_icon02);
            final AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    WordData wordData = totalWordList.get(studyIndex);
                    // Adding writes the word to the database and the in-memory favorites and
                    // increments N_FAVORITE_COUNT without an upper bound.
                    DataBaseManager.getInstance().insertFavoriteWordData(wordData);
                    AppData.getInstance().getFavoriteData().addFavorite(wordData);
                    AppData.getInstance().setFavoriteData(AppData.getInstance().getFavoriteData());

                    int nCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT");
                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT", nCount + 1);
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }
    }

    /**
     * Attaches at most one banner. If AD_INFO_TIME is stored and more than 3600000 ms (one hour)
     * old, ad info is requested again and the banner is attached from the listener. For example, a
     * timestamp 59 minutes old attaches directly, while one 61 minutes old triggers a refresh.
     * With no stored timestamp the banner is attached at once and no timestamp is written here.
     */
    public void setAd() {
        if (SharedPreference.getSharedPreference(WordCardActivity.this, "AD_INFO_TIME") != null && Long.parseLong(SharedPreference.getSharedPreference(WordCardActivity.this, "AD_INFO_TIME")) + 3600000 < System.currentTimeMillis()) {
            HandaAdController.getInstance().setHandaAdInfoListener(new HandaAdController.HandaAdInfoListener() {
                @Override
                public void getAdInfoResult(boolean isSuccess) {

                    // The listener attaches the banner whether or not isSuccess is true, and it
                    // checks isAdCalled again because resumes may have attached one in the
                    // meantime.
                    if (!isAdCalled) {
                        isAdCalled = true;
                        hAD = new HandaAdBanner(WordCardActivity.this);
                        // With no ad info or ad_layout 0, slot A is used with a 50dp minimum
                        // height. Otherwise the controller's banner position picks slot A for "A"
                        // and slot B for any other value.
                        if (AppData.getInstance().getAdInfoResponse() == null || AppData.getInstance().getAdInfoResponse().getAd_layout() == 0) {
                            LLayoutForADA.setMinimumHeight(CommonUtil.dpToPx(50));
                            hAD.attachBannerAD(WordCardActivity.this, LLayoutForADA, "LockScreenActivity");
                        } else {
                            if (HandaAdController.getInstance().getBannerPosition("LockScreenActivity").equals("A")) {
                                hAD.attachBannerAD(WordCardActivity.this, LLayoutForADA, "LockScreenActivity");
                            } else {
                                hAD.attachBannerAD(WordCardActivity.this, LLayoutForADB, "LockScreenActivity");
                            }
                        }
                    }


                }
            });
            HandaAdController.getInstance().setADInformation(WordCardActivity.this, false, "");
            // The timestamp is written right after the request is issued, not when its result
            // arrives.
            SharedPreference.putSharedPreference(WordCardActivity.this, "AD_INFO_TIME", String.valueOf(System.currentTimeMillis()));
        } else {
            if (!isAdCalled) {
                isAdCalled = true;
                hAD = new HandaAdBanner(WordCardActivity.this);
                if (AppData.getInstance().getAdInfoResponse() == null || AppData.getInstance().getAdInfoResponse().getAd_layout() == 0) {
                    LLayoutForADA.setMinimumHeight(CommonUtil.dpToPx(50));
                    hAD.attachBannerAD(WordCardActivity.this, LLayoutForADA, "LockScreenActivity");
                } else {
                    if (HandaAdController.getInstance().getBannerPosition("LockScreenActivity").equals("A")) {
                        hAD.attachBannerAD(WordCardActivity.this, LLayoutForADA, "LockScreenActivity");
                    } else {
                        hAD.attachBannerAD(WordCardActivity.this, LLayoutForADB, "LockScreenActivity");
                    }
                }
            }
        }

    }

    /**
     * Formats the current time in three parts: "h:mm" in the default locale, the AM/PM marker in
     * Locale.US, and the date with the date_format pattern. For example, 14:05 shows "2:05" and
     * "PM". It then queues the next tick, so each call keeps the one-second loop going; an
     * exception skips that tick and ends the loop until the next resume.
     */
    private void setTime() {
        try {
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdfNow = new SimpleDateFormat("h:mm");
            SimpleDateFormat sdfNow1 = new SimpleDateFormat("a", Locale.US);
            SimpleDateFormat sdfNow2 = new SimpleDateFormat(getString(R.string.date_format), Locale.US);
            ampm.setText(sdfNow1.format(date));
            time.setText(sdfNow.format(date));
            this.date.setText(sdfNow2.format(date));

            timeHandler.sendEmptyMessageDelayed(0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //arg1: 0 = 처음, 1 = 이전, 2 = 다음
    public Handler setStudyDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WordData wordData = null;

            // Sources are appended in the order righted, missed, studied, not studied.
            // Collections.sort is stable, so this order only decides ties in idx. The list is not
            // cleared first, so it is built correctly only for the single initial message.
            if (msg.arg1 == 0) {
                if (AppData.getInstance().getPreSelectData().getRighted() != null && AppData.getInstance().getPreSelectData().getRighted().size() > 0) {
                    totalWordList.addAll(AppData.getInstance().getPreSelectData().getRighted());
                }
                if (AppData.getInstance().getPreSelectData().getMissed() != null && AppData.getInstance().getPreSelectData().getMissed().size() > 0) {
                    totalWordList.addAll(AppData.getInstance().getPreSelectData().getMissed());
                }
                if (AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                    totalWordList.addAll(AppData.getInstance().getPreSelectData().getStudied());
                }
                if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null && AppData.getInstance().getPreSelectData().getNonStudiedList().size() > 0) {
                    totalWordList.addAll(AppData.getInstance().getPreSelectData().getNonStudiedList());
                }

                Collections.sort(totalWordList, new NameAscCompare());

                // The default 99999999 means no saved position, and a saved index at or beyond the
                // list size is also treated as none. In either case the first word with stats 0 is
                // chosen; for example, stats [1,1,0,0] starts at index 2.
                if (SharedPreference.getIntSharedPreference(WordCardActivity.this, "N_PROCESSING", 99999999) == 99999999 || SharedPreference.getIntSharedPreference(WordCardActivity.this, "N_PROCESSING", 99999999) >= totalWordList.size()) {
                    for (int i = 0; i < totalWordList.size(); i++) {
                        if (totalWordList.get(i).getStats() == 0) {
                            wordData = totalWordList.get(i);
                            studyIndex = i;
                            break;
                        }
                    }
                } else {
                    // With AUTO_PROCESSING on, the card resumes one past the saved index and
                    // wraps: a saved 9 in a list of 10 gives 10, which becomes 0. With it off, the
                    // saved card itself is shown again.
                    if (SharedPreference.getBooleanSharedPreference(WordCardActivity.this, "AUTO_PROCESSING")) {
                        int nIndexForward = SharedPreference.getIntSharedPreference(WordCardActivity.this, "N_PROCESSING", 99999999);
                        studyIndex = nIndexForward;
                        studyIndex++;
                        int size = totalWordList.size();
                        if (studyIndex >= size) {
                            studyIndex = 0;
                        }
                        wordData = totalWordList.get(studyIndex);
                    } else {
                        studyIndex = SharedPreference.getIntSharedPreference(WordCardActivity.this, "N_PROCESSING", 99999999);
                        wordData = totalWordList.get(studyIndex);
                    }
                }

                // When every word already has non-zero stats, the last word in the list is shown.
                if (wordData == null) {
                    int lastIndex = totalWordList.size() - 1;
                    wordData = totalWordList.get(lastIndex);
                    studyIndex = lastIndex;
                }
            }

            // Previous wraps from 0 to the last index; next below wraps from the last index to 0.
            if (msg.arg1 == 1) {
                studyIndex--;
                if (studyIndex < 0) {
                    studyIndex = totalWordList.size() - 1;
                }
                wordData = totalWordList.get(studyIndex);
            }

            if (msg.arg1 == 2) {
                studyIndex++;
                if (studyIndex >= totalWordList.size()) {
                    studyIndex = 0;
                }
                wordData = totalWordList.get(studyIndex);
            }

            // The denominator comes from N_SELECTED_COUNT, so index 4 shows "5/" followed by that
            // stored count.
            int selectedCount = SharedPreference.getIntSharedPreference(WordCardActivity.this, "N_SELECTED_COUNT");
            tvWordCount.setText((studyIndex + 1) + "/" + selectedCount);


            // Saved after every move, including the initial one, so a closed card resumes here
            // next time.
            SharedPreference.putSharedPreference(WordCardActivity.this, "N_PROCESSING", studyIndex);

            if (isFavorite()) {
                btnQuizFav.setImageResource(R.drawable.bottom_icon02);
            } else {
                btnQuizFav.setImageResource(R.drawable.bottom_icon02_selector);
            }

            // No word was chosen, which happens only for an arg1 other than 0, 1 or 2 or a null
            // list entry. The card then shows dialog_msg2 and finishes when the dialog is
            // dismissed.
            if (wordData == null) {
                final CommonAlertDialog dialog = new CommonAlertDialog(WordCardActivity.this, false, getString(R.string.dialog_msg2), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                dialog.setShowCancelBtn(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
                dialog.show();
            } else {
                setWordImg(wordData);

                // The index is passed as a task parameter so the background work marks the card
                // that was shown, even if studyIndex moves before the task runs. Only a word still
                // at stats 0 is processed, so a word is counted once no matter how often it is
                // revisited.
                final AsyncTask<Integer, Void, Void> asyncTask = new AsyncTask<Integer, Void, Void>() {
                    @Override
                    public Void doInBackground(Integer... params) {
                        if (totalWordList.get(params[0]).getStats() == 0) {
                            WordData wordData = totalWordList.get(params[0]);
                            // The word is set to stats 1 in memory and recorded in the database.
                            // It is then appended to the studied list and removed from the
                            // not-studied list by matching word text and id, and N_STUDIED_COUNT
                            // is incremented.
                            wordData.setStats(1);
                            DataBaseManager.getInstance().updateWordDataToStudy(wordData.getTableCode(), wordData.getId());
                            DataBaseManager.getInstance().inseartStateStudy(wordData.getTableCode(), wordData.getId());

                            if (AppData.getInstance().getPreSelectData().getStudied() == null) {
                                AppData.getInstance().getPreSelectData().setStudied(new ArrayList<WordData>());
                            }

                            AppData.getInstance().getPreSelectData().getStudied().add(wordData);
                            for (int i = 0; i < AppData.getInstance().getPreSelectData().getNonStudiedList().size(); i++) {
                                if (AppData.getInstance().getPreSelectData().getNonStudiedList().get(i).getWord().equals(wordData.getWord()) && AppData.getInstance().getPreSelectData().getNonStudiedList().get(i).getId() == wordData.getId()) {
                                    AppData.getInstance().getPreSelectData().getNonStudiedList().remove(i);
                                    break;
                                }
                            }
                            AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                            int nCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT");
                            SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", nCount + 1);
                        }

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                    }
                }.execute(studyIndex);
            }

        }
    };

    /**
     * Each message runs setTime, which queues the next message one second later. onResume restarts
     * this chain and onDestroy removes its pending message.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setTime();
        }
    };

    /**
     * Orders words by ascending idx with an explicit three-way comparison. Equal idx values return
     * 0, so the stable sort keeps their source-list order.
     */
    public static class NameAscCompare implements Comparator<WordData> {
        public int compare(WordData arg0, WordData arg1) {
            return arg0.getIdx() > arg1.getIdx() ? 1 : arg0.getIdx() < arg1.getIdx() ? -1 : 0;
        }
    }

    /**
     * Both receivers are created with the activity, so onDestroy unregisters the same instances
     * that onCreate registered.
     */
    public ScreenOFFReceiver screenOFFReceiver = new ScreenOFFReceiver();
    public HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();

    /**
     * Closes the card as soon as the screen turns off.
     */
    public class ScreenOFFReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }
    }

    /**
     * Closes the card only for the home-key reason and only while the screen is on; every other
     * reason, or a missing reason extra, is ignored.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        if (CommonUtil.isScreenOn(WordCardActivity.this)) {
                            finish();
                        }
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                    }
                }
            }
        }
    }

    /**
     * Sizes the cover to the meanings' width and to the taller of the photo and the meanings, then
     * shows it. For example, a 400 px photo beside 250 px of meanings gives a 400 px cover. Before
     * the first layout these measured sizes are 0.
     */
    private void showMeanCloseView() {
        int nHeight = 0;
        if (ivPhoto.getMeasuredHeight() >= meancontainer.getMeasuredHeight()) {
            nHeight = ivPhoto.getMeasuredHeight();
        } else {
            nHeight = meancontainer.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = meanCloseContainer.getLayoutParams();
        params.width = meancontainer.getMeasuredWidth();
        params.height = nHeight;
        meanCloseContainer.setLayoutParams(params);
        meanCloseContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Toggles the sound popup: if it is already showing, this tap only closes it. Otherwise a new
     * popup is built with three mode choices and a status icon.
     */
    private void showSoundMenu() {
        if (soundMenu != null) {
            if (soundMenu.isShowing()) {
                soundMenu.dismiss();
                return;
            }
        }
        toViewRawXY(questionsound);

        View view = getLayoutInflater().inflate(R.layout.dialog_sound, null);

        ImageView repeat3 = (ImageView) view.findViewById(R.id.repeat3);
        repeat3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundMenu != null) {
                    if (soundMenu.isShowing()) {
                        soundMenu.dismiss();
                    }
                }

                // Repeat-three mode: replayCount 3, auto-play on, and the current word is spoken
                // at once.
                replayCount = 3;
                LockStudyPreferences.setSoundAutoPlay(WordCardActivity.this, true);
                questionsound.setImageResource(R.drawable.repeat_ico_x3_on);

                playSound();



            }
        });

        ImageView repeat1 = (ImageView) view.findViewById(R.id.repeat1);
        repeat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundMenu != null) {
                    if (soundMenu.isShowing()) {
                        soundMenu.dismiss();
                    }
                }

                // Single mode uses replayCount 0 with auto-play on and also speaks the current
                // word at once.
                replayCount = 0;
                LockStudyPreferences.setSoundAutoPlay(WordCardActivity.this, true);
                questionsound.setImageResource(R.drawable.repeat_ico_x1_on);

                playSound();
            }
        });

        ImageView repeat2 = (ImageView) view.findViewById(R.id.sound_off);
        repeat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundMenu != null) {
                    if (soundMenu.isShowing()) {
                        soundMenu.dismiss();
                    }
                }

                // The off choice only disables auto-play and resets the count; speech already in
                // progress is not stopped here.
                replayCount = 0;
                LockStudyPreferences.setSoundAutoPlay(WordCardActivity.this, false);
                questionsound.setImageResource(R.drawable.repeat_ico_x_on);
            }
        });

        ImageView status = (ImageView) view.findViewById(R.id.status);

        // The status icon shows the current mode: auto-play off gives the plain icon, auto-play
        // with count 3 gives x3, and any other count gives x1.
        if (LockStudyPreferences.getSoundAutoPlay(this)) {
            if (replayCount == 3) {
                status.setImageResource(R.drawable.repeat_ico_x3);
            } else {
                status.setImageResource(R.drawable.repeat_ico_x1);
            }
        }else{
            status.setImageResource(R.drawable.repeat_ico_x);
        }

        // Tapping the status icon only closes the popup.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundMenu != null) {
                    if (soundMenu.isShowing()) {
                        soundMenu.dismiss();
                    }
                }
            }
        });

        // The popup is 50dp by 200dp and is anchored from the bottom right. The x offset is half
        // the button width minus 25dp, and the y offset is slot A's height, which lifts the menu
        // above that banner area.
        soundMenu = new PopupWindow(view, CommonUtil.dpToPx(50), CommonUtil.dpToPx(200));
        soundMenu.setFocusable(true);
        soundMenu.setAnimationStyle(0);
        soundMenu.showAtLocation(questionsound, Gravity.BOTTOM| Gravity.RIGHT, questionsound.getMeasuredWidth()/2 - CommonUtil.dpToPx(25) , LLayoutForADA.getMeasuredHeight());
    }

    /**
     * Walks from the view up through its parents, adding each getLeft and getTop, until the parent
     * is the root view; the root's own offset is not added. For example, a button at left 30
     * inside a bar at top 1500 under the root gives (30, 1500).
     */
    private void toViewRawXY(View curView) {

        int nMenuDialogTempX = 0, nMenuDialogTempY = 0;

        View rootView = curView.getRootView();

        boolean isRawXY = false;

        while (!isRawXY) {
            nMenuDialogTempX += curView.getLeft();
            nMenuDialogTempY += curView.getTop();
            curView = (View) curView.getParent();

            if (rootView == curView) {
                isRawXY = true;
            }

        }

        nMenuDialogX = nMenuDialogTempX;
        nMenuDialogY = nMenuDialogTempY;
    }

    @Override
    public void onDestroy() {

        if (screenOFFReceiver != null) {
            try {
                unregisterReceiver(screenOFFReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (homeKeyReceiver != null) {
            try {
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hAD != null) {
            hAD.deleteBannerAD();
            hAD = null;
        }

        if (tts != null) {
            tts.shutdown();
        }

        timeHandler.removeMessages(0);
        setStudyDataHandler.removeMessages(0);

        mGlideRequestManager.pauseRequests();
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_down);

    }
}
