/*
 * Shows a support screen with two tabs: a form that sends a question with a name, a chosen kind,
 * text and an optional picked image, and a paged list of the user's past questions with their
 * answers. onCreate wires every view and listener, picks the starting tab from the "isGCMstart"
 * extra and requests page 1. loadList appends each reply's rows to arrayData, which ListAdapter
 * renders. Scrolling to the last row asks for the next page only while mLockListView is unlocked,
 * which happens when a page returns a full 20 rows. Pull to refresh and a successful send both
 * clear arrayData and reload page 1.
 */
package tordalix.mobile.lockstudy.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.retrofit.SetQnaRetrofit;
import tordalix.mobile.lockstudy.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InquiryActivity extends BaseActivity implements AbsListView.OnScrollListener {

    /**
     * Rows of the question list, in reply order, appended page by page. ListAdapter reads this
     * list directly, so any change needs notifyDataSetChanged before the list redraws. It is
     * cleared on refresh and after a successful send.
     */
    public ArrayList<JSONObject> arrayData             = new ArrayList<JSONObject>();

    public EditText    editName, editInquiry;
    public RelativeLayout RLayoutEmpty, RLayoutInquiry1, RLayoutInquiry2, RLayoutKind;
    public LinearLayout                LLayoutTab2;
    public ListView                    listTab1;
    public TextView tvInquiry1, tvInquiry2, tvKind;
    public ImageView ivTabLine01, ivTabLine02;

    public ListAdapter				_adapter;

    /**
     * Gate for loading the next page from onScroll. It starts true, so nothing more is requested
     * before page 1 arrives. It is set true again as each next page is requested and is cleared
     * only when a reply holds at least _limitLen rows.
     */
    public boolean mLockListView   = true;
    /**
     * _callPage is the page last requested and _currentPage the last page that returned rows; a
     * scroll load asks for _currentPage + 1. _limitLen is the row count that marks a full page: a
     * reply of 20 rows allows another load, while 19 or fewer ends paging.
     */
    public int			_currentPage, _callPage, _limitLen = 20;
    /**
     * Selected tab, read by changeTab: 1 shows the form area LLayoutTab2, and 0 hides it and
     * leaves the list.
     */
    public int			nMode				= 1;
    /**
     * True while a pull to refresh waits for its reply; each reply handler in loadList stops the
     * spinner and resets this flag.
     */
    public boolean     isRefresh       = false;
    public String[]    arrayKind;
    public String      strInquiryKind  = "";

    /**
     * bmFile is the downscaled preview of the picked image and filePath is its file path. Both
     * stay null until onActivityResult accepts an image and are set back to null after a
     * successful send. filePath is passed to the upload even when it is null.
     */
    public ImageView ivFile, ivMask;
    public Button btnRequest;
    public Bitmap bmFile;
    public String filePath;

    public SwipeRefreshLayout mSwipeRefresh;

    /**
     * Each flag tracks one required input. The send button is enabled only when all three are
     * true, and each of the three listeners that change a flag recomputes the button state from
     * all three.
     */
    public boolean isNameNotEmpty = false;
    public boolean isInquiryNotEmpty = false;
    public boolean isInquiryKindNotEmpty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);

        ivTabLine02 = (ImageView) findViewById(R.id.ivTabLine02);
        ivTabLine01 = (ImageView) findViewById(R.id.ivTabLine01);

        // Sets up the shared title bar: the back button and the text title are shown, while the
        // premium icon, the image title and the settings icon are hidden.
        RelativeLayout layoutDefaultTitle=(RelativeLayout) findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft=(RelativeLayout) layoutDefaultTitle.findViewById(R.id.btnLeft);

        // 왼쪽 버튼 (백버튼)
        LinearLayout btnBack=(LinearLayout) layoutDefaultTitle.findViewById(R.id.btnBack);
        ImageView ivp = (ImageView) layoutDefaultTitle.findViewById(R.id.ivPremium);

        // 타이블 텍스트
        ImageView ivTitle=(ImageView) layoutDefaultTitle.findViewById(R.id.ivTitle);
        TextView tvTitle=(TextView) layoutDefaultTitle.findViewById(R.id.tvTitle);

        RelativeLayout btnRight=(RelativeLayout) layoutDefaultTitle.findViewById(R.id.btnRight);
        ImageView ivSettingLayout=(ImageView) layoutDefaultTitle.findViewById(R.id.ivSetting);

        btnBack.setVisibility(View.VISIBLE);
        ivp.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);


        tvTitle.setText(getString(R.string.setting_servicecenter));


        ivTitle.setVisibility(View.GONE);
        ivSettingLayout.setVisibility(View.GONE);

        // 백버튼
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSwipeRefresh = findViewById(R.id.swype_layout);

        // The three choices for the inquiry kind, shown by the kind picker dialog. The picked
        // string itself is what is sent as the kind.
        arrayKind = new String[3];
        arrayKind[0] = getString(R.string.common_1);
        arrayKind[1] = getString(R.string.common_2);
        arrayKind[2] = getString(R.string.common_3);

        editName = (EditText) findViewById(R.id.editName);
        // The text is cleared before the watcher is attached. Because of that order this call does
        // not run afterTextChanged, which would use btnRequest before it is assigned further down.
        editName.setText("");      // 이름
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here, so a name made only of spaces still enables the
                // button; the send click does the trimmed check.
                if(s.length() > 0) isNameNotEmpty = true;
                else isNameNotEmpty = false;

                if(isInquiryNotEmpty && isNameNotEmpty && isInquiryKindNotEmpty) {
                    btnRequest.setEnabled(true);
                    btnRequest.setBackgroundResource(R.drawable.btn_sub);
                } else {
                    btnRequest.setEnabled(false);
                    btnRequest.setBackgroundResource(R.drawable.btn_sub_disable);
                }
            }
        });
        editInquiry = (EditText) findViewById(R.id.editInquiry);   // 문의내용
        editInquiry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) isInquiryNotEmpty = true;
                else isInquiryNotEmpty = false;

                if(isInquiryNotEmpty && isNameNotEmpty && isInquiryKindNotEmpty) {
                    btnRequest.setEnabled(true);
                    btnRequest.setBackgroundResource(R.drawable.btn_sub);
                } else {
                    btnRequest.setEnabled(false);
                    btnRequest.setBackgroundResource(R.drawable.btn_sub_disable);
                }
            }
        });
        RLayoutEmpty = (RelativeLayout) findViewById(R.id.RLayoutEmpty);
        listTab1 = (ListView) findViewById(R.id.listTab1);

        // A pull to refresh drops all rows and reloads page 1. The spinner is stopped when that
        // page's reply arrives, whether it holds rows, none, or an error.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrayData.clear();
                // The adapter is told of the clear at once, so the list does not keep drawing
                // removed rows while page 1 loads.
                _adapter.notifyDataSetChanged();
                isRefresh = true;
                loadList(1);
            }
        });
        mSwipeRefresh.setColorSchemeColors(R.color.menu_pressed, R.color.menu_pressed, R.color.menu_pressed, R.color.menu_pressed);

        LLayoutTab2         = (LinearLayout) findViewById(R.id.LLayoutTab2);


        tvInquiry1 = (TextView) findViewById(R.id.tvInquiry1);
        tvInquiry2 = (TextView) findViewById(R.id.tvInquiry2);
        tvKind       = (TextView) findViewById(R.id.tvKind);

        RLayoutInquiry1 = (RelativeLayout) findViewById(R.id.RLayoutInquiry1);             // 문의하기
        RLayoutInquiry1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nMode = 1;
                changeTab();
            }
        });

        RLayoutInquiry2 = (RelativeLayout) findViewById(R.id.RLayoutInquiry2);
        RLayoutInquiry2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nMode = 0;
                changeTab();
            }
        });

        RLayoutKind = (RelativeLayout) findViewById(R.id.RLayoutKind);                      // 종류

        RLayoutKind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-column list dialog from arrayKind. The index of the tapped row
                // picks the kind, so which is in the range 0 to 2.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(InquiryActivity.this, android.R.layout.select_dialog_item, arrayKind);
                AlertDialog.Builder builder = new AlertDialog.Builder(InquiryActivity.this);
                builder.setTitle(getString(R.string.common_13));
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        strInquiryKind = arrayKind[which];
                        tvKind.setText(strInquiryKind);

                        // Once a kind is picked, this flag stays true until a send succeeds.
                        // Cancelling the dialog leaves the previous kind in place.
                        isInquiryKindNotEmpty = true;

                        if(isInquiryNotEmpty && isNameNotEmpty && isInquiryKindNotEmpty) {
                            btnRequest.setEnabled(true);
                            btnRequest.setBackgroundResource(R.drawable.btn_sub);
                        } else {
                            btnRequest.setEnabled(false);
                            btnRequest.setBackgroundResource(R.drawable.btn_sub_disable);
                        }
                    }
                });
                builder.show();
            }
        });
        ivFile = (ImageView) findViewById(R.id.btnFile);       // 파일
        ivFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system image picker over the external images collection. Request code
                // 100 must match the check in onActivityResult, which receives the chosen image.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, 100);
            }
        });

        ivMask = (ImageView) findViewById(R.id.mask);
        ivMask.setVisibility(View.GONE);

        btnRequest = (Button) findViewById(R.id.btnRequest);           // 요청하기
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the send with a toast if the name or the inquiry is empty or only
                // whitespace. The kind has no check here; only the button's enabled state depends
                // on it.
                if (editName.getText().toString() == null || editName.getText().toString().length() == 0 || editName.getText().toString().trim() == null || editName.getText().toString().trim().length() == 0
                        || editInquiry.getText().toString() == null || editInquiry.getText().toString().length() == 0 || editInquiry.getText().toString().trim() == null || editInquiry.getText().toString().trim().length() == 0) {
                    Toast.makeText(InquiryActivity.this, getString(R.string.common_62), Toast.LENGTH_SHORT).show();
                } else {
                    // Asks for confirmation first. The upload starts from the dismiss listener and
                    // only when alert.isOk() is true, so closing the dialog in any other way sends
                    // nothing.
                    final CommonAlertDialog alert = new CommonAlertDialog(InquiryActivity.this, getString(R.string.common_14), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (alert.isOk()) {
                                SetQnaRetrofit retrofit = new SetQnaRetrofit(InquiryActivity.this);
                                // Sends the member number from AppData, the untrimmed name and
                                // inquiry text, the kind string and filePath under the action name
                                // "set.qna".
                                retrofit.upload("set.qna", AppData.getInstance().getUser().getMem_no(), editName.getText().toString(), strInquiryKind, editInquiry.getText().toString(), filePath);
                                retrofit.setOnListener(new SetQnaRetrofit.OnListener() {
                                    @Override
                                    public void onResponse(SetQnaRetrofit.Contributor contributor) {
                                        // Only a result field equal to "true" counts as success.
                                        // Any other value shows errmsg, and a transport failure
                                        // shows the throwable's message.
                                        if (contributor.result.equals("true")) {
                                            // This flag is cleared before the form is reset, so
                                            // the button stays disabled until a kind is picked
                                            // again.
                                            isInquiryKindNotEmpty = false;

                                            CommonAlertDialog alert = new CommonAlertDialog(InquiryActivity.this, getString(R.string.common_15), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                                            alert.setShowCancelBtn(false);
                                            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Runs once the success dialog closes. It resets the
                                                    // kind, the inquiry text and the image, keeps the
                                                    // name, reloads page 1 and switches to the list tab.
                                                    // Clearing editInquiry fires its watcher, which
                                                    // turns the button off. changeTab runs while
                                                    // arrayData is still empty, so the empty view shows
                                                    // until loadList's reply handler sets the visibility
                                                    // again.
                                                    strInquiryKind = "";
                                                    editInquiry.setText("");
                                                    tvKind.setText("");
                                                    arrayData.clear();
                                                    ivFile.setImageBitmap(null);
                                                    bmFile = null;
                                                    filePath = null;
                                                    loadList(1);
                                                    nMode = 0;
                                                    changeTab();
                                                }
                                            });
                                            alert.show();
                                        } else {
                                            showErrorDialog(contributor.errmsg);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        showErrorDialog(t.getMessage());
                                    }
                                });
                            }
                        }
                    });

                    alert.show();
                }
            }
        });

        // When the "isGCMstart" extra is true, the screen opens on the list tab; otherwise it
        // opens on the form tab.
        if (getIntent().getBooleanExtra("isGCMstart", false)) {
            nMode = 0;
            changeTab();
        } else {
            nMode = 1;
            changeTab();
        }

        // The adapter must exist before loadList(1), because the reply handler calls
        // notifyDataSetChanged on it. The refresh listener set above also uses it.
        _adapter = new ListAdapter(this);
        listTab1.setOnScrollListener(this);
        listTab1.setAdapter(_adapter);
        loadList(1);
    }

    /**
     * Restyles the two tab headers and underlines for nMode, then shows the empty view or the list
     * based on the current size of arrayData. Both modes share the list; only LLayoutTab2 differs.
     * It is visible in mode 1 and INVISIBLE in mode 0, so it keeps its space.
     */
    private void changeTab() {
        if (nMode == 1) {
            tvInquiry1.setTextColor(getResources().getColor(R.color.font_ffffff));
            tvInquiry2.setTextColor(getResources().getColor(R.color.color_8d8d8d));
            ivTabLine01.setVisibility(View.VISIBLE);
            ivTabLine02.setVisibility(View.INVISIBLE);
            if(arrayData.size() == 0) {
                RLayoutEmpty.setVisibility(View.VISIBLE);
                listTab1.setVisibility(View.GONE);
            } else {
                RLayoutEmpty.setVisibility(View.GONE);
                listTab1.setVisibility(View.VISIBLE);
            }
            LLayoutTab2.setVisibility(View.VISIBLE);
        } else {
            tvInquiry1.setTextColor(getResources().getColor(R.color.color_8d8d8d));
            tvInquiry2.setTextColor(getResources().getColor(R.color.font_ffffff));
            ivTabLine01.setVisibility(View.INVISIBLE);
            ivTabLine02.setVisibility(View.VISIBLE);
            if(arrayData.size() == 0) {
                RLayoutEmpty.setVisibility(View.VISIBLE);
                listTab1.setVisibility(View.GONE);
            } else {
                RLayoutEmpty.setVisibility(View.GONE);
                listTab1.setVisibility(View.VISIBLE);
            }
            LLayoutTab2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests one page of the member's questions. The first handler gets the JSON reply and the
     * second gets a communication error, and both stop a pending refresh spinner. Rows are only
     * appended, so callers clear arrayData first to start over.
     */
    private void loadList(int page) {
        _callPage = page;

        API.getQnaList(InquiryActivity.this, AppData.getInstance().getUser().getMem_no(), page, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject data = (JSONObject)msg.obj;

                if(isRefresh) {
                    mSwipeRefresh.setRefreshing(false);
                    isRefresh = false;
                }

                try {
                    // A reply without a "list" array throws and is caught below, leaving arrayData
                    // and the views as they were.
                    JSONArray list = data.getJSONArray("list");

                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);

                            arrayData.add(item);
                        }

                        _adapter.notifyDataSetChanged();

                        // Example: a reply of 20 rows unlocks scrolling for page _callPage + 1. A
                        // reply of 7 leaves the lock set, so no further page is requested until a
                        // refresh or a send reloads page 1 and gets a full page.
                        if (list.length() >= _limitLen) {
                            mLockListView = false;
                        }

                        // Only a non-empty reply advances _currentPage, so an empty page does not
                        // move the next request past it.
                        _currentPage = _callPage;
                    }

                    // Runs for empty replies too, so a refresh that returns no rows shows the
                    // empty view.
                    if(arrayData.size() == 0) {
                        RLayoutEmpty.setVisibility(View.VISIBLE);
                        listTab1.setVisibility(View.GONE);
                    } else {
                        RLayoutEmpty.setVisibility(View.GONE);
                        listTab1.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    String error = "list parssing error!\n" + e;
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 서버 통신 에러
                if(isRefresh) {
                    mSwipeRefresh.setRefreshing(false);
                    isRefresh = false;
                }
                // The error Message is passed on as it is; the refresh spinner has already been
                // stopped above.
                showErrorDialog(msg);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Fires when the last row is on screen: with 20 rows and 8 visible, firstVisibleItem must
        // reach 12. totalItemCount > 1 keeps an empty or one-row list from loading. The lock is
        // taken at once because onScroll keeps firing while the bottom stays visible, and without
        // it several requests for the same page would be queued.
        if (firstVisibleItem >= totalItemCount - visibleItemCount && totalItemCount > 1) {
            if (!mLockListView) {
                mLockListView = true;

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        loadList(_currentPage + 1);
                    }
                };

                // The next page is requested 500 ms later through a Handler created here, so it
                // runs on the thread that ran onScroll.
                new Handler().postDelayed(run, 500);
            }
        }
    }

    /**
     * Renders the rows of arrayData, with a ViewHolder cached in each row view's tag. Item ids are
     * the positions, so they change when rows are cleared and reloaded.
     */
    public class ListAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;

        public ListAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrayData.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_inquiry, null);

                holder = new ViewHolder();

                holder.LLayoutCell = (LinearLayout) convertView.findViewById(R.id.LLayoutCell);
                holder.RLayoutContentContainer = (RelativeLayout) convertView.findViewById(R.id.content_container);
                holder.tvKind = (TextView) convertView.findViewById(R.id.tvKind);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
                holder.tvContentDate = (TextView) convertView.findViewById(R.id.tvContentDate);
                holder.btnState = (ImageButton) convertView.findViewById(R.id.btnState);
                holder.line = (ImageView) convertView.findViewById(R.id.limit_line);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Views are reused, so every field and the click listener are set again for each
            // position. The answer container is reset to collapsed, so a reused view does not keep
            // the state of its earlier row.
            holder.RLayoutContentContainer.setVisibility(View.GONE);
            // Reads the keys status, kind, wdate, content, answer and answer_date. A missing key
            // throws JSONException, which is caught below and leaves the rest of the row unset.
            final JSONObject data = arrayData.get(position);

            try {
                // Status "Y" marks a row that has an answer: it gets the second state image and
                // the highlight colour. Any other status uses the first image and the plain
                // colour.
                if(data.getString("status").equals("Y")) {
                    holder.btnState.setImageDrawable(CommonUtil.getDrawable(getApplicationContext(), R.drawable.qna_stae_2));
                    holder.tvKind.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_62cccd));
                    holder.tvTitle.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_62cccd));
                    holder.tvDate.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_62cccd));
                } else {
                    holder.btnState.setImageDrawable(CommonUtil.getDrawable(getApplicationContext(), R.drawable.qna_state_1));
                    holder.tvKind.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_4f4d58));
                    holder.tvTitle.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_4f4d58));
                    holder.tvDate.setTextColor(CommonUtil.getColor(getApplicationContext(), R.color.font_4f4d58));
                }

                holder.tvKind.setText(data.getString("kind"));
                // Keeps only the first 10 characters of wdate; a shorter string throws and is
                // caught below.
                String date = data.getString("wdate").substring(0, 10);
                holder.tvDate.setText(date);
                holder.tvTitle.setText(data.getString("content"));
                holder.tvTitle.setSingleLine(true);
                holder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                holder.tvContent.setText(data.getString("answer"));
                holder.tvContentDate.setText(data.getString("answer_date"));

                // A final copy of the holder for the listener. The listener is replaced on every
                // bind, so it always acts on the row now shown.
                final ViewHolder cellHolder = holder;
                holder.LLayoutCell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A row without an answer only unwraps its title and shows a notice
                            // dialog with one button. An answered row toggles the answer panel:
                            // the title is multiline while the panel is open, and single-line with
                            // an ellipsis when it is collapsed.
                            if(!data.getString("status").equals("Y")) {
                                cellHolder.tvTitle.setSingleLine(false);
                                CommonAlertDialog alert = new CommonAlertDialog(InquiryActivity.this, getString(R.string.common_16), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                                alert.setShowCancelBtn(false);
                                alert.show();
                            } else {
                                if(cellHolder.RLayoutContentContainer.getVisibility() == View.GONE) {
                                    cellHolder.RLayoutContentContainer.setVisibility(View.VISIBLE);
                                    cellHolder.tvTitle.setSingleLine(false);
                                }
                                else {
                                    cellHolder.RLayoutContentContainer.setVisibility(View.GONE);
                                    cellHolder.tvTitle.setSingleLine(true);
                                    cellHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });

            } catch(Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Holds the row's views, found once when the row is inflated, so rebinding a reused view
         * does no lookups.
         */
        public class ViewHolder {
            public LinearLayout LLayoutCell;
            public RelativeLayout RLayoutContentContainer;
            public TextView tvKind, tvTitle, tvDate, tvContent, tvContentDate;
            public ImageButton btnState;
            public ImageView line;

            private ViewHolder() {}
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only handles the image picker's result when it is RESULT_OK and carries a content uri.
        // Cancelling leaves the earlier image and filePath in place.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            if(data != null) {
                if (data.getData() != null) {

                    File file = getImageFile(data.getData());

                    // A missing path or a zero-length file shows a toast and keeps any previous
                    // selection.
                    if(file == null || file.length() == 0) {
                        Toast.makeText(InquiryActivity.this, getString(R.string.common_17), Toast.LENGTH_SHORT).show();
                    } else {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // An inSampleSize of 8 decodes each side at one eighth, so a 4000x3000
                        // photo becomes 500x375, which is 1/64 of the pixels, for the preview.
                        // filePath, not this bitmap, is what is passed to the upload.
                        options.inSampleSize = 8;
                        bmFile = BitmapFactory.decodeFile(file.getPath(), options);
                        ivFile.setImageBitmap(bmFile);
                        filePath = file.getPath();

                        // ivMask, hidden in onCreate, is made visible once an image is set.
                        ivMask.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Turns a content uri into a file path through the DATA column. The query sorts newest
     * modified first and only the first row is used. With a null uri it falls back to the whole
     * external images collection, so the most recently modified image is returned. Returns null
     * when the cursor is null, has no rows, or holds a null path.
     */
    private File getImageFile(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };

        if (uri == null) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mImageCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");

        if (mImageCursor != null && mImageCursor.getCount() >= 1) {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no DATA
            // column.
            int columnIndex = mImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            mImageCursor.moveToFirst();

            String path = mImageCursor.getString(columnIndex);

            if (mImageCursor != null) {
                mImageCursor.close();
            }

            // The path string may be null if the column is empty for this row, and null is then
            // returned.
            if (path == null) {
                return null;
            }
            return new File(path);

        }

        return null;
    }

    /**
     * Only defers to the default behaviour, which finishes the activity; the title bar's back
     * button also calls this.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
