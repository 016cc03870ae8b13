/*
 * Runs a multiple-choice vocabulary quiz over the word list passed in the hosting activity's
 * intent, one word at a time, with a clock that updates every second. setStudyDataHandler shows
 * the word at studyIndex with its meaning and up to three other meanings drawn from AppData's
 * preselected words, then resets the choice views and re-enables input. A tap on a choice or on
 * pass goes to setAnswerData, which marks the result, records it in a background task, advances
 * studyIndex and schedules the next question on the same handler. The word's stats value,
 * AppData's studied, right and missed lists and two saved counters are kept in step, so a right
 * answer moves the word to the right list and a wrong pick or a pass moves it to the missed list.
 * After the last word the totals go to API.giveMemPoint and a result dialog closes the activity
 * when dismissed.
 */
package tordalix.mobile.lockstudy.study;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.ads.HandaAdController;
import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseFragment;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.IntroActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.PaperTestResultDialog;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * View fields are bound once in onCreateView and reused for every question; a new question only
 * changes text, drawables, paint flags and visibility on them.
 */
public class WordTestMultiChoceFragment extends BaseFragment {
    public TextView question, answer1, answer2 ,answer3, answer4;
    /**
     * check1t to check4t are the numbered labels beside each choice, highlighted for the correct
     * slot; check1x to check4x are the cross marks shown over a wrong pick.
     */
    public TextView check1t, check2t, check3t ,check4t;
    public ImageView check1x, check2x, check3x, check4x;
    /**
     * Tap targets for choices 1 to 4; they and questionpass are disabled from a tap until the next
     * question is shown.
     */
    public FrameLayout check1, check2, check3, check4;
    public LinearLayout questionanswercontainer;
    public LinearLayout questionpass;
    public LinearLayout LLayoutForADA, LLayoutForADB, LLayoutForWordContainer;
    public LinearLayout LLayoutForBottom;
    public LinearLayout screenBox;
    public RelativeLayout LLayoutForTime;
    public RelativeLayout parentview;
    /**
     * Only shut down in onDestroyView when set; nothing in this class assigns it.
     */
    public TextToSpeech tts;
    public HandaAdBanner hAD;

    public int nActionDownX;
    public int nThouchStartX, nSliderImgX, nSliderImgY;
    public float fSlideRate;
    public boolean isTouchStart;
    public int nContainerWidth;

    /**
     * Slot 1 to 4 holding the correct meaning for the question on screen; set in
     * setMultiSelectAnswer and compared against the tapped slot in setAnswerData.
     */
    public int nRightAnswer;
    /**
     * Quiz order follows the order of this list; null or empty is handled by setStudyDataHandler
     * with a dialog.
     */
    public ArrayList<WordData> testDataList;
    /**
     * Index of the question on screen until setAnswerData increments it; after that it points at
     * the next word, which the delayed handler message then shows.
     */
    public int studyIndex = 0;
    /**
     * 1 after a right pick, 0 after a wrong pick or a pass; handed to the background task as its
     * second parameter.
     */
    public int isAnswer = 0;
    /**
     * Right answers so far; the number of misses is always derived as the list size minus this.
     */
    public int memoryCount = 0;

