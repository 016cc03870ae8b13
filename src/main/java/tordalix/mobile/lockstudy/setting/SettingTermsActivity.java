/*
 * Shows two text tabs, terms and policy, whose text is downloaded from two fixed URLs on two
 * daemon threads started in onCreate. A tab click recolors the two titles, swaps the underline
 * images, shows one of the two TextViews and shows the shared progress bar only if that tab's text
 * has not arrived yet. Each thread stores its text in a field and then signals its Handler. Each
 * Handler is created during construction on the main thread, so it runs on the main thread, sets
 * the text and hides the bar if its tab is showing. A true "policy" extra opens the policy tab
 * first.
 */
package tordalix.mobile.lockstudy.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SettingTermsActivity extends BaseActivity {

	public Context mContext;

	public RelativeLayout btnArgument;
	public ImageView ivTabLine01;
	public RelativeLayout btnPolicy;
	public ImageView ivTabLine02;
	public TextView tvTitleArgument;
	public TextView tvTitlePolicy;
	public TextView tvterms;
	public TextView tvpolicy;
	/**
	 * One progress bar serves both tabs, so each tab decides on its own when it is shown or
	 * hidden.
	 */
	public ProgressBar progress;

	/**
	 * Null until the first thread finishes, then whatever text was read, which may be an empty
	 * string. The policy field below follows the same rule with the second thread.
	 */
	public String terms;
	public String policy;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_terms);

		tvTitlePolicy = (TextView) findViewById(R.id.tvTitlePolicy);
		tvTitleArgument = (TextView) findViewById(R.id.tvTitleArgument);
		tvpolicy = (TextView) findViewById(R.id.tv_policy);
		tvterms = (TextView) findViewById(R.id.tv_terms);
		btnPolicy = (RelativeLayout) findViewById(R.id.btnPolicy);
		ivTabLine02 = (ImageView) findViewById(R.id.ivTabLine02);
		btnArgument = (RelativeLayout) findViewById(R.id.btnArgument);
		ivTabLine01 = (ImageView) findViewById(R.id.ivTabLine01);
		progress = (ProgressBar) findViewById(R.id.progress);

		// 타이틀 부분
		RelativeLayout LLayoutForTitle = (RelativeLayout) findViewById(R.id.LLayoutForTitle);

		RelativeLayout btnLeft = (RelativeLayout) LLayoutForTitle
				.findViewById(R.id.btnLeft);
		LinearLayout btnBack = (LinearLayout) LLayoutForTitle
				.findViewById(R.id.btnBack);
		ImageView ivPremium = (ImageView) LLayoutForTitle
				.findViewById(R.id.ivPremium);
		ImageView ivTitle = (ImageView) LLayoutForTitle
				.findViewById(R.id.ivTitle);// 상단 아이콘 ivTitle
		TextView tvTitle = (TextView) LLayoutForTitle.findViewById(R.id.tvTitle);// 텍스트 타이틀 tvTitle
		RelativeLayout btnRight = (RelativeLayout) LLayoutForTitle
				.findViewById(R.id.btnRight);
		ImageView ivSetting = (ImageView) LLayoutForTitle
				.findViewById(R.id.ivSetting);

		btnBack.setVisibility(View.VISIBLE);
		ivPremium.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tvTitle.setText(getString(R.string.common_19));
		ivTitle.setVisibility(View.GONE);
		ivSetting.setVisibility(View.GONE);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		Intent intent = getIntent();

		// A missing extra leaves the terms tab as the starting tab.
		boolean isPolicy = false;
		if (intent.hasExtra("policy"))
			isPolicy = intent.getBooleanExtra("policy", false);

		btnArgument.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitleArgument.setTextColor(getResources().getColor(
						R.color.font_ffffff));
				tvTitlePolicy.setTextColor(getResources().getColor(
						R.color.color_8d8d8d));
				ivTabLine01.setVisibility(View.VISIBLE);
				ivTabLine02.setVisibility(View.INVISIBLE);

				// An empty string counts as not loaded, just like null, so the bar shows whenever
				// this tab is opened without text.
				if (terms != null && terms.length() > 0) {
					progress.setVisibility(View.GONE);
				} else {
					progress.setVisibility(View.VISIBLE);
				}
				tvterms.setVisibility(View.VISIBLE);
				tvpolicy.setVisibility(View.GONE);
			}
		});
		btnPolicy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tvTitleArgument.setTextColor(getResources().getColor(
						R.color.color_8d8d8d));
				tvTitlePolicy.setTextColor(getResources().getColor(
						R.color.font_ffffff));

				ivTabLine01.setVisibility(View.INVISIBLE);
				ivTabLine02.setVisibility(View.VISIBLE);
				if (policy != null && policy.length() > 0) {
					progress.setVisibility(View.GONE);
				} else {
					progress.setVisibility(View.VISIBLE);
				}
				tvterms.setVisibility(View.GONE);
				tvpolicy.setVisibility(View.VISIBLE);

			}
		});
		// callOnClick runs the listener at once, so both listeners must already be set here.
		if (isPolicy) {
			btnPolicy.callOnClick();
		}

		Thread thread = new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					URL url = new URL(
							"http://www2.vocabapp.example/__include/policy1.txt"); // 텍스트
																					// URL
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line;
					while ((line = reader.readLine()) != null) {
						// Source line breaks are dropped and only "<br>" becomes a newline, so the
						// lines "A<br>" and "B" give "A\nB".
						result += line.replace("<br>", "\n");
					}
					reader.close();
					is.close();
				} catch (Exception e) {
				}
				// On any exception the field gets whatever was read before it, possibly "", and
				// the handler is still signalled so the screen updates.
				terms = result;
				handlerArgument.sendEmptyMessage(0);
			}
		});
		// As a daemon, the thread does not keep the process alive.
		thread.setDaemon(true);
		thread.start();

		Thread thread2 = new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					URL url = new URL(
							"http://www2.vocabapp.example/__include/policy2.txt"); // 텍스트
																					// URL
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String line;
					while ((line = reader.readLine()) != null) {
						result += line.replace("<br>", "\n");
					}
					reader.close();
					is.close();
				} catch (Exception e) {
				}
				policy = result;
				handlerPolicy.sendEmptyMessage(0);
			}
		});
		thread2.setDaemon(true);
		thread2.start();
	}

	public Handler handlerArgument = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The bar is hidden only while the terms tab is showing, because the same bar may
			// still be needed for the policy text.
			if (tvterms.getVisibility() == View.VISIBLE) {
				progress.setVisibility(View.GONE);
			}
			tvterms.setText(terms);
		}

	};

	public Handler handlerPolicy = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (tvpolicy.getVisibility() == View.VISIBLE) {
				progress.setVisibility(View.GONE);
			}
			tvpolicy.setText(policy);
		}

	};
}
