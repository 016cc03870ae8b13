/*
 * Shows purchasable items as a single-choice list with a name, a price label and a checkbox.
 * Tapping a row, or calling onClick(position), clears every check, marks the chosen item, redraws
 * the list and reports the item to the AdapterListener. Check state is kept on the InAppItem
 * objects, so it survives rebinding.
 */
package tordalix.mobile.lockstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.InAppItem;

import java.util.List;

public class InAppListAdapter extends RecyclerView.Adapter<InAppListAdapter.ViewHolder> {

    /**
     * Held by reference, so the check flags set here change the caller's own InAppItem objects.
     */
    public List<InAppItem> items;
    public Context context;

    public AdapterListener adapterListener;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public InAppListAdapter(Context context, List<InAppItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inapp, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final InAppItem data = items.get(position);

        holder.tvName.setText(data.getItem_name());

        // A pay code of "1" shows the item's point value with a "P" prefix. Any other code shows
        // item_price with a won sign. A null pay code throws here.
        if (data.getPay_code().equals("1")){
            holder.tvPrice.setText("P " + data.getItem_point());
        }else{
            holder.tvPrice.setText("￦ " + data.getItem_price());
        }

        // The selector image is replaced straight away by one of the two fixed images below,
        // chosen from isCheck.
        holder.ivCheck.setImageResource(R.drawable.checkbox_selector);

        if (data.isCheck()){
            holder.ivCheck.setImageResource(R.drawable.checkbox_on);
        }else{
            holder.ivCheck.setImageResource(R.drawable.checkbox);
        }

        // The position captured here comes from bind time, so the click assumes the list has not
        // shifted since the row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing every item before setting one keeps at most one item checked.
                // notifyDataSetChanged then redraws all the checkboxes.
                for (int i = 0; i < items.size(); i++){
                    items.get(i).setCheck(false);
                }

                items.get(position).setCheck(true);

                notifyDataSetChanged();

                // The listener is called without a null check, so it must be set before any row
                // can be tapped.
                adapterListener.onClick(data);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<InAppItem> getItems(){
        return items;
    }

    public InAppItem getItem(int position){
        return items.get(position);
    }

    /**
     * Selects an item from code using the same steps as a row tap. The position must be within the
     * list, and a listener must already be set.
     */
    public void onClick(int position){

        for (int i = 0; i < items.size(); i++){
            items.get(i).setCheck(false);
        }

        items.get(position).setCheck(true);

        notifyDataSetChanged();

        adapterListener.onClick(items.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvName, tvPrice;

        public ImageView ivCheck;

        public LinearLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rootView);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);

        }
    }

    public void add(InAppItem data, int position){
        items.add(position, data);

        notifyItemInserted(position);
    }

    public void addAll(List<InAppItem> itemList){
        items = itemList;

        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView.
     */
    public void clear(){
        items.clear();
    }

    public void remove(InAppItem item){

        // Removes the first equal item. An item that is not present gives index -1, and remove
        // then throws.
        int position = items.indexOf(item);

        items.remove(position);

        notifyItemRemoved(position);
    }

    public interface AdapterListener{
        public void onClick(InAppItem data);
    }
}