    public ImageView menu, btnPremium;
    public TextViewCustomFont ampm, time, date;
    public TextView tvWordCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_multi_select, container, false);

        check4x = (ImageView) view.findViewById(R.id.check_4_x);
        check4t = (TextView) view.findViewById(R.id.check_4_t);
        check3x = (ImageView) view.findViewById(R.id.check_3_x);
        check3t = (TextView) view.findViewById(R.id.check_3_t);
        check2x = (ImageView) view.findViewById(R.id.check_2_x);
        check2t = (TextView) view.findViewById(R.id.check_2_t);
        check1x = (ImageView) view.findViewById(R.id.check_1_x);
        check1t = (TextView) view.findViewById(R.id.check_1_t);

        screenBox = (LinearLayout) view.findViewById(R.id.screenBox);
        parentview = (RelativeLayout) view.findViewById(R.id.parent_view);
        LLayoutForBottom = (LinearLayout) view.findViewById(R.id.LLayoutForBottom);
        LLayoutForADB = (LinearLayout) view.findViewById(R.id.LLayoutForAD_B);

        check4 = (FrameLayout) view.findViewById(R.id.check_4);
        check3 = (FrameLayout) view.findViewById(R.id.check_3);
        check2 = (FrameLayout) view.findViewById(R.id.check_2);
        check1 = (FrameLayout) view.findViewById(R.id.check_1);

        LLayoutForADA = (LinearLayout) view.findViewById(R.id.LLayoutForAD_A);
        questionanswercontainer = (LinearLayout) view.findViewById(R.id.question_answer_container);
        questionpass = (LinearLayout) view.findViewById(R.id.question_pass);

        tvWordCount = (TextView) view.findViewById(R.id.tvWordCount);
        LLayoutForWordContainer = (LinearLayout) view.findViewById(R.id.LLayoutForWordContainer);

        answer4 = (TextView) view.findViewById(R.id.answer4);
        answer3 = (TextView) view.findViewById(R.id.answer3);
        answer2 = (TextView) view.findViewById(R.id.answer2);
        answer1 = (TextView) view.findViewById(R.id.answer1);
        question = (TextView) view.findViewById(R.id.question);

        menu = (ImageView) view.findViewById(R.id.menu);
        btnPremium = (ImageView) view.findViewById(R.id.btnPremium);

        LLayoutForTime = (RelativeLayout) view.findViewById(R.id.LLayoutForTime);
        ampm = (TextViewCustomFont) view.findViewById(R.id.ampm);
        time = (TextViewCustomFont) view.findViewById(R.id.time);
        date = (TextViewCustomFont) view.findViewById(R.id.date);

        // Created here but only attached to a layout by setAd; its handler is removed in onStop.
        hAD = new HandaAdBanner(getActivity());

        // Unchecked cast of the intent extra; a missing extra leaves the list null, which the
        // first handler message turns into the empty-list dialog.
        testDataList = (ArrayList<WordData>) getActivity().getIntent().getSerializableExtra("data");

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no live MainActivity instance, IntroActivity is opened with type 3 instead;
                // otherwise MainActivity switches to table 2 and this activity finishes.
                if (MainActivity.getInstance() == null) {
                    Intent i = new Intent(getActivity(), IntroActivity.class);
                    i.putExtra("type", 3);
                    startActivity(i);
                } else {
                    MainActivity.getInstance().updateTableFragment(2);
                    getActivity().finish();
                }
            }
        });

        // Hidden from the start; the listener below stays attached. Both of its branches open
        // IntroActivity with type 4, and only the second also finishes this activity.
        btnPremium.setVisibility(View.GONE);

        btnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.getInstance() == null) {
                    Intent i = new Intent(getActivity(), IntroActivity.class);
                    i.putExtra("type", 4);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), IntroActivity.class);
                    i.putExtra("type", 4);
                    startActivity(i);
                    getActivity().finish();
                }
            }
        });

        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is disabled before the answer is recorded, so a second quick tap cannot
                // record the same word twice or advance studyIndex twice.
                setBtnEnable(false);
                setAnswerData(1);
            }
        });

        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnEnable(false);
                setAnswerData(2);
            }
        });

        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnEnable(false);
                setAnswerData(3);
            }
        });

        check4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnEnable(false);
                setAnswerData(4);
            }
        });

        questionpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBtnEnable(false);
                // 99 never equals nRightAnswer (1 to 4), so a pass takes the wrong-answer path: it
                // counts as a miss, the correct slot is highlighted, and no slot is struck out
                // because no case matches 99.
                setAnswerData(99);
            }
        });

        // First clock tick after one second; timeHandler then reschedules itself on every tick.
        timeHandler.sendEmptyMessageDelayed(0, 1000);

        // The first question is posted as a message rather than shown directly; setAnswerData
        // reuses the same message to show each later question.
        setStudyDataHandler.sendEmptyMessage(0);
        API.setPage(getActivity(), "quiz");

        return view;
    }

    /**
     * Uses LLayoutForADA when the ad controller reports position "A" for the key
     * "MultiChoiceFragment", and LLayoutForADB for any other value.
     */
    public void setAd() {
        if (HandaAdController.getInstance().getBannerPosition("MultiChoiceFragment").equals("A")) {
            hAD.attachBannerAD(getActivity(), LLayoutForADA, "MultiChoiceFragment");
        } else {
            hAD.attachBannerAD(getActivity(), LLayoutForADB, "MultiChoiceFragment");
        }
    }

    /**
     * Shows the question at studyIndex; it needs studyIndex to be below the list size, which holds
     * because setAnswerData removes the pending message once the last word is answered.
     */
    public Handler setStudyDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (testDataList == null || testDataList.size() == 0) {
                // Cancel button is hidden, so the only way out is OK or dismissal, and either
                // finishes the activity through the dismiss listener.
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, getString(R.string.dialog_msg29), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                commonAlertDialog.setShowCancelBtn(false);
                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (commonAlertDialog != null && commonAlertDialog.isShowing()) {
                            commonAlertDialog.dismiss();
                        }
                        getActivity().finish();
                    }
                });
                commonAlertDialog.show();
            } else {
                final WordData wd = testDataList.get(studyIndex);

                // The counter is 1-based: with 20 words, studyIndex 0 shows "1/20" and studyIndex
                // 19 shows "20/20".
                tvWordCount.setText(String.valueOf((studyIndex + 1)) + "/" + testDataList.size());

                // 정답 단어를 제외한 오답 보기 3개를 무작위로 고른다
                ArrayList<WordData> wordDatas = new ArrayList<>();
                // Distractors are drawn at random from the preselected words, each at most once,
                // until three are collected or none remain. A candidate whose word equals the
                // current word is rejected, so the correct meaning is not repeated among the
                // wrong choices.
                ArrayList<WordData> pool = new ArrayList<>(AppData.getInstance().getPreSelectData().getSelect());
                while (wordDatas.size() < 3 && !pool.isEmpty()) {
                    // Math.random() is in [0, 1), so the index is in [0, size - 1]; with 5 words
                    // left, 0.9 gives 4.5, cast down to 4, the last element.
                    final int ranNumber = (int) (Math.random() * pool.size());
                    // Removing each drawn word shrinks the pool, so the loop ends even when few
                    // usable words exist; a pool of two other words yields two distractors and the
                    // third slot gets an empty meaning from getMeanAt.
                    final WordData candidate = pool.remove(ranNumber);
                    boolean wordbool = false;
                    if (wordDatas.size() > 0) {
                        for (int k = 0; k < wordDatas.size(); k++) {
                            WordData temp = wordDatas.get(k);
                            // Duplicates are matched on word text, not on id, so a second entry
                            // with the same word but a different meaning is rejected.
                            if (temp.getWord().equals(candidate.getWord())) {
                                wordbool = true;
                            }
                        }
                    }
                    // A candidate with the current word is dropped after being removed from the
                    // pool, so it uses up one draw without adding a distractor.
                    if (!candidate.getWord().equals(wd.getWord())) {
                        if (!wordbool) {
                            wordDatas.add(candidate);
                        }
                    }
                }

                // Sets only the question text and the four choice texts; no image is involved.
                setWordImg(wd.getWord(), wd.getMean(), wordDatas);

                // Runs after the new texts are set, clearing the previous answer's check marks,
                // strike-through and crosses and re-enabling the buttons; without it the last
                // result would stay on screen and taps would stay blocked.
                intitUI();
            }
        }
    };

    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All work sits inside the try, so the next tick is scheduled only after all three
            // fields are set; an exception before that ends the ticking.
            try {
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                // "h:mm" uses the default locale, while AM/PM and the date pattern from resources
                // are formatted in Locale.US.
                SimpleDateFormat time = new SimpleDateFormat("h:mm");
                SimpleDateFormat ampm = new SimpleDateFormat("a", Locale.US);
                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_format), Locale.US);

                WordTestMultiChoceFragment.this.ampm.setText(ampm.format(date));
                WordTestMultiChoceFragment.this.time.setText(time.format(date));
                WordTestMultiChoceFragment.this.date.setText(sdf.format(date));
                timeHandler.sendEmptyMessageDelayed(0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setWordImg(String resWord, String resMean, ArrayList<WordData> resWordData) {
        question.setText(resWord);
        setMultiSelectAnswer(resMean, resWordData);
    }

    /**
     * resType is the tapped slot 1 to 4, or 99 for a pass. The view marks are applied first, then
     * the result is recorded in the background, then studyIndex advances and the end of the quiz
     * is checked.
     */
    private void setAnswerData(int resType) {
        try {
            // A right pick highlights only the picked slot and shows the next question after 500
            // ms.
            if (resType == nRightAnswer) {
                isAnswer = 1;
                switch (resType) {
                    case 1:
                        answer1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check1t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check1t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 2:
                        answer2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check2t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check2t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 3:
                        answer3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check3t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check3t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 4:
                        answer4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check4t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check4t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                }
                setStudyDataHandler.sendEmptyMessageDelayed(0, 500);
            } else {
                // A wrong pick strikes through and crosses the picked slot, then highlights the
                // correct one; the next question waits 2000 ms so the correct meaning stays
                // visible longer.
                isAnswer = 0;
                switch (resType) {
                    case 1:
                        answer1.setPaintFlags(answer1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        check1x.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        answer2.setPaintFlags(answer2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        check2x.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        answer3.setPaintFlags(answer3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        check3x.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        answer4.setPaintFlags(answer4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        check4x.setVisibility(View.VISIBLE);
                        break;
                }
                switch (nRightAnswer) {
                    case 1:
                        answer1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check1t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check1t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 2:
                        answer2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check2t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check2t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 3:
                        answer3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check3t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check3t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                    case 4:
                        answer4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.checkbox_on, 0);
                        check4t.setTextColor(getResources().getColor(R.color.font_ffffff));
                        check4t.setBackgroundResource(R.drawable.answer_check_on);
                        break;
                }
                setStudyDataHandler.sendEmptyMessageDelayed(0, 2000);
            }

            // studyIndex and isAnswer are boxed into params at execute time, so the increment of
            // studyIndex right after does not change which word the task updates.
            new AsyncTask<Integer, Void, Void>() {
                @Override
                public Void doInBackground(Integer... params) {
                    // params[0] is the word's index in testDataList and params[1] is isAnswer; 1
                    // takes the right path, any other value the miss path.
                    if (params[1] == 1) {
                        // The database rows are updated first, then AppData's in-memory lists are
                        // brought into line with the word's old and new stats.
                        DataBaseManager.getInstance().updateWordDataToRight(testDataList.get(params[0]).getTableCode(), testDataList.get(params[0]).getId());
                        DataBaseManager.getInstance().inseartStateRight(testDataList.get(params[0]).getTableCode(), testDataList.get(params[0]).getId());
                        // 학습/오답 목록에서 해당 단어를 빼고 암기 목록에 추가한다

                        if (testDataList.get(params[0]).getStats() == 1) {
                            // Stats 1 means the word sits in the studied list; the first entry
                            // with the same table code and id is removed and the search stops
                            // there.
                            if (AppData.getInstance().getPreSelectData().getStudied() != null&&AppData.getInstance().getPreSelectData().getStudied().size()>0) {
                                for(int i = 0 ; i<AppData.getInstance().getPreSelectData().getStudied().size();i++){
                                    if(testDataList.get(params[0]).getTableCode().equals(AppData.getInstance().getPreSelectData().getStudied().get(i).getTableCode())&&testDataList.get(params[0]).getId() == AppData.getInstance().getPreSelectData().getStudied().get(i).getId()){
                                        AppData.getInstance().getPreSelectData().getStudied().remove(i);
                                        // The same AppData object is set back after each list
                                        // change.
                                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                                        break;
                                    }
                                }
                            }
                        }

                        if (testDataList.get(params[0]).getStats() == 3) {
                            if (AppData.getInstance().getPreSelectData().getMissed() != null&&AppData.getInstance().getPreSelectData().getMissed().size()>0) {
                                for(int i = 0 ; i<AppData.getInstance().getPreSelectData().getMissed().size();i++){
                                    if(testDataList.get(params[0]).getTableCode().equals(AppData.getInstance().getPreSelectData().getMissed().get(i).getTableCode())&&testDataList.get(params[0]).getId() == AppData.getInstance().getPreSelectData().getMissed().get(i).getId()){
                                        AppData.getInstance().getPreSelectData().getMissed().remove(i);
                                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                        // N_MISS_COUNT drops by one only when a matching entry was
                                        // found in the missed list and removed.
                                        int count = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
                                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", count - 1);

                                        break;
                                    }
                                }
                            }
                        }

                        // A word already at stats 2 is not added again and the counter is not
                        // raised, so answering a known word right twice counts once.
                        if (testDataList.get(params[0]).getStats() != 2) {
                            testDataList.get(params[0]).setStats(2);

                            AppData.getInstance().getPreSelectData().addRighted(testDataList.get(params[0]));
                            AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                            // Words with table code "98t000" still join the right list but leave
                            // N_MEMORIZE_COUNT unchanged.
                            if (!testDataList.get(params[0]).getTableCode().equals("98t000")) {
                                int count = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
                                SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", count + 1);
                            }
                        }
                    } else {
                        // Mirror of the right path: database first, then the word leaves the
                        // studied or right list and joins the missed list.
                        DataBaseManager.getInstance().updateWordDataToMiss(testDataList.get(params[0]).getTableCode(), testDataList.get(params[0]).getId());
                        DataBaseManager.getInstance().inseartStateMiss(testDataList.get(params[0]).getTableCode(), testDataList.get(params[0]).getId());
                        // 학습/암기 목록에서 해당 단어를 빼고 오답 목록에 추가한다

                        if (testDataList.get(params[0]).getStats() == 1) {
                            if (AppData.getInstance().getPreSelectData().getStudied() != null&&AppData.getInstance().getPreSelectData().getStudied().size()>0) {
                                for(int i = 0 ; i<AppData.getInstance().getPreSelectData().getStudied().size();i++){
                                    if(testDataList.get(params[0]).getTableCode().equals(AppData.getInstance().getPreSelectData().getStudied().get(i).getTableCode())&&testDataList.get(params[0]).getId() == AppData.getInstance().getPreSelectData().getStudied().get(i).getId()){
                                        AppData.getInstance().getPreSelectData().getStudied().remove(i);
                                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                                        break;
                                    }
                                }
                            }
                        }

                        // Stats 2 means the word was in the right list; removing it lowers
                        // N_MEMORIZE_COUNT by one, with no table code check on this step.
                        if (testDataList.get(params[0]).getStats() == 2) {
                            if (AppData.getInstance().getPreSelectData().getRighted() != null&&AppData.getInstance().getPreSelectData().getRighted().size()>0) {
                                for(int i = 0 ; i<AppData.getInstance().getPreSelectData().getRighted().size();i++){
                                    if(testDataList.get(params[0]).getTableCode().equals(AppData.getInstance().getPreSelectData().getRighted().get(i).getTableCode())&&testDataList.get(params[0]).getId() == AppData.getInstance().getPreSelectData().getRighted().get(i).getId()){
                                        AppData.getInstance().getPreSelectData().getRighted().remove(i);
                                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                        int count = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
                                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", count - 1);
                                        break;
                                    }
                                }
                            }
                        }

                        // Only a word not yet at stats 3 is marked and added to the missed list;
                        // N_MISS_COUNT rises by one unless its table code is "98t000".
                        if (testDataList.get(params[0]).getStats() != 3) {
                            testDataList.get(params[0]).setStats(3);

                            AppData.getInstance().getPreSelectData().addMissed(testDataList.get(params[0]));
                            AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                            if (!testDataList.get(params[0]).getTableCode().equals("98t000")) {
                                int count = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
                                SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", count + 1);
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.execute(studyIndex, isAnswer);
            // Advanced right after the task starts; the next-question message queued above reads
            // the new value when it fires.
            studyIndex++;

            if(isAnswer == 1){
                memoryCount ++;
            }

            // With 10 words, answering index 9 makes studyIndex 10, and 10 <= 10 ends the quiz.
            if (testDataList.size() <= studyIndex) {
                // Drops the next-question message queued above, which would otherwise read an
                // index past the end of the list.
                setStudyDataHandler.removeMessages(0);
                // Wrong count is derived from the total: 10 words with 7 right sends 7 and 3.
                API.giveMemPoint(getActivity(), AppData.getInstance().getUser().getMem_no(), memoryCount, testDataList.size() - memoryCount, null);
                Dialog d = new PaperTestResultDialog(getActivity(), testDataList.size(), memoryCount, testDataList.size() - memoryCount);
                // Closing the result dialog in any way finishes the activity.
                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        getActivity().finish();
                    }
                });
                d.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMultiSelectAnswer(String resMean, ArrayList<WordData> resWordData) {
        // Gives a value from 1 to 4, so the correct meaning lands in a random slot, and the
        // distractors fill the other slots in order; a slot without one shows only its number.
        nRightAnswer = (int) (Math.random() * 4.0) + 1;

        // Example: Math.random() of 0.62 gives 2.48, cast to 2, plus 1, so the correct meaning
        // goes in slot 3 and distractors 0, 1 and 2 fill slots 1, 2 and 4.
        switch (nRightAnswer) {
            case 1:
                answer1.setText("1. " + resMean);
                answer2.setText("2. " + getMeanAt(resWordData, 0));
                answer3.setText("3. " + getMeanAt(resWordData, 1));
                answer4.setText("4. " + getMeanAt(resWordData, 2));
                break;
            case 2:
                answer1.setText("1. " + getMeanAt(resWordData, 0));
                answer2.setText("2. " + resMean);
                answer3.setText("3. " + getMeanAt(resWordData, 1));
                answer4.setText("4. " + getMeanAt(resWordData, 2));
                break;
            case 3:
                answer1.setText("1. " + getMeanAt(resWordData, 0));
                answer2.setText("2. " + getMeanAt(resWordData, 1));
                answer3.setText("3. " + resMean);
                answer4.setText("4. " + getMeanAt(resWordData, 2));
                break;
            case 4:
                answer1.setText("1. " + getMeanAt(resWordData, 0));
                answer2.setText("2. " + getMeanAt(resWordData, 1));
                answer3.setText("3. " + getMeanAt(resWordData, 2));
                answer4.setText("4. " + resMean);
                break;
        }
    }

    /**
     * Returns an empty meaning for a missing distractor, so a short distractor list never throws
     * an index error.
     */
    private String getMeanAt(ArrayList<WordData> resWordData, int index) {
        return index < resWordData.size() ? resWordData.get(index).getMean() : "";
    }

    /**
     * Puts all four slots back to the unanswered look: blank end drawable, no paint flags, plain
     * label background, black label text and hidden crosses.
     */
    private void intitUI() {
        answer1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blank, 0);
        answer2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blank, 0);
        answer3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blank, 0);
        answer4.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blank, 0);

        // Setting 0 removes the strike-through from a wrong pick, and with it any other paint
        // flags on these views.
        answer1.setPaintFlags(0);
        answer2.setPaintFlags(0);
        answer3.setPaintFlags(0);
        answer4.setPaintFlags(0);

        check1t.setBackgroundResource(R.drawable.answer_check);
        check2t.setBackgroundResource(R.drawable.answer_check);
        check3t.setBackgroundResource(R.drawable.answer_check);
        check4t.setBackgroundResource(R.drawable.answer_check);

        check1t.setTextColor(getResources().getColor(R.color.color_000000));
        check2t.setTextColor(getResources().getColor(R.color.color_000000));
        check3t.setTextColor(getResources().getColor(R.color.color_000000));
        check4t.setTextColor(getResources().getColor(R.color.color_000000));

        check1x.setVisibility(View.GONE);
        check2x.setVisibility(View.GONE);
        check3x.setVisibility(View.GONE);
        check4x.setVisibility(View.GONE);

        setBtnEnable(true);
    }

    /**
     * The four choices and the pass button are always switched together, so no input path stays
     * open while another is blocked.
     */
    private void setBtnEnable(boolean resIsEnable) {
        check1.setEnabled(resIsEnable);
        check2.setEnabled(resIsEnable);
        check3.setEnabled(resIsEnable);
        check4.setEnabled(resIsEnable);
        questionpass.setEnabled(resIsEnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The banner's handler is removed whenever the fragment stops.
        hAD.removeHandlerBannerAD();
    }

    @Override
    public void onDestroyView() {
        if (tts != null) {
            tts.shutdown();
        }
        // Pending clock and next-question messages are removed so neither handler touches this
        // fragment's views after they are destroyed.
        timeHandler.removeMessages(0);
        setStudyDataHandler.removeMessages(0);
        super.onDestroyView();
    }
}
