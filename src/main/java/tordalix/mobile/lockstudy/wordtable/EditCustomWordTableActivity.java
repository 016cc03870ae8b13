/*
 * Runs the screen for editing a user-made word table. It lists the table's words, adds word and
 * meaning pairs, and deletes rows. Each change is written to the database at once through
 * DataBaseManager and is mirrored in tableData's total count and the counter text. The title-bar
 * save icon acts as an unsaved-changes flag: it is shown after an add or delete and hidden by
 * refreshTableList. That method reloads the table list into AppData, sets RESULT_OK and opens
 * WordListUpdate for a result. When WordListUpdate returns, isBackPressed decides whether back
 * handling runs again.
 */
package tordalix.mobile.lockstudy.wordtable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.WordListUpdate;
import tordalix.mobile.lockstudy.adapter.EditWordListAdapter;
import tordalix.mobile.lockstudy.data.PreTableListData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.task.TableListTask;
import tordalix.mobile.lockstudy.task.WordListTask;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 학습관리 - 직접 만들기 - 단어수정 화면
 */
public class EditCustomWordTableActivity extends BaseActivity
{

	/**
	 * True only when the refresh was started from the back-confirm dialog. The save icon sets it
	 * false, so the user stays on the screen once WordListUpdate returns.
	 */
	public boolean isBackPressed = false;

	/**
	 * ivSave is the title bar's setting icon, given a save image. Its visibility is the
	 * unsaved-changes flag that onBackPressed checks.
	 */
	public ImageView
	btnRegist,
	ivSave,
	ivVocabularyTypeIcon;
	public TextView
	tvVocabularyTitle,
	tvNoDate;

	public TextViewCustomFont
	tvVocabularyCount;

	public EditText
	etMean,
	etWord;

	public LinearLayout
	LLayoutForAD;

	public FastScrollRecyclerView recyclerView;

	/**
	 * Stays null until setAdapter runs, which happens either after the delay in onResume or after
	 * WordListTask finishes.
	 */
	public EditWordListAdapter wordListAdapter;

	/**
	 * Comes from the "table" extra. Its t_totalCount is changed locally on each insert and delete,
	 * and it drives both the counter and the 1,000-word cap.
	 */
	public TableData tableData;

	public LoadingDialog loadingDialog;

	/**
	 * Starts as the "wordDatas" extra and is replaced by the WordListTask result once the first
	 * word is added to an empty list.
	 */
	public ArrayList<WordData> wordDatas;

