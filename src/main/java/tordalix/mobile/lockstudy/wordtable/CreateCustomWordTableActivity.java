/*
 * Lets the user choose how to fill a word table: upload an Excel file, or enter words directly.
 * onCreate reads the "table" and "wordDatas" extras and passes them to CustomExcelFileActivity or
 * EditCustomWordTableActivity. The running activity is reachable through the static instance from
 * onCreate until onDestroy, and setFinishResult closes it with an optional OK result. The banner
 * helper is created in onCreate, restarted in onResume and has its handler removed in onStop. The
 * banner is attached and an interstitial shown only when the user's ad-removal flag is "N".
 */
package tordalix.mobile.lockstudy.wordtable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.app.ads.HandaAdBanner;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;

import java.util.ArrayList;

public class CreateCustomWordTableActivity extends BaseActivity {

    // Static Instance of this Activity
    public static CreateCustomWordTableActivity instance = null;

    // AD
    public HandaAdBanner hAD;
    public LinearLayout LLayoutForAD;

    public ArrayList<WordData> wordDatas;
    public TableData tableData;

    public LinearLayout btnExcelUpload;
    public LinearLayout btnDirectInputWord;
    public TextView tvInputWordTitle;
    public ImageView ivInputWordIcon;

    public static CreateCustomWordTableActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_word_select);
        LLayoutForAD = (LinearLayout) this.findViewById(R.id.LLayoutForAD);
        btnExcelUpload = (LinearLayout) this.findViewById(R.id.btnExcelUpload);
        btnDirectInputWord = (LinearLayout) this.findViewById(R.id.btnDirectInputWord);
        tvInputWordTitle = (TextView) this.findViewById(R.id.tvInputWordTitle);
        ivInputWordIcon = (ImageView) this.findViewById(R.id.ivInputWordIcon);

        // From here until onDestroy, getInstance returns this activity.
        instance = this;

        RelativeLayout LLayoutForTitle = (RelativeLayout) this.findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = (RelativeLayout) LLayoutForTitle.findViewById(R.id.btnLeft);
        LinearLayout btnBack = (LinearLayout) LLayoutForTitle.findViewById(R.id.btnBack);
        ImageView ivPremium = (ImageView) LLayoutForTitle.findViewById(R.id.ivPremium);
        ImageView ivTitle = (ImageView) LLayoutForTitle.findViewById(R.id.ivTitle);
        TextView tvTitle = (TextView) LLayoutForTitle.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = (RelativeLayout) LLayoutForTitle.findViewById(R.id.btnRight);
        ImageView ivSetting = (ImageView) LLayoutForTitle.findViewById(R.id.ivSetting);
        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.create_word));
        ivTitle.setVisibility(View.GONE);
        ivSetting.setVisibility(View.GONE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The launching intent must carry extras: getExtras() returns null otherwise, and this
        // line throws.
        tableData = (TableData) getIntent().getExtras().get("table");
        // Left null if the extra is absent; it is passed on unchanged to the direct-input screen.
        wordDatas = (ArrayList<WordData>) getIntent().getSerializableExtra("wordDatas");
        btnExcelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateCustomWordTableActivity.this, CustomExcelFileActivity.class);
                // Only the table goes to the Excel screen; the word list is not passed.
                intent.putExtra("table",tableData);
                startActivity(intent);
            }
        });

        btnDirectInputWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CreateCustomWordTableActivity.this, EditCustomWordTableActivity.class);
                intent.putExtra("table", tableData);
                intent.putExtra("wordDatas",wordDatas);
                startActivity(intent);
            }
        });


        // Always created, even when ads are removed, because onResume and onStop call it
        // unconditionally.
        hAD = new HandaAdBanner(this);

        // Compares the flag exactly, so any value other than "N" skips both the banner and the
        // interstitial.
        if(AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            hAD.attachBannerAD(this, LLayoutForAD, "CreateCustomWordTableActivity");
            hAD.showInterstitial("CreateCustomWordTableActivity");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        hAD.restartBannerAD();

    }

    /**
     * When isSuccess is false no result is set, so the caller receives the default
     * RESULT_CANCELED.
     */
    public void setFinishResult(boolean isSuccess) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK);
        }

        finish();
    }


    @Override
    public void onStop() {
        super.onStop();

        hAD.removeHandlerBannerAD();
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so getInstance no longer returns a destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
