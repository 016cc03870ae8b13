/*
 * Runs a spelling quiz over the WordData list passed in the host activity's intent. For each word
 * one character is blanked out, and the user picks the missing character from four buttons or
 * passes. setStudyDataHandler builds each question and fills the buttons through
 * setMultiSelectAnswer and intitUI. A tap goes to setAnswerData, which shows the result, records
 * it in the database, AppData and shared-preference counters on a background task, advances
 * studyIndex and reposts setStudyDataHandler. The fields studyIndex, nRightAnswer, strRightAnswer,
 * isAnswer and memoryCount carry state between these steps; after the last word the score goes to
 * API.giveMemPoint and a result dialog finishes the activity, while timeHandler keeps a clock
 * display updated every second.
 */
package tordalix.mobile.lockstudy.study;

import android.content.DialogInterface;
import android.content.Intent;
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
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 스펠링 테스트
 */
public class WordTestOpenEndFragment extends BaseFragment {
    /**
     * The four answer buttons; check1 to check4 match positions 1 to 4 as used by nRightAnswer and
     * setAnswerData.
     */
    public FrameLayout check1;
    public FrameLayout check2;
    public FrameLayout check3;
    public FrameLayout check4;

    /**
     * Labels of the answer buttons; each receives either the correct character or a distractor,
     * and is recoloured when it is the right choice.
     */
    public TextView check1t;
    public TextView check2t;
    public TextView check3t;
    public TextView check4t;

    /**
     * Cross marks shown over a wrongly chosen button and hidden again by intitUI before the next
     * question.
     */
    public ImageView check1x;
    public ImageView check2x;
    public ImageView check3x;
    public ImageView check4x;

    /**
     * Pass button; tapping it is scored exactly like a wrong answer.
     */
    public LinearLayout questionpass;
    public LinearLayout screenBox;

    public TextView mean; //문제설명

    public RelativeLayout parentview;
    public LinearLayout LLayoutForBottom;
    public LinearLayout LLayoutForADB;
    public LinearLayout LLayoutForADA;
    public LinearLayout questionanswercontainer;

    public TextView tvWordCount;
    public LinearLayout LLayoutForWordContainer;
    public TextView question;

    /**
     * Shut down in onDestroyView only when it is non-null.
     */
    public TextToSpeech tts;
    public RelativeLayout LLayoutForTime;

    public ImageView menu;
    public ImageView btnPremium;

    public TextViewCustomFont ampm;
    public TextViewCustomFont time;
    public TextViewCustomFont date;

    /**
     * Banner ad helper, attached to a container by setAd and stopped in onStop.
     */
    public HandaAdBanner hAD;

    public ImageView ivNoPhoto;

    /**
     * Index into testDataList of the question on screen; setAnswerData increments it after each
     * answer, and the quiz ends once it reaches the list size.
     */
    public int studyIndex = 0; // 문제 번호 index

    /**
     * Button position from 1 to 4 that holds the correct character, drawn at random by
     * setMultiSelectAnswer for each question.
     */
    public int nRightAnswer;   //정답 번호
    /**
     * The character removed from the current word, placed on button nRightAnswer.
     */
    public String strRightAnswer = ""; // 정답 문구

    /**
     * Words under test, read from the activity intent's "data" extra; the background update in
     * setAnswerData rewrites each entry's stats field.
     */
    public ArrayList<WordData> testDataList;

    /**
     * Handed to the background update as its second parameter, which picks the right or wrong
     * branch.
     */
    public int isAnswer = 0; // 정답 여부 (1: 정답, 0: 오답)
    /**
     * Count of correct answers in this session, used for the point award and the result dialog.
     */
    public int memoryCount = 0; // 외운 단어

    //다음 문제 표시
    public Handler setStudyDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A missing or empty list shows an alert with only an OK button, and dismissing it
            // finishes the host activity, so no question is ever built.
            if (testDataList == null || testDataList.size() == 0) {
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false
                        , getString(R.string.dialog_msg29)
                        ,getString(R.string.dialog_cancel),getString(R.string.dialog_ok));

