/*
 * Lists photo filters as thumbnail-and-title items and keeps one of them marked as selected. Each
 * bind sets the thumbnail from a fixed icon table, the title from names, and the border from
 * selectedPosition. A tap on a thumbnail updates selectedPosition, rebinds every row so only the
 * new choice has a border, and then tells the hosting activity which index was picked.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivan.media.flowerphotoframe.llc.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
   ArrayList<String> names;
    ArrayList<Object> extras;

    Activity activity;
    OnFilterSelectedListener listener;
    /**
     * Index of the selected item, kept as decimal text and parsed on every bind. Starting at "0"
     * marks the first item as selected before any tap.
     */
    String selectedPosition = "0";
    /**
     * Icons are matched to items by position, so every bound position must be below the nine
     * entries here.
     */
    private Integer[] filterIcons = {R.drawable.filter1, R.drawable.filter2, R.drawable.filter3,
            R.drawable.filter4, R.drawable.filter5, R.drawable.filter6, R.drawable.filter7,
            R.drawable.filter8, R.drawable.filter9};

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView titleView;
        LinearLayout mainLayout;
        RelativeLayout borderLayout;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.iv_thumb);
            this.borderLayout = itemView.findViewById(R.id.rl_border);
            this.titleView = itemView.findViewById(R.id.title);
            this.mainLayout = itemView.findViewById(R.id.ll_mainView);
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }

    /**
     * The activity is cast to OnFilterSelectedListener, so it must implement that interface or
     * construction throws ClassCastException. The size of names sets the item count.
     */
    public FilterAdapter(Activity activity, ArrayList<String> names, ArrayList<Object> extras) {
        this.names = names;
        this.extras = extras;
        this.activity = activity;

        // The hosting activity receives the selection callbacks
        this.listener = (OnFilterSelectedListener) activity;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        bindFilter(holder, position);
    }

    public void bindFilter(FilterViewHolder holder, final int position) {
        holder.thumbView.setImageResource(this.filterIcons[position]);
        holder.titleView.setText(names.get(position));

        // Only the selected item shows its border; the rest hide it with INVISIBLE, which keeps its
        // space.
        if (position == Integer.parseInt(selectedPosition))
            holder.borderLayout.setVisibility(View.VISIBLE);
        else
            holder.borderLayout.setVisibility(View.INVISIBLE);

        // position is captured when the row is bound. For example, tapping the third thumbnail
        // stores "2", and notifyDataSetChanged rebinds all rows so the border at 0 turns INVISIBLE
        // and row 2 turns VISIBLE. Only then is the activity called with 2.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                listener.onFilterSelected(position);
            }
        });
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the layout's own size
        // parameters and leaves it to RecyclerView to add the view.
        View v = LayoutInflater
                .from(this.activity)
                .inflate(R.layout.filter_items, parent, false);
        return new FilterViewHolder(v);
    }
}
