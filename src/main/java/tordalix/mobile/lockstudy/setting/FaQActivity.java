/*
 * Shows an expandable FAQ list. onCreate sets up the title bar, requests the first page of entries
 * through API.getFAQList and attaches GuideAdapter to the list view. The handler parses the JSON
 * response, appends each entry to arrGuide along with a matching false flag in arrCheck, and then
 * refreshes the adapter. The two lists stay aligned by index, and arrCheck records whether each
 * answer is expanded. Tapping a question flips its flag and shows or hides the answer. On opening,
 * it also reports the click with the entry's idx and scrolls that row to the top.
 */
package tordalix.mobile.lockstudy.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaQActivity extends BaseActivity {

    public ListView lvGuide;

    public ArrayList<GuideData> arrGuide = new ArrayList<>();

    /**
     * Must stay the same length as arrGuide, because getView reads arrCheck.get(position) for
     * every row.
     */
    public ArrayList<Boolean> arrCheck = new ArrayList<>();

    public GuideAdapter adtGuide;

    /*내부 변수*/
    public int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        RelativeLayout rvTitle = findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = rvTitle.findViewById(R.id.btnLeft);
        LinearLayout btnBack = rvTitle.findViewById(R.id.btnBack);
        ImageView ivPremium = rvTitle.findViewById(R.id.ivPremium);
        ImageView ivTitle = rvTitle.findViewById(R.id.ivTitle);
        TextView tvTitle = rvTitle.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = rvTitle.findViewById(R.id.btnRight);
        ImageView ivSetting = rvTitle.findViewById(R.id.ivSetting);

        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.guide));
        ivTitle.setVisibility(View.GONE);
        ivSetting.setVisibility(View.GONE);

        /** Left Btn */
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lvGuide = findViewById(R.id.listview);

        // pageNum is still 1 here, so only the first page is requested.
        API.getFAQList(FaQActivity.this,pageNum,getBoardListHandler);

        adtGuide = new GuideAdapter(FaQActivity.this);
        lvGuide.setAdapter(adtGuide);


    }

    /**
     * The row count follows arrGuide. getItemId returns 0 for every row, so the ids do not tell
     * rows apart.
     */
    public class GuideAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public GuideAdapter(Context c) {
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrGuide.size();
        }

        @Override
        public Object getItem(int position) {
            return arrGuide.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_guide, null);
                holder = new ViewHolder();

                holder.RLayoutQuestionContainer = convertView.findViewById(R.id.question_container);
                holder.RLayoutAnswerContainer = convertView.findViewById(R.id.answer_container);

                holder.tvTitle = convertView.findViewById(R.id.title);
                holder.tvContent = convertView.findViewById(R.id.content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GuideData data = arrGuide.get(position);
            if(data != null) {
                String title = data.title;
                String content = data.content;

                holder.tvTitle.setText(title);
                holder.tvContent.setText(content);
            }

            // Visibility is reset from arrCheck on every bind, because a recycled view still shows
            // the state of the row it last displayed.
            if (arrCheck.get(position)) {
                holder.RLayoutAnswerContainer.setVisibility(View.VISIBLE);
            } else {
                holder.RLayoutAnswerContainer.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so that it captures this row's position, holder
            // and data. For example, tapping a closed row 3 shows its answer, reports the click
            // with its idx, scrolls it to the top over 200 ms and stores true. Tapping it again
            // hides the answer and stores false, without reporting anything.
            holder.RLayoutQuestionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrCheck.get(position)) {
                        holder.RLayoutAnswerContainer.setVisibility(View.GONE);
                        arrCheck.set(position, false);
                    } else {
                        holder.RLayoutAnswerContainer.setVisibility(View.VISIBLE);
                        API.setBoaRrdClick(getApplicationContext(), String.valueOf(data.idx));
                        lvGuide.smoothScrollToPositionFromTop(position, 0, 200);
                        arrCheck.set(position, true);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Holds a row's question and answer containers and its two text views, so they are looked up
     * only once per inflated view.
     */
    public class ViewHolder {
        public RelativeLayout RLayoutQuestionContainer;
        public RelativeLayout RLayoutAnswerContainer;

        public TextView tvTitle;
        public TextView tvContent;

        private ViewHolder() {
        }
    }

    /**
     * One FAQ entry, filled from the idx, title and content strings of a JSON element.
     */
    public class GuideData {
        public String idx;
        public String title;
        public String content;

        private GuideData() {
        }
    }

    /**
     * Expects msg.obj to be a JSONObject whose "list" array has elements that each contain idx,
     * title and content.
     */
    public Handler getBoardListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            try {
                JSONArray arr = json.getJSONArray("list");
                // getJSONArray throws instead of returning null when the key is missing, so that
                // case ends in the catch. An empty array leaves the list unchanged.
                if(arr != null && arr.length() > 0) {
                    for(int i=0 ;i<arr.length();i++)
                    {
                        JSONObject jsonAll = arr.getJSONObject(i);

                        GuideData item = new GuideData();
                        item.idx = jsonAll.getString("idx");
                        item.title = jsonAll.getString("title");
                        item.content = jsonAll.getString("content");
                        arrGuide.add(item);
                        // Each new entry starts collapsed, and adding its flag here keeps both
                        // lists aligned.
                        arrCheck.add(false);
                    }
                    // The adapter is notified once for the whole batch, not once per entry.
                    adtGuide.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any JSON error stops parsing at that element, so later entries are not added and
                // the refresh above is skipped.
                String err = "list parssing error!"+"\n"+e;
            }

        }
    };
}