                commonAlertDialog.setShowCancelBtn(false);

                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(commonAlertDialog != null && commonAlertDialog.isShowing()) {
                            commonAlertDialog.dismiss();
                        }

                        // The activity finishes no matter how the dialog was closed.
                        getActivity().finish();
                    }
                });

                commonAlertDialog.show();
                return;
            }

            // studyIndex is below the list size here because setAnswerData removes the pending
            // message once the last word is answered.
            WordData wordData = testDataList.get(studyIndex);

            tvWordCount.setText((studyIndex + 1) + "/" + testDataList.size()); // 1 / 20

            final String word = wordData.getWord(); // 외울 단어
            //글자별로 잘라서 arraylist 에 담음.
            final ArrayList<String> wordList = new ArrayList<String>();
            // Each char becomes its own string, so "apple" yields [a, p, p, l, e].
            for (int i = 0; i < word.length(); i++) {
                wordList.add(String.valueOf(word.charAt(i)));
            }

            // 일본어
            if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
                // Random positions are drawn until one holds neither an apostrophe nor a space;
                // that character becomes the answer and is replaced by an underscore.
                int randCount = 0;
                do {
                    randCount = (int) ((Math.random() * wordList.size()));
                } while ("' ".contains(wordList.get(randCount))); //싱글쿼테이션과 공백은 출제하지 않음.

                strRightAnswer = wordList.get(randCount);
                wordList.set(randCount, "_");
            }
            // 중국어
            else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")){
                // Same selection as the branch above, applied for the other non-English store
                // type.
                int randCount = 0;
                do {
                    randCount = (int) ((Math.random() * wordList.size()));
                } while ("' ".contains(wordList.get(randCount))); //싱글쿼테이션과 공백은 출제하지 않음.

                strRightAnswer = wordList.get(randCount);
                wordList.set(randCount, "_");
            }
            //영어
            else {
                // Random positions are retried until the single character matches an ASCII letter,
                // so digits, punctuation and spaces are never blanked. Example: "apple" with
                // randCount 1 gives strRightAnswer "p" and wordList [a, _, p, l, e].
                int randCount = 0;
                do {
                    randCount = (int) ((Math.random() * wordList.size()));
                } while (!Pattern.matches("^[a-zA-Z]*$", wordList.get(randCount)));

                strRightAnswer = wordList.get(randCount);
                wordList.set(randCount, "_");
            }

            // Joins the characters back into the displayed puzzle, e.g. "a_ple".
            String finalWord = "";
            for (int i = 0; i < wordList.size(); i++) {
                finalWord = finalWord + wordList.get(i);
            }

            // 정답 선택을 위해 보기 단어 저장
            final ArrayList<String> choiceList = new ArrayList<>();
            // 일본어를 위한 처리
            if(GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")){
                // For Japanese, three different spelling-list entries are drawn as wrong choices.
                // An entry equal to strRightAnswer is skipped.
                do {
                    // Draws a random index into the shared spelling list; the loop ends only after
                    // three distinct entries other than the answer are collected.
                    int randCount = (int) ((Math.random() * CommonUtil.getSpellingList().size()));
                    boolean isDupli = false;

                    // Flags the candidate as a duplicate if any earlier pick equals it, so the
                    // three wrong choices differ from each other.
                    if(choiceList.size() > 0) {
                        for (int i = 0; i < choiceList.size(); i++) {
                            if (choiceList.get(i).equals(CommonUtil.getSpellingList().get(randCount))) {
                                isDupli = true;
                            }
                        }
                    }

                    // This branch compares with the answer as is, without lowercasing it.
                    if (!((String) CommonUtil.getSpellingList().get(randCount)).equals(strRightAnswer) && !isDupli) {
                        choiceList.add((String) CommonUtil.getSpellingList().get(randCount));
                    }

                } while (choiceList.size() < 3);
            }

            // 중국어를 위한 처리
            else if(GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")){
                // The answer is lowercased before the comparison, so a list entry equal to its
                // lowercase form is excluded as a distractor.
                String lowercasestr = strRightAnswer.toLowerCase();
                do {
                    int randCount = (int) ((Math.random() * CommonUtil.getSpellingList().size()));
                    boolean isDupli = false;

                    if(choiceList.size() > 0) {
                        for (int i = 0; i < choiceList.size(); i++) {
                            if (choiceList.get(i).equals(CommonUtil.getSpellingList().get(randCount))) {
                                isDupli = true;
                            }
                        }
                    }

                    if (!((String) CommonUtil.getSpellingList().get(randCount)).equals(lowercasestr) && !isDupli) {
                        choiceList.add((String) CommonUtil.getSpellingList().get(randCount));
                    }

                } while (choiceList.size() < 3);
            }

            //영어를 위한 처리
            else {
                // Example: blanking "A" in "Apple" gives lowercasestr "a", so "a" cannot appear as
                // a wrong choice, while strRightAnswer itself stays "A" on its button.
                String lowercasestr = strRightAnswer.toLowerCase();
                do {
                    int randCount = (int) ((Math.random() * CommonUtil.getSpellingList().size()));
                    boolean isDupli = false;

                    if (choiceList.size() > 0) {
                        for (int i = 0; i < choiceList.size(); i++) {
                            if (choiceList.get(i).equals(CommonUtil.getSpellingList().get(randCount))) {
                                isDupli = true;
                            }
                        }
                    }
                    // Only new entries that differ from the lowercased answer are added; three are
                    // needed to fill the non-answer buttons in setMultiSelectAnswer.
                    if (!((String) CommonUtil.getSpellingList().get(randCount)).equals(lowercasestr) && !isDupli) {
                        choiceList.add((String) CommonUtil.getSpellingList().get(randCount));
                    }

                } while (choiceList.size() < 3);
            }

            //문제 출력
            setWordImg(finalWord, wordData.getMean());
            //정답 선택 정보 세팅
            setMultiSelectAnswer(choiceList);
            //보기 셋팅
            intitUI();
        }
    };

    /**
     * Refreshes the clock views and reschedules itself one second later, so a single message keeps
     * the clock ticking until onDestroyView removes it.
     */
    public Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                long now = System.currentTimeMillis();
                Date date = new Date(now);

                // Hour without a leading zero plus minutes, e.g. 9:05; AM/PM and the date use the
                // US locale, and the date pattern comes from a string resource.
                SimpleDateFormat sdfTime = new SimpleDateFormat("h:mm");
                SimpleDateFormat sdfAmPm = new SimpleDateFormat("a", Locale.US);
                SimpleDateFormat sdfDate = new SimpleDateFormat(WordTestOpenEndFragment.this.getString(R.string.date_format), Locale.US);
                ampm.setText(sdfAmPm.format(date));
                time.setText(sdfTime.format(date));
                WordTestOpenEndFragment.this.date.setText(sdfDate.format(date));

                timeHandler.sendEmptyMessageDelayed(0, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout without attaching it, binds the views, wires the listeners, then starts
     * the clock and posts the first question. The question is posted as a message rather than
     * built directly, so it runs after this method has returned the inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_study_open_end, container, false);

        check4 = (FrameLayout) v.findViewById(R.id.check_4);
        check4t = (TextView) v.findViewById(R.id.check_4_t);

        check3 = (FrameLayout) v.findViewById(R.id.check_3);
        check3t = (TextView) v.findViewById(R.id.check_3_t);

        check2 = (FrameLayout) v.findViewById(R.id.check_2);
        check2t = (TextView) v.findViewById(R.id.check_2_t);

        check1 = (FrameLayout) v.findViewById(R.id.check_1);
        check1t = (TextView) v.findViewById(R.id.check_1_t);

        questionpass = (LinearLayout) v.findViewById(R.id.question_pass);

        screenBox = (LinearLayout) v.findViewById(R.id.screenBox);

        mean = (TextView) v.findViewById(R.id.mean); // 설명

        parentview = (RelativeLayout) v.findViewById(R.id.parent_view);
        LLayoutForBottom = (LinearLayout) v.findViewById(R.id.LLayoutForBottom);

        LLayoutForADB = (LinearLayout) v.findViewById(R.id.LLayoutForAD_B);

        check4x = (ImageView) v.findViewById(R.id.check_4_x);
        check3x = (ImageView) v.findViewById(R.id.check_3_x);
        check2x = (ImageView) v.findViewById(R.id.check_2_x);
        check1x = (ImageView) v.findViewById(R.id.check_1_x);

        LLayoutForADA = (LinearLayout) v.findViewById(R.id.LLayoutForAD_A);

        questionanswercontainer = (LinearLayout) v.findViewById(R.id.question_answer_container);

        tvWordCount = (TextView) v.findViewById(R.id.tvWordCount);

        LLayoutForWordContainer = (LinearLayout) v.findViewById(R.id.LLayoutForWordContainer);

        question = (TextView) v.findViewById(R.id.question);

        menu = (ImageView) v.findViewById(R.id.menu);
        btnPremium = (ImageView) v.findViewById(R.id.btnPremium);
        LLayoutForTime = (RelativeLayout) v.findViewById(R.id.LLayoutForTime);
        ampm = (TextViewCustomFont) v.findViewById(R.id.ampm);
        time = (TextViewCustomFont) v.findViewById(R.id.time);
        date = (TextViewCustomFont) v.findViewById(R.id.date);

        //배너 광고
        hAD = new HandaAdBanner(getActivity());

        //테스트 데이터
        testDataList = (ArrayList<WordData>) getActivity().getIntent().getSerializableExtra("data");

        // Without a live MainActivity the menu opens IntroActivity with type 3; otherwise it calls
        // updateTableFragment(2) on MainActivity and finishes this activity.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    intent.putExtra("type", 3);

                    startActivity(intent);
                } else {
                    MainActivity.getInstance().updateTableFragment(2);
                    getActivity().finish();
                }
            }
        });

        //프리미엄계정 설정 창
        btnPremium.setVisibility(View.GONE);
        // The button is hidden just above, but its listener still opens IntroActivity with type 4;
        // the second branch also finishes this activity.
        btnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.getInstance() == null) {
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    intent.putExtra("type", 4); //프리미엄 설정화면으로

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), IntroActivity.class);
                    intent.putExtra("type", 4); //프리미엄 설정화면으로

                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        // Each answer button first disables all inputs so a second tap cannot score the same
        // question twice; intitUI re-enables them for the next question.
        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnEnable(false);

                setAnswerData(1);
            }
        });

        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnEnable(false);

                setAnswerData(2);
            }
        });

        check3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnEnable(false);

                setAnswerData(3);
            }
        });

        check4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBtnEnable(false);

                setAnswerData(4);
            }
        });

        // Position 99 never equals nRightAnswer (1 to 4), so a pass is scored wrong, no cross is
        // shown, and only the correct button is highlighted.
        questionpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //패스도 오답 처리
                setBtnEnable(false);

                setAnswerData(99);
            }
        });

        //시간 표시
        timeHandler.sendEmptyMessageDelayed(0, 1000);

        //문제 및 정보 노출
        setStudyDataHandler.sendEmptyMessage(0);


        // Reports the "spelling" page through API each time the view is created.
        API.setPage(getActivity(), "spelling"); //페이지 전송

        return v;
    }

    /**
     * Reads the banner position set for "OpenEndFragment": "A" attaches the banner to the top
     * container LLayoutForADA, and any other value uses the bottom container LLayoutForADB.
     */
    public void setAd() {
        //광고 위치에 따라 배너 세팅
        if (HandaAdController.getInstance().getBannerPosition("OpenEndFragment").equals("A")) {
            //상단 광고 세팅
            hAD.attachBannerAD(getActivity(), LLayoutForADA, "OpenEndFragment");
        } else {
            //하단 광고 세팅
            hAD.attachBannerAD(getActivity(), LLayoutForADB, "OpenEndFragment");
        }

    }

    /**
     * Shows the word with its blank and the word's meaning for the current question.
     */
    private void setWordImg(final String word, final String wordMean) {
        question.setText(word); //단어 문자열 옴.
        mean.setText(wordMean); //설명

    }

    /**
     * Scores the tapped position against nRightAnswer, highlights the correct button and crosses a
     * wrong one, then schedules the next question after 500 ms if right or 2000 ms if wrong. It
     * records the result on a background task, advances studyIndex and, after the last word,
     * cancels the pending question, awards points and shows the result dialog. Any exception is
     * printed and not rethrown.
     */
    private void setAnswerData(final int position) {
        try {
            // Reveals the full word so the user sees the correct spelling whether the answer was
            // right or wrong.
            question.setText(testDataList.get(studyIndex).getWord());

            if (position == nRightAnswer) {
                isAnswer = 1;
                if (position == 1) {
                    check1t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check1t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (position == 2) {
                    check2t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check2t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (position == 3) {
                    check3t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check3t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (position == 4) {
                    check4t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check4t.setBackgroundResource(R.drawable.answer_check_on);
                }

                setStudyDataHandler.sendEmptyMessageDelayed(0, 500); //0.5초 후 다음 문제 노출
            } else {
                isAnswer = 0;
                if (position == 1) {
                    check1x.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    check2x.setVisibility(View.VISIBLE);
                } else if (position == 3) {
                    check3x.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    check4x.setVisibility(View.VISIBLE);
                }

                if (nRightAnswer == 1) {
                    check1t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check1t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (nRightAnswer == 2) {
                    check2t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check2t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (nRightAnswer == 3) {
                    check3t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check3t.setBackgroundResource(R.drawable.answer_check_on);
                } else if (nRightAnswer == 4) {
                    check4t.setTextColor(getResources().getColor(R.color.font_ffffff));
                    check4t.setBackgroundResource(R.drawable.answer_check_on);

                }
                // Wrong answers stay on screen for two seconds, longer than right ones, so the
                // highlighted correct choice can be read.
                setStudyDataHandler.sendEmptyMessageDelayed(0, 2000);
            }

            //결과에 대한 DB 및 AppData 값 업데이트
            new AsyncTask<Integer, Void, Void>() {
                // param[0] is the question index and param[1] the isAnswer value, both captured
                // when execute is called and before studyIndex is incremented. The branches treat
                // stats 1, 2 and 3 as membership in the Studied, Righted and Missed lists of
                // AppData's pre-select data. Each branch removes the word from the list of its old
                // state, adds it to the list of its new one and adjusts the shared-preference
                // counters.
                @Override
                protected Void doInBackground(Integer... param) {

                    // 1. 맞았을 경우
                    if (param[1] == 1) {
                        //1-1. sqlLite 업데이트
                        DataBaseManager.getInstance().updateWordDataToRight(testDataList.get(param[0]).getTableCode(), testDataList.get(param[0]).getId());
                        //1-2. State 테이블에 반영
                        DataBaseManager.getInstance().inseartStateRight(testDataList.get(param[0]).getTableCode(), testDataList.get(param[0]).getId());
                        //1-3. AppData 다시 세팅.
                        // 현재 단어가 Study 단어일 경우 삭제
                        if (testDataList.get(param[0]).getStats() == 1 && AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                            // Matches on both table code and id; only the first match is removed,
                            // and the loop stops there.
                            for (int i = 0; i < AppData.getInstance().getPreSelectData().getStudied().size(); i++) {
                                // 배열에서 같으면 삭제
                                if (testDataList.get(param[0]).getTableCode().equals(((WordData) AppData.getInstance().getPreSelectData().getStudied().get(i)).getTableCode())
                                        && testDataList.get(param[0]).getId() == ((WordData) AppData.getInstance().getPreSelectData().getStudied().get(i)).getId()) {
                                    AppData.getInstance().getPreSelectData().getStudied().remove(i);

                                    //AppData 저장
                                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                    break;
                                }
                            }
                        }

                        // 현재 단어가 Missed 단어일 경우 삭제
                        if (testDataList.get(param[0]).getStats() == 3 && AppData.getInstance().getPreSelectData().getMissed() != null && AppData.getInstance().getPreSelectData().getMissed().size() > 0) {
                            for (int i = 0; i < AppData.getInstance().getPreSelectData().getMissed().size(); i++) {
                                // 배열에서 같으면 삭제
                                if (testDataList.get(param[0]).getTableCode().equals(((WordData) AppData.getInstance().getPreSelectData().getMissed().get(i)).getTableCode())
                                        && testDataList.get(param[0]).getId() == ((WordData) AppData.getInstance().getPreSelectData().getMissed().get(i)).getId()) {
                                    AppData.getInstance().getPreSelectData().getMissed().remove(i);

                                    //AppData 저장
                                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                    //SharedPreference 카운트 처리
                                    int nMissCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
                                    // Leaving the Missed list lowers N_MISS_COUNT by one, e.g. 4
                                    // becomes 3.
                                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", nMissCount - 1);

                                    break;
                                }
                            }
                        }

                        // A word already at stats 2 is not added again or counted twice; otherwise
                        // it is marked 2 in testDataList and appended to the Righted list.
                        if (testDataList.get(param[0]).getStats() != 2) {
                            testDataList.get(param[0]).setStats(2);

                            //AppData 에 추가
                            AppData.getInstance().getPreSelectData().addRighted(testDataList.get(param[0]));

                            // Entries whose table code equals "98t000" are left out of
                            // N_MEMORIZE_COUNT. Example: a counter of 10 becomes 11 for any other
                            // word answered right for the first time.
                            if (!testDataList.get(param[0]).getTableCode().equals("98t000")) {
                                int nMemoryCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
                                SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", nMemoryCount + 1);
                            }
                        }

                    }// 2. 틀렸을경우
                    else {
                        //2-1. sqlLite 업데이트
                        DataBaseManager.getInstance().updateWordDataToMiss(testDataList.get(param[0]).getTableCode(), testDataList.get(param[0]).getId());
                        //2-2. State 테이블에 반영
                        DataBaseManager.getInstance().inseartStateMiss(testDataList.get(param[0]).getTableCode(), testDataList.get(param[0]).getId());
                        //2-3. AppData 다시 세팅.

                        // 현재 단어가 Study 단어일 경우 삭제
                        if (testDataList.get(param[0]).getStats() == 1 && AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                            // Same removal from the Studied list as in the right branch.
                            for (int i = 0; i < AppData.getInstance().getPreSelectData().getStudied().size(); i++) {
                                // 배열에서 같으면 삭제
                                if (testDataList.get(param[0]).getTableCode().equals(((WordData) AppData.getInstance().getPreSelectData().getStudied().get(i)).getTableCode())
                                        && testDataList.get(param[0]).getId() == ((WordData) AppData.getInstance().getPreSelectData().getStudied().get(i)).getId()) {
                                    AppData.getInstance().getPreSelectData().getStudied().remove(i);

                                    //AppData 저장
                                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                    break;
                                }
                            }
                        }

                        // 이전에 외운 단어였을 경우 삭제.
                        if (testDataList.get(param[0]).getStats() == 2 && AppData.getInstance().getPreSelectData().getRighted() != null && AppData.getInstance().getPreSelectData().getRighted().size() > 0) {
                            // A word memorised before loses its Righted entry and lowers
                            // N_MEMORIZE_COUNT by one.
                            for (int i = 0; i < AppData.getInstance().getPreSelectData().getRighted().size(); i++) {
                                // 배열에서 같으면 삭제
                                if (testDataList.get(param[0]).getTableCode().equals(((WordData) AppData.getInstance().getPreSelectData().getRighted().get(i)).getTableCode())
                                        && testDataList.get(param[0]).getId() == ((WordData) AppData.getInstance().getPreSelectData().getRighted().get(i)).getId()) {
                                    AppData.getInstance().getPreSelectData().getRighted().remove(i);

                                    //AppData 저장
                                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                                    int nMemoryCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
                                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", nMemoryCount - 1);

                                    break;
                                }
                            }
                        }


                        // Words already missed are not added to Missed again; others are marked 3,
                        // appended, and the pre-select data is saved.
                        if (testDataList.get(param[0]).getStats() != 3) {

                            testDataList.get(param[0]).setStats(3);
                            //AppData 에 추가
                            AppData.getInstance().getPreSelectData().addMissed(testDataList.get(param[0]));
                            //AppData 저장
                            AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());


                            // N_MISS_COUNT rises by one, except for the "98t000" table code.
                            if (!testDataList.get(param[0]).getTableCode().equals("98t000")) {
                                int nMissCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
                                SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", nMissCount + 1);
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                }
            }.execute(studyIndex, isAnswer);

            //자동으로 다음 문제 풀 수 있도록 셋팅.
            studyIndex++;

            // Only correct answers count here; passes and wrong taps add nothing.
            if (isAnswer == 1) {
                memoryCount++;
            }


            // After the last word, e.g. the 20th of 20, the delayed next-question message posted
            // above is removed, so setStudyDataHandler never indexes past the list.
            if (testDataList.size() <= studyIndex) {
                //기존 다음문제 호출 종료
                setStudyDataHandler.removeMessages(0);

                // Sends the right and wrong totals; e.g. 15 right out of 20 gives 15 and 5.
                API.giveMemPoint(getActivity(), AppData.getInstance().getUser().getMem_no(), memoryCount, testDataList.size() - memoryCount, null);

                //결과창 노출
                PaperTestResultDialog paperTestResultDialog = new PaperTestResultDialog(getActivity(), testDataList.size(), memoryCount, (testDataList.size() - memoryCount));
                // Closing the result dialog finishes the host activity.
                paperTestResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
                paperTestResultDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 4지택일 정답 셋팅
     */
    private void setMultiSelectAnswer(final ArrayList<String> choiceList) {
        // Math.random() * 4 lies in [0, 4), so the cast gives 0 to 3 and the result 1 to 4; e.g.
        // 0.6 gives 2.4, which casts to 2, so the answer goes on button 3.
        nRightAnswer = (int) (Math.random() * 4) + 1;

        // The correct character goes on the chosen button, and the three distractors fill the
        // other buttons in list order, so choiceList must hold three entries.
        switch (nRightAnswer) {
            case 1:
                check1t.setText(strRightAnswer);
                check2t.setText(choiceList.get(0));
                check3t.setText(choiceList.get(1));
                check4t.setText(choiceList.get(2));
                break;
            case 2:
                check1t.setText(choiceList.get(0));
                check2t.setText(strRightAnswer);
                check3t.setText(choiceList.get(1));
                check4t.setText(choiceList.get(2));
                break;
            case 3:
                check1t.setText(choiceList.get(0));
                check2t.setText(choiceList.get(1));
                check3t.setText(strRightAnswer);
                check4t.setText(choiceList.get(2));
                break;
            case 4:
                check1t.setText(choiceList.get(0));
                check2t.setText(choiceList.get(1));
                check3t.setText(choiceList.get(2));
                check4t.setText(strRightAnswer);
                break;
        }
    }

    /**
     * 레이아웃 셋팅
     */
    private void intitUI() {
        // Undoes the highlight and crosses left by setAnswerData so each question starts neutral.
        // It runs after the buttons are filled and ends by re-enabling input.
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
     * Enables or disables the four answer buttons and the pass button together.
     */
    private void setBtnEnable(final boolean isEnable) {
        check1.setEnabled(isEnable);
        check2.setEnabled(isEnable);
        check3.setEnabled(isEnable);
        check4.setEnabled(isEnable);
        questionpass.setEnabled(isEnable);
    }

    /**
     * Stops the banner ad handler when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        //배너 광고 핸들러 중지
        hAD.removeHandlerBannerAD();
    }

    /**
     * Removes the pending messages of both handlers so neither the clock nor a delayed next
     * question touches views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (tts != null) {
            tts.shutdown();
        }

        timeHandler.removeMessages(0);
        setStudyDataHandler.removeMessages(0);

        super.onDestroyView();
    }

}
