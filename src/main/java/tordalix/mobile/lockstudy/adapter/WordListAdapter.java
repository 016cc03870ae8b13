/*
 * Adapts a list of words to RecyclerView rows showing word, meaning, an optional status icon and a
 * delete icon. The status icon depends on the type field, and the delete icon appears only while
 * isEditMode is on; taps on it go to the AdapterListener. It also provides first-letter section
 * names and a fixed row height for the fast-scroll bar.
 */
package tordalix.mobile.lockstudy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.util.CommonUtil;

import java.util.List;

public class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter{

    /**
     * The list is used by reference; addAll replaces the reference rather than copying the new
     * list.
     */
    public List<WordData> items;

    /**
     * Controls the status icon: only types 0 and 1 set the icon in onBindViewHolder.
     */
    public int type;

    /**
     * Read on every bind, so a change takes effect only for rows bound after it. setEditMode does
     * not notify.
     */
    public boolean isEditMode = false;

    public AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public Activity context;



    public WordListAdapter(Activity context, List<WordData> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_table_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final WordData data = items.get(position);

        holder.tvWord.setText(data.getWord());
        holder.tvMean.setText(data.getMean());

        // For any other type ivStats is left untouched, so it keeps whatever visibility the layout
        // or a recycled row gave it.
        if (type == 0 || type == 1){
            // stats 2 = learned, 3 = wrong; other states show no icon
            switch (data.getStats()){
                case 0:
                case 1:
                    holder.ivStats.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.ivStats.setVisibility(View.VISIBLE);
                    holder.ivStats.setImageResource(R.drawable.icon_learn);
                    break;
                case 3:
                    holder.ivStats.setVisibility(View.VISIBLE);
                    holder.ivStats.setImageResource(R.drawable.icon_wrong);
                    break;
                default:
                    holder.ivStats.setVisibility(View.GONE);
                    break;
            }
        }

        // The delete icon's listener is set only in edit mode and calls adapterListener without a
        // null check. A listener must therefore be set before edit mode is turned on.
        if (isEditMode){
            holder.ivDelete.setVisibility(View.VISIBLE);

            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    adapterListener.onDelete(data);

                }
            });
        }else{
            // A hidden icon keeps any click listener from an earlier bind, but it cannot be tapped
            // while gone.
            holder.ivDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<WordData> getItems(){
        return items;
    }

    public WordData getItem(int position){
        return items.get(position);
    }

    @Override
    public int getViewTypeHeight(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int viewType) {
        // Every view type reports 20dp, converted to pixels, for the fast scroller's scroll range.
        return CommonUtil.dpToPx(20);
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Uses the word's first character as the section label, so an empty word throws.
        return items.get(position).getWord().substring(0, 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvWord, tvMean;
        public ImageView ivStats;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            tvWord = itemView.findViewById(R.id.tvWord);
            tvMean = itemView.findViewById(R.id.tvMean);
            ivStats = itemView.findViewById(R.id.ivStats);
            ivDelete = itemView.findViewById(R.id.ivDelete);

        }
    }

    public void add(WordData data, int position){
        items.add(position, data);

        notifyItemInserted(position);
    }

    public void addAll(List<WordData> itemList){
        items = itemList;

        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
    }

    /**
     * Removes the first equal item, and an item that is not found gives -1 and throws. Unlike
     * EditWordListAdapter, this refreshes the whole list instead of animating a single removal.
     */
    public void remove(WordData item){

        int position = items.indexOf(item);

        items.remove(position);

        notifyDataSetChanged();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Callers must trigger a notify afterwards for rows already on screen to show or hide the
     * delete icon.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public interface AdapterListener{
        public void onDelete(WordData data);
    }
}
