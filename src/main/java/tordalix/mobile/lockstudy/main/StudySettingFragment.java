/*
 * Builds a test-setup screen whose choices are stored straight into shared preferences as the user
 * taps them: answer style under STUDY_TYPE, question count under TEST_COUNT, and four source
 * toggles (TEST_STUDIED, TEST_MISSED, TEST_RIGHT, TEST_FAVORITE). onCreateView first paints each
 * control from the stored value, then installs listeners that write the new value and repaint the
 * control. The study button reads those same keys back, gathers words from the enabled sources,
 * shuffles them, removes duplicate words and cuts the list to the chosen count before opening the
 * test. A banner is attached once at view creation, restarted in onResume and released in onStop.
 */
package tordalix.mobile.lockstudy.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.ads.HandaAdController;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseFragment;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.study.WordCardActivity;
import tordalix.mobile.lockstudy.study.WordTestActivity;
import tordalix.mobile.lockstudy.task.WordFavoriteListTask;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.util.ArrayList;
import java.util.Collections;

public class StudySettingFragment extends BaseFragment {

    /**
     * Starts a test built from the currently saved settings.
     */
    public Button btnStudy;

    /**
     * Text labels inside the 5, 10 and 20 question-count tiles; their colour is switched along
     * with the tile background.
     */
    public TextView question5text, question10text, question20text;
    public LinearLayout question5, question10, question20;
    /**
     * Indicator images: the four checkbox images show the source toggles, and the two radio images
     * show the answer style.
     */
    public ImageView ivFavorite, ivMissed, ivStudied, ivRight, ivOpen, ivMulti;
    public LinearLayout btnFavorite, btnMissed, btnStudied, btnOpen, btnMulti, btnRight;
    /**
     * Two alternative banner slots; addBannerView fills one of them or hides both.
     */
    public LinearLayout LLayoutForADA, LLayoutForADB;
    /**
     * Created in onCreateView and used by onResume and onStop, so those callbacks rely on the view
     * having been created first.
     */
    public HandaAdBanner hAD;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_setting, container, false);

        btnRight = view.findViewById(R.id.btnRight);
        ivRight = view.findViewById(R.id.ivRight);
        btnFavorite = view.findViewById(R.id.btnFavorite);
        btnMissed = view.findViewById(R.id.btnMissed);
        btnStudied = view.findViewById(R.id.btnStudied);
        btnOpen = view.findViewById(R.id.btnOpen);
        btnMulti = view.findViewById(R.id.btnMulti);
        LLayoutForADA = view.findViewById(R.id.LLayoutForAD_A);
        LLayoutForADB = view.findViewById(R.id.LLayoutForAD_B);
        btnStudy = view.findViewById(R.id.btnStudy);

        ivFavorite = view.findViewById(R.id.ivFavorite);
        ivMissed = view.findViewById(R.id.ivMissed);
        ivStudied = view.findViewById(R.id.ivStudied);

        question20 = view.findViewById(R.id.question_20);
        question20text = view.findViewById(R.id.question_20_text);
        question10 = view.findViewById(R.id.question_10);
        question10text = view.findViewById(R.id.question_10_text);
        question5 = view.findViewById(R.id.question_5);
        question5text = view.findViewById(R.id.question_5_text);

        ivOpen = view.findViewById(R.id.ivOpen);
        ivMulti = view.findViewById(R.id.ivMulti);

        hAD = new HandaAdBanner(getActivity());

        // STUDY_TYPE 0 and 1 each light their own radio image. Stored values 2 and 3 are shown as
        // 0 and are rewritten to 0, so after this screen opens only 0 or 1 stays saved. Any other
        // value lights neither image.
        if (SharedPreference.getIntSharedPreference(getActivity(), "STUDY_TYPE", 0) == 0) {
            ivMulti.setImageResource(R.drawable.radio_btn_on);
        } else if (SharedPreference.getIntSharedPreference(getActivity(), "STUDY_TYPE", 0) == 1) {
            ivOpen.setImageResource(R.drawable.radio_btn_on);
        } else if (SharedPreference.getIntSharedPreference(getActivity(), "STUDY_TYPE", 0) == 2) {
            ivMulti.setImageResource(R.drawable.radio_btn_on);
            SharedPreference.putSharedPreference(getActivity(), "STUDY_TYPE", 0);
        } else if (SharedPreference.getIntSharedPreference(getActivity(), "STUDY_TYPE", 0) == 3) {
            ivMulti.setImageResource(R.drawable.radio_btn_on);
            SharedPreference.putSharedPreference(getActivity(), "STUDY_TYPE", 0);
        }

        // Each radio listener sets both images so that exactly one is lit, then saves the matching
        // STUDY_TYPE.
        btnMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMulti.setImageResource(R.drawable.radio_btn_on);
                ivOpen.setImageResource(R.drawable.radio_btn);
                SharedPreference.putSharedPreference(getActivity(), "STUDY_TYPE", 0);
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMulti.setImageResource(R.drawable.radio_btn);
                ivOpen.setImageResource(R.drawable.radio_btn_on);
                SharedPreference.putSharedPreference(getActivity(), "STUDY_TYPE", 1);
            }
        });

        // Only 5, 10 and 20 have tiles. Any other stored count leaves every tile unhighlighted,
        // but it is still the count the study button uses.
        if (SharedPreference.getIntSharedPreference(getActivity(), "TEST_COUNT", 5) == 5) {
            question5.setBackgroundResource(R.drawable.question_on);
            question5text.setTextColor(getResources().getColor(R.color.font_ffffff));
        } else if (SharedPreference.getIntSharedPreference(getActivity(), "TEST_COUNT", 5) == 10) {
            question10.setBackgroundResource(R.drawable.question_on);
            question10text.setTextColor(getResources().getColor(R.color.font_ffffff));
        } else if (SharedPreference.getIntSharedPreference(getActivity(), "TEST_COUNT", 5) == 20) {
            question20.setBackgroundResource(R.drawable.question_on);
            question20text.setTextColor(getResources().getColor(R.color.font_ffffff));
        }

        // Each tile listener saves its count and repaints all three tiles, so exactly one stays
        // highlighted.
        question5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference.putSharedPreference(getActivity(), "TEST_COUNT", 5);
                question5.setBackgroundResource(R.drawable.question_on);
                question5text.setTextColor(getResources().getColor(R.color.font_ffffff));

                question10.setBackgroundResource(R.drawable.question);
                question10text.setTextColor(getResources().getColor(R.color.color_000000));

                question20.setBackgroundResource(R.drawable.question);
                question20text.setTextColor(getResources().getColor(R.color.color_000000));
            }
        });

        question10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference.putSharedPreference(getActivity(), "TEST_COUNT", 10);
                question5.setBackgroundResource(R.drawable.question);
                question5text.setTextColor(getResources().getColor(R.color.color_000000));

                question10.setBackgroundResource(R.drawable.question_on);
                question10text.setTextColor(getResources().getColor(R.color.font_ffffff));

                question20.setBackgroundResource(R.drawable.question);
                question20text.setTextColor(getResources().getColor(R.color.color_000000));
            }
        });

        question20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreference.putSharedPreference(getActivity(), "TEST_COUNT", 20);
                question5.setBackgroundResource(R.drawable.question);
                question5text.setTextColor(getResources().getColor(R.color.color_000000));

                question10.setBackgroundResource(R.drawable.question);
                question10text.setTextColor(getResources().getColor(R.color.color_000000));

                question20.setBackgroundResource(R.drawable.question_on);
                question20text.setTextColor(getResources().getColor(R.color.font_ffffff));
            }
        });

        // Checkbox images start unchecked from the layout and are switched on only for toggles
        // saved as true.
        if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_STUDIED")) {
            ivStudied.setBackgroundResource(R.drawable.checkbox_on);
        }
        if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_MISSED")) {
            ivMissed.setBackgroundResource(R.drawable.checkbox_on);
        }
        if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_RIGHT", false)) {
            ivRight.setBackgroundResource(R.drawable.checkbox_on);
        }
        if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_FAVORITE", false)) {
            ivFavorite.setBackgroundResource(R.drawable.checkbox_on);
        }
        // Each toggle listener reads the current saved value, writes its opposite and swaps the
        // image to match, so the preference stays the source of truth and not the image.
        btnStudied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_STUDIED")) {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_STUDIED", false);
                    ivStudied.setBackgroundResource(R.drawable.checkbox);
                } else {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_STUDIED", true);
                    ivStudied.setBackgroundResource(R.drawable.checkbox_on);
                }
            }
        });

        btnMissed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_MISSED")) {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_MISSED", false);
                    ivMissed.setBackgroundResource(R.drawable.checkbox);
                } else {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_MISSED", true);
                    ivMissed.setBackgroundResource(R.drawable.checkbox_on);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_RIGHT", false)) {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_RIGHT", false);
                    ivRight.setBackgroundResource(R.drawable.checkbox);
                } else {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_RIGHT", true);
                    ivRight.setBackgroundResource(R.drawable.checkbox_on);
                }
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_FAVORITE", false)) {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_FAVORITE", false);
                    ivFavorite.setBackgroundResource(R.drawable.checkbox);
                } else {
                    SharedPreference.putSharedPreference(getActivity(), "TEST_FAVORITE", true);
                    ivFavorite.setBackgroundResource(R.drawable.checkbox_on);
                }
            }
        });

        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Collects candidates from every enabled source; the same word can arrive from
                // more than one source.
                ArrayList<WordData> wordList = new ArrayList<WordData>();

                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_STUDIED")) {
                    // Each source is added only when its list is non-null and non-empty, so a
                    // missing list adds nothing instead of failing.
                    if (AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                        for (int i = 0; i < AppData.getInstance().getPreSelectData().getStudied().size(); i++) {
                            wordList.add(AppData.getInstance().getPreSelectData().getStudied().get(i));
                        }
                    }
                }
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_MISSED")) {
                    if (AppData.getInstance().getPreSelectData().getMissed() != null && AppData.getInstance().getPreSelectData().getMissed().size() > 0) {
                        for (int i = 0; i < AppData.getInstance().getPreSelectData().getMissed().size(); i++) {
                            wordList.add(AppData.getInstance().getPreSelectData().getMissed().get(i));
                        }
                    }
                }
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_RIGHT", false)) {
                    if (AppData.getInstance().getPreSelectData().getRighted() != null && AppData.getInstance().getPreSelectData().getRighted().size() > 0) {
                        for (int i = 0; i < AppData.getInstance().getPreSelectData().getRighted().size(); i++) {
                            wordList.add(AppData.getInstance().getPreSelectData().getRighted().get(i));
                        }
                    }
                }
                if (SharedPreference.getBooleanSharedPreference(getActivity(), "TEST_FAVORITE", false)) {
                    try {
                        // execute(...).get() waits for the favourite-list task to finish before
                        // going on. Every returned word is flagged as a favourite before it is
                        // added. Any exception is printed and favourites are simply left out of
                        // the pool.
                        ArrayList<WordData> wordData = new WordFavoriteListTask().execute("").get();
                        if (wordData != null && wordData.size() > 0) {
                            for (int i = 0; i < wordData.size(); i++) {
                                wordData.get(i).setFavorite(true);
                                wordList.add(wordData.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Shuffling before removing duplicates and trimming means the kept copy of a
                // repeated word and the final subset are both random.
                Collections.shuffle(wordList);

                // drop entries whose word already appears earlier in the list
                if (wordList.size() > 0) {
                    // Keeps the first occurrence of each word text and removes later ones,
                    // comparing getWord() with equals. j-- after a removal re-checks the element
                    // that slid into slot j. Example [a,b,a,c,b]: i=0 removes index 2 to give
                    // [a,b,c,b], i=1 removes index 3 to give [a,b,c], and at i=2 the last index is
                    // reached and the loop stops.
                    for (int i = 0; i < wordList.size(); ) {
                        if (i == wordList.size() - 1)
                            break;
                        int ii = i + 1;
                        for (int j = ii; j < wordList.size(); j++) {
                            if (wordList.get(i).getWord().equals(wordList.get(j).getWord())) {
                                wordList.remove(j);
                                j--;
                            }
                        }
                        i++;
                    }
                }

                // With fewer unique words than the requested count, no test starts. The dialog
                // offers the word-card screen instead, which opens only when the user confirms.
                if (SharedPreference.getIntSharedPreference(getActivity(), "TEST_COUNT", 5) > wordList.size()) {
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(getActivity(), false, getString(R.string.dialog_msg28), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // isOk() is checked on dismiss, so cancelling or dismissing the dialog
                            // in any other way opens nothing.
                            if (commonAlertDialog.isOk()) {
                                Intent strIntent = new Intent(getActivity(), WordCardActivity.class);
                                strIntent.putExtra("main", true);
                                startActivity(strIntent);
                            }
                        }
                    });
                    commonAlertDialog.show();
                } else {
                    // Removes from the end down to the requested count. Example: 12 words with
                    // TEST_COUNT 10 removes indices 11 and 10, leaving 10. When the list size
                    // equals the count, nothing is removed.
                    for (int i = wordList.size() - 1; i >= SharedPreference.getIntSharedPreference(getActivity(), "TEST_COUNT", 5); i--) {
                        wordList.remove(i);
                    }

                    Intent intent = new Intent(getActivity(), WordTestActivity.class);
                    intent.putExtra("main", true);
                    intent.putExtra("test", true);
                    // The trimmed, shuffled list goes to the test screen as the data extra, with
                    // the main and test flags set.
                    intent.putExtra("data", wordList);
                    startActivity(intent);
                }
            }
        });
        // Called after hAD is created earlier in this method, because attachBannerAD uses it.
        addBannerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner each time the screen returns to the foreground.
        hAD.restartBannerAD();
    }

    private void addBannerView() {
        // Users whose ad-removal flag is "N" get a banner in slot A or B, depending on the
        // position the controller reports for the "StudyTestFragment" key. Any other flag value
        // hides both slots.
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            if (HandaAdController.getInstance().getBannerPosition("StudyTestFragment").equals("A")) {
                hAD.attachBannerAD(getActivity(), LLayoutForADA, "StudyTestFragment");
            } else {
                hAD.attachBannerAD(getActivity(), LLayoutForADB, "StudyTestFragment");
            }
        } else {
            LLayoutForADA.setVisibility(View.GONE);
            LLayoutForADB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the banner handler while the screen is not visible; onResume restarts the
        // banner.
        hAD.removeHandlerBannerAD();
    }
}