	public HandaAdBanner hAD;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_vocabulary_list);

		LLayoutForAD = (LinearLayout) findViewById(R.id.LLayoutForAD);
		btnRegist = (ImageView) findViewById(R.id.btnRegist);
		etMean = (EditText) findViewById(R.id.etMean);
		etWord = (EditText) findViewById(R.id.etWord);
		tvNoDate = (TextView) findViewById(R.id.tvNoDate);
		recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerView);
		tvVocabularyCount = (TextViewCustomFont) findViewById(R.id.tvVocabularyCount);
		tvVocabularyTitle = (TextView) findViewById(R.id.tvVocabularyTitle);
		ivVocabularyTypeIcon = (ImageView) findViewById(R.id.ivVocabularyTypeIcon);

		RelativeLayout LLayoutForTitle = (RelativeLayout) findViewById(R.id.LLayoutForTitle);
		RelativeLayout btnLeft = (RelativeLayout) LLayoutForTitle.findViewById(R.id.btnLeft);
		LinearLayout btnBack = (LinearLayout) LLayoutForTitle.findViewById(R.id.btnBack);
		ImageView ivPremium = (ImageView) LLayoutForTitle.findViewById(R.id.ivPremium);
		ImageView ivTitle = (ImageView) LLayoutForTitle.findViewById(R.id.ivTitle);
		TextView tvTitle = (TextView) LLayoutForTitle.findViewById(R.id.tvTitle);
		RelativeLayout btnRight = (RelativeLayout) LLayoutForTitle.findViewById(R.id.btnRight);
		ivSave = (ImageView) LLayoutForTitle.findViewById(R.id.ivSetting);
		ivSave.setImageResource(R.drawable.gnb_btn_save_selector);

		btnBack.setVisibility(View.VISIBLE);
		ivPremium.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.common_20));
		ivTitle.setVisibility(View.GONE);
		ivSave.setVisibility(View.GONE);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Extras are read unchecked, so the caller must pass "table". A missing "wordDatas" leaves
		// the list null, and onResume then shows the empty-text view.
		tableData = (TableData) getIntent().getExtras().get("table");
		wordDatas = (ArrayList<WordData>) getIntent().getSerializableExtra("wordDatas");

		ivVocabularyTypeIcon.setImageResource(R.drawable.icon_myword);
		recyclerView.setHasFixedSize(true);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Falls back to the raw table code when no display name is stored or the stored name is
		// empty.
		String visibleTableName = LockStudyPreferences.getTableVisibleName(this, tableData.getT_code());
		if(visibleTableName != null && visibleTableName.length() != 0) tvVocabularyTitle.setText(visibleTableName);
		else tvVocabularyTitle.setText(tableData.getT_code());
		// US grouping gives, for example, 999 as "999/1,000" and 1000 as "1,000/1,000".
		tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_totalCount())+"/1,000");
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);

		etMean.setFilters(new InputFilter[] { CommonUtil.filterEmoji });
		etWord.setFilters(new InputFilter[] { CommonUtil.filterEmoji });

		// A save from the icon leaves isBackPressed false, so onActivityResult keeps the screen
		// open.
		ivSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isBackPressed = false;
				refreshTableList();
			}
		});

		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A count of 999 still allows one add, reaching 1000. From 1000 on, every add is
				// refused with a toast.
				if(tableData.getT_totalCount() >= 1000){
					Toast.makeText(EditCustomWordTableActivity.this,getString(R.string.common_21),Toast.LENGTH_SHORT).show();
					return;
				}

				// Emptiness is tested before trimming, so input made only of spaces passes and is
				// stored as the trimmed text.
				if(etWord.getText() != null && etWord.getText().toString() != null && etWord.getText().toString().length() != 0
						&& etMean.getText() != null && etMean.getText().toString() != null && etMean.getText().toString().length() != 0
						){
					WordData wordData = new WordData();
					wordData.setWord(etWord.getText().toString().trim());
					wordData.setMean(etMean.getText().toString().trim());
					// The row is inserted right away and its returned id is kept on wordData. The
					// delete callback passes this object back to the database.
					wordData.setId(DataBaseManager.getInstance().insertWordData(tableData.getT_code(), wordData));
					tableData.setT_totalCount(tableData.getT_totalCount() + 1);
					tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_totalCount())+"/1,000");

					// With words already shown, the adapter exists, so the word is appended and
					// the list scrolls to it. With no words there is no adapter yet, so the list
					// is reloaded from the database, which now includes the new row.
					if(wordDatas != null && wordDatas.size() > 0){
						wordListAdapter.add(wordData, wordListAdapter.getItemCount());
						recyclerView.scrollToPosition(wordListAdapter.getItemCount() - 1);
					}else{
						getWordDatas();
					}
					etMean.setText("");
					etWord.setText("");
					ivSave.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(EditCustomWordTableActivity.this,getString(R.string.common_22),Toast.LENGTH_SHORT).show();
				}
			}
		});

		setListenerToRootView();

		hAD = new HandaAdBanner(this);
		// The banner and the interstitial are shown only when the user's ad_remove_item value
		// equals "N".
		if(AppData.getInstance().getUser().getAd_remove_item().equals("N")){
			hAD.attachBannerAD(this,LLayoutForAD,"EditCustomWordTableActivity");
			hAD.showInterstitial("EditCustomWordTableActivity");
		}


	}


	// 키보드 올라왔을때만 스크롤 작동
	public boolean isOpened = false;

	/**
	 * Treats the window as showing the keyboard when the decor root is more than 100 px taller
	 * than rootView. Only on the change from closed to open does it scroll to the last word, so
	 * the newest entry stays visible. isOpened stops the scroll from repeating on each layout pass
	 * while the keyboard is up.
	 */
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(R.id.rootView);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
							if(!isOpened){
								if(wordListAdapter != null && wordListAdapter.getItemCount() > 0){
									recyclerView.scrollToPosition(wordListAdapter.getItemCount() - 1);
								}
							}
							isOpened = true;
						} else {
							if(isOpened){
								isOpened = false;
							}
						}
					}
				});
	}


	@Override
	public void onResume() {
		super.onResume();
		hAD.restartBannerAD();

		// The adapter is rebuilt from wordDatas 100 ms after each resume.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if(wordDatas != null && wordDatas.size() > 0){
					setAdapter();
					tvNoDate.setVisibility(View.GONE);
				}else{
					tvNoDate.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}

	/**
	 * Each call makes a new adapter over wordDatas. Its delete callback removes the row from the
	 * adapter and the database, lowers the count, updates the counter and marks unsaved changes.
	 */
	private void setAdapter(){
		wordListAdapter = new EditWordListAdapter(this, wordDatas);
		wordListAdapter.setType(tableData.getT_type());
		recyclerView.setAdapter(wordListAdapter);
		if(wordListAdapter != null){
			wordListAdapter.setAdapterListener(new EditWordListAdapter.AdapterListener() {
				@Override public void onDelete(WordData wordData) {
					wordListAdapter.remove(wordData);
					DataBaseManager.getInstance().deleteWordData(tableData.getT_code(), wordData);
					tableData.setT_totalCount(tableData.getT_totalCount() - 1);
					tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_totalCount())+"/1,000");
					ivSave.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Loads the table's words by table code through WordListTask. onFinish swaps in the result and
	 * either builds the adapter or shows the empty text. An exception while starting the task is
	 * only printed.
	 */
	private void getWordDatas(){
		try
		{
			WordListTask task = new WordListTask(this);
			task.setAdapterListener(new WordListTask.TaskListener() {
				@Override
				public void onFinish(ArrayList<WordData> datas) {
					wordDatas = datas;
					if(wordDatas != null && wordDatas.size() > 0){
						setAdapter();
						tvNoDate.setVisibility(View.GONE);
					}else{
						tvNoDate.setVisibility(View.VISIBLE);
					}
				}
			});
			task.execute(tableData.getT_code());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// With unsaved changes, a confirm dialog opens with its cancel button hidden. Only an OK
		// dismissal starts the refresh; any other dismissal leaves the screen open. Without
		// changes, back acts as normal.
		if(ivSave.getVisibility() == View.VISIBLE){
			final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, getString(R.string.common_23),getString(R.string.dialog_cancel),getString(R.string.dialog_ok));
			commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if(commonAlertDialog.isOk())
					{
						isBackPressed = true;
						refreshTableList();
					}
				}
			});
			commonAlertDialog.setShowCancelBtn(false);
			commonAlertDialog.show();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any request code. After a back-started refresh, ivSave is GONE by now, so this
		// second onBackPressed reaches super and closes the screen.
		if(isBackPressed){
			onBackPressed();
		}
	}

	/**
	 * Shows the loading dialog, then requests table list "0". On finish it stores the list in
	 * AppData as PreTableListData, hides the dialog and the save icon, and sets RESULT_OK. It also
	 * flags CreateCustomWordTableActivity's instance to finish if one exists, then opens
	 * WordListUpdate for a result.
	 */
	private void refreshTableList(){
		loadingDialog.show();
		try
		{
			TableListTask task = new TableListTask();
			task.setTaskListener(new TableListTask.TaskListener() {
				@Override
				public void onFinish(ArrayList<TableData> datas) {
					PreTableListData preTableListData = new PreTableListData();
					preTableListData.setTableDatas(datas);
					AppData.getInstance().setPreSQLData(preTableListData);

					loadingDialog.dismiss();
					ivSave.setVisibility(View.GONE);
					setResult(Activity.RESULT_OK);
					if(CreateCustomWordTableActivity.getInstance() != null){
						CreateCustomWordTableActivity.getInstance().setFinishResult(true);
					}

					Intent intent = new Intent(EditCustomWordTableActivity.this, WordListUpdate.class);
					startActivityForResult(intent, 0);
				}
			});
			// The task is started and then waited on with get().
			task.execute("0").get();
		}
		catch (Exception e)
		{
			// The failure path repeats every completion step except storing the table list, so the
			// user still moves on to WordListUpdate.
			e.printStackTrace();
			loadingDialog.dismiss();
			ivSave.setVisibility(View.GONE);
			setResult(Activity.RESULT_OK);
			if(CreateCustomWordTableActivity.getInstance() != null){
				CreateCustomWordTableActivity.getInstance().setFinishResult(true);
			}
			Intent intent = new Intent(EditCustomWordTableActivity.this, WordListUpdate.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The banner handler is removed here and restarted in onResume.
		hAD.removeHandlerBannerAD();
	}
}
