/*
 * Binds a list of TableData rows into a RecyclerView, where each item is either a group header or
 * a selectable table row, chosen by isTableData. onCreateViewHolder inflates one layout that holds
 * both kinds of view. onBindViewHolder shows one container and hides the other. It fills a header
 * from its group name or code, and a table row from its visible name, update icon, progress bar
 * and checkbox. Taps on a table row's content or box go to the AdapterListener set through
 * setAdapterListener; a box tap first flips the item's checked flag. The adapter works on the
 * caller's list object directly, so add, remove and clear change that list in place.
 */
package tordalix.mobile.lockstudy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class WordTableListAdapter extends RecyclerView.Adapter<WordTableListAdapter.ViewHolder> {
    /**
     * Backing list, held by reference: the constructor and addAll store the caller's list, so
     * changes made here or by the caller are seen by both.
     */
    public List<TableData> items;
    /**
     * Receives taps on table rows; it may stay null, in which case both click handlers do nothing.
     */
    public AdapterListener adapterListener;
    /**
     * Used to read display names from LockStudyPreferences and to load the percentage font.
     */
    public Activity context;

    public WordTableListAdapter(Activity context, List<TableData> items) {
        this.items = items;
        this.context = context;
    }

    public void setAdapterListener(AdapterListener adapterListener){
        this.adapterListener = adapterListener;
    }

    /**
     * Caches every child view of the shared row layout, so any holder can be bound as either a
     * header or a table row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout topContainer;
        public TextView topName;
        public RelativeLayout tableContainer;
        public ImageView cbSelect;
        public TextView tvName;
        public ImageView ivIcon;
        public TextViewCustomFont percentage;
        public View studieRate;
        public View nonStudiedRate;
        public ImageView boxContainer;
        public ImageView contentContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            topContainer = (LinearLayout) itemView.findViewById(R.id.topContainer);
            topName = (TextView)itemView.findViewById(R.id.topName);

            tableContainer = (RelativeLayout)itemView.findViewById(R.id.tableContainer);
            cbSelect = (ImageView)itemView.findViewById(R.id.cbSelect);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            ivIcon = (ImageView)itemView.findViewById(R.id.ivIcon);
            percentage = (TextViewCustomFont)itemView.findViewById(R.id.percentage);
            studieRate = itemView.findViewById(R.id.studiedRate);
            nonStudiedRate = itemView.findViewById(R.id.nonstudiedRate);
            boxContainer = (ImageView)itemView.findViewById(R.id.boxContainer);
            contentContainer = (ImageView)itemView.findViewById(R.id.contentContainer);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_table, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TableData data = this.items.get(position);

        // Header row: only topContainer is shown. Both branches set visibility on every bind
        // because a holder can be recycled from the other kind of row.
        if(!data.isTableData()){
            holder.topContainer.setVisibility(View.VISIBLE);
            holder.tableContainer.setVisibility(View.GONE);

            // A stored group name is preferred, and a null or empty one falls back to the raw
            // code. The count uses US digit grouping, so a total of 1234 shows as "(1,234)".
            String groupName = LockStudyPreferences.getGroupName(context, data.getCode());
            if(groupName != null && groupName.length() != 0){
                holder.topName.setText(groupName + " (" + NumberFormat.getNumberInstance(Locale.US).format(data.getTotalCount()) + ")");
            }
            else{
                holder.topName.setText(data.getCode() + " (" + NumberFormat.getNumberInstance(Locale.US).format(data.getTotalCount()) + ")");
            }
        }
        else{
            holder.topContainer.setVisibility(View.GONE);
            holder.tableContainer.setVisibility(View.VISIBLE);

            // Same fallback as the header: the preference name if it is non-empty, otherwise
            // t_code.
            String name = LockStudyPreferences.getTableVisibleName(context, data.getT_code());
            if(name != null && name.length() != 0){
                holder.tvName.setText(name +  " (" + NumberFormat.getNumberInstance(Locale.US).format(data.getT_totalCount()) + ")");
            }
            else {
                holder.tvName.setText(data.getT_code() + " (" + NumberFormat.getNumberInstance(Locale.US).format(data.getT_totalCount()) + ")");
            }

            // The icon is set both ways so a recycled holder does not keep the previous row's
            // state.
            if(data.isT_isUPdate()){
                holder.ivIcon.setVisibility(View.VISIBLE);
            }
            else{
                holder.ivIcon.setVisibility(View.GONE);
            }

            // A zero total skips the division, which would give NaN from 0f/0. For 30 memorized
            // out of 120, percentage is 0.25, the label reads "25%", and the two bar views get
            // weights 0.75 and 0.25.
            if(data.getT_totalCount() > 0){
                float percentage = (float)data.getT_memorizeCount() / data.getT_totalCount();

                holder.percentage.setFont(context, "bebasneue_book.otf");
                // The cast truncates, so 0.999 shows as 99%.
                holder.percentage.setText(String.valueOf((int)(percentage * 100)) + "%");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1 - percentage);
                holder.studieRate.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, percentage);
                holder.nonStudiedRate.setLayoutParams(params);
            }
            else{
                // With no words, all the weight goes to studieRate and none to nonStudiedRate.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1.0f);
                holder.studieRate.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 0.0f);
                holder.nonStudiedRate.setLayoutParams(params);
            }

            // New listeners are attached on each bind so they capture this position's data. The
            // null check runs at tap time, so a listener set after binding still receives taps.
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterListener != null){
                        adapterListener.onClick(data);
                    }
                }
            });

            // The image is chosen from the flag only during binding; a later tap changes the flag
            // but leaves the redraw to onCheck.
            if(data.isT_isChecked()){
                holder.cbSelect.setImageResource(R.drawable.checkbox_on);
            }
            else {
                holder.cbSelect.setImageResource(R.drawable.checkbox_selector);
            }

            holder.boxContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterListener != null){
                        // The flag is flipped before notifying so onCheck sees the new state, and
                        // it is flipped only when a listener is set.
                        if(data.isT_isChecked()){
                            data.setT_isChecked(false);
                        }
                        else{
                            data.setT_isChecked(true);
                        }

                        // The checkbox view is passed along so the listener can update its image.
                        adapterListener.onCheck(data, holder.cbSelect);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<TableData> getItems(){
        return items;
    }

    public TableData getItem(int position){
        return items.get(position);
    }

    /**
     * position must be between 0 and size inclusive, as List.add requires.
     */
    public void add(TableData r, int position) {
        items.add(position, r);
        notifyItemInserted(position);
    }

    /**
     * Replaces the backing list rather than appending to it, then redraws every row.
     */
    public void addAll(List<TableData> tableDatas){
        this.items = tableDatas;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, which is also the caller's list.
     */
    public void clear() {
        items.clear();
    }

    /**
     * r is found with equals and must be in the list: otherwise indexOf returns -1 and
     * List.remove(-1) throws.
     */
    public void remove(TableData r) {
        int position = items.indexOf(r);
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns true as soon as one item is checked. An empty list gives false, and so do header
     * rows unless their flag was set.
     */
    public boolean isCheckItems(){
        boolean isItem = false;;

        for (int i=0; i<items.size(); i++){
            if(items.get(i).isT_isChecked()){
                isItem = true;
                break;
            }
        }

        return isItem;
    }

    /**
     * Callbacks for table rows only; header rows get no click listeners.
     */
    public interface AdapterListener{
        void onClick(TableData data);
        void onCheck(TableData data, ImageView cbSelect);
    }
}
