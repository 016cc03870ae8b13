/*
 * Feeds a RecyclerView with word and meaning rows, each with a delete icon whose tap is passed to
 * an AdapterListener. It also supplies a first-letter section label and a fixed row height for the
 * fast-scroll bar. The add, addAll and remove methods change the list and send the matching notify
 * call; clear changes the list only.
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

public class EditWordListAdapter extends RecyclerView.Adapter<EditWordListAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter, FastScrollRecyclerView.MeasurableAdapter{

    /**
     * The list is used by reference, not copied, so the caller's later changes to it show up on
     * the next bind. addAll swaps in a new reference.
     */
    public List<WordData> items;

    /**
     * Only stored and returned here; binding in this adapter does not read it.
     */
    public int type;

    public AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public Activity context;



    public EditWordListAdapter(Activity context, List<WordData> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_table_edit_content, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final WordData data = items.get(position);

        holder.tvWord.setText(data.getWord());
        holder.tvMean.setText(data.getMean());

        // The click listener captures the WordData bound at this moment, and onDelete is skipped
        // when no listener is set.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adapterListener != null){
                    adapterListener.onDelete(data);
                }

            }
        });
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
        // Every view type reports 20dp, converted to pixels, and the fast scroller uses this value
        // to size its scroll range.
        return CommonUtil.dpToPx(20);
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // The section label is the word's first character, so an empty word throws
        // StringIndexOutOfBoundsException.
        return items.get(position).getWord().substring(0, 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvWord, tvMean;

        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            tvWord = itemView.findViewById(R.id.tvWord);
            tvMean = itemView.findViewById(R.id.tvMean);

            ivDelete = itemView.findViewById(R.id.ivDelete);

        }
    }

    public void add(WordData data, int position){
        items.add(position, data);

        notifyItemInserted(position);
    }

    /**
     * Appends at the end but refreshes the whole list, unlike the positional add above.
     */
    public void add(WordData data){
        items.add(data);

        notifyDataSetChanged();
    }

    /**
     * Replaces the list rather than appending to it.
     */
    public void addAll(List<WordData> itemList){
        items = itemList;

        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, so rows already on screen stay until the next notification.
     */
    public void clear(){
        items.clear();
    }

    /**
     * Uses indexOf, so it removes the first element equal to item. An item that is not present
     * gives -1, and remove(-1) throws IndexOutOfBoundsException.
     */
    public void remove(WordData item){

        int position = items.indexOf(item);

        items.remove(position);

        notifyItemRemoved(position);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public interface AdapterListener{
        public void onDelete(WordData data);
    }
}
