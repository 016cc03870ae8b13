/*
 * Shows word-study statistics from three counters kept in shared preferences and offers shortcuts
 * to the word-selection list and the word-card study screen. The counters and the pass-rate gauge
 * are refreshed in onResume and not in onCreateView, so returning from another screen shows
 * current numbers. A banner is attached once at creation, restarted on resume and released on
 * stop.
 */
package tordalix.mobile.lockstudy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.ads.HandaAdController;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseFragment;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.study.WordCardActivity;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;
import tordalix.mobile.lockstudy.wordtable.WordTableListActivity;

import java.text.NumberFormat;
import java.util.Locale;

public class StudyStateFragment extends BaseFragment {

    public RelativeLayout chartlayout;
    public RelativeLayout graphContainer;
    public LinearLayout LLayoutForADA, LLayoutForADB;
    public LinearLayout btnSelectWord;
    public LinearLayout memorizecontainer;
    public LinearLayout studycontainer;

    public TextViewCustomFont tvMemorizeWordCount;
    public TextViewCustomFont tvStudyWordCount;
    public TextViewCustomFont tvMemorizePassRate;
    public TextViewCustomFont tvSelectWordCount;

    public Button btnStudy;

    /**
     * Image view that CommonUtil.setProgress draws the pass-rate gauge on.
     */
    public ImageView ivChartVIew;

    public HandaAdBanner hAD;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_statistics, container, false);

        LLayoutForADB = view.findViewById(R.id.LLayoutForAD_B);
        LLayoutForADA = view.findViewById(R.id.LLayoutForAD_A);

        btnSelectWord = view.findViewById(R.id.btnSelectWord);
        btnStudy = view.findViewById(R.id.btnStudy);

        memorizecontainer = view.findViewById(R.id.memorize_container);
        tvMemorizeWordCount = view.findViewById(R.id.tvMemorizeWordCount);
        studycontainer = view.findViewById(R.id.study_container);
        tvStudyWordCount = view.findViewById(R.id.tvStudyWordCount);

        chartlayout = view.findViewById(R.id.chart_layout);
        graphContainer = view.findViewById(R.id.graphContainer);
        tvMemorizePassRate = view.findViewById(R.id.tvMemorizePassRate);
        ivChartVIew = view.findViewById(R.id.ivChartVIew);

        tvSelectWordCount = view.findViewById(R.id.tvSelectWordCount);

        btnSelectWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //선택단어
                Intent intent = new Intent(getActivity(), WordTableListActivity.class);
                // Opens the word-selection list with no extras.
                startActivity(intent);
            }
        });

        btnStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(getActivity(), WordCardActivity.class);
                // The main flag is the same extra the settings screen passes when it opens the
                // word-card screen.
                intent.putExtra("main", true);
                startActivity(intent);
            }
        });

        // Created before addBannerView runs, because that method uses it.
        hAD = new HandaAdBanner(getActivity());

        addBannerView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        hAD.restartBannerAD();

        // The counters are read through the application context, not the activity.
        int nSelectCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT");
        int nStudyCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT");
        int nMemorizeCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");

        // US number format adds thousands separators, so for example 12345 is shown as "12,345".
        tvSelectWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(nSelectCount));
        tvMemorizeWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(nMemorizeCount));
        tvStudyWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(nStudyCount));

        // The rate is memorized divided by studied, times 100, truncated to an int. For example,
        // 37 memorized out of 120 studied gives 30.83, which is shown as 30. When either count is
        // zero, 0 is shown instead, which also avoids dividing by zero.
        if (nStudyCount > 0 && nMemorizeCount > 0) {
            int percent = (int) (((float) nMemorizeCount / (float) nStudyCount) * 100.0f);
            tvMemorizePassRate.setText(String.valueOf(percent));

            CommonUtil.setProgress(getActivity(), ivChartVIew, percent);
        } else {
            tvMemorizePassRate.setText("0");

            CommonUtil.setProgress(getActivity(), ivChartVIew, 0);
        }

    }

    private void addBannerView() {
        // Users whose ad-removal flag is "N" get a banner in slot A or B, depending on the
        // controller's position for the "StudyStateFragment" key. Otherwise both slots are hidden.
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            if (HandaAdController.getInstance().getBannerPosition("StudyStateFragment").equals("A")) {
                hAD.attachBannerAD(getActivity(), LLayoutForADA, "StudyStateFragment");
            } else {
                hAD.attachBannerAD(getActivity(), LLayoutForADB, "StudyStateFragment");
            }
        } else {
            LLayoutForADA.setVisibility(View.GONE);
            LLayoutForADB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the banner handler while the screen is hidden; onResume restarts it.
        hAD.removeHandlerBannerAD();
    }
}
