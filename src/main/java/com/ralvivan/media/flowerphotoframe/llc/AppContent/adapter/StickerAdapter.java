/*
 * Shows sticker thumbnails in a RecyclerView and tracks which one is selected. Each bind takes the
 * thumbnail from the sticker item at that position and shows a border only on the selected index.
 * Tapping a thumbnail records the new index, rebinds all rows so the border moves, and then
 * notifies the editing activity through OnStickerSelectedListener.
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

import com.ralvivan.media.flowerphotoframe.llc.AppContent.EditImageActivity;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.StickerItem;
import com.ralvivan.media.flowerphotoframe.llc.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    ArrayList<StickerItem> stickers;

    Activity activity;
    StickerAdapter.OnStickerSelectedListener listener;
    /**
     * Selected index stored as text and parsed during each bind. "0" marks the first sticker as
     * selected before any tap.
     */
    String selectedPosition = "0";

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        RelativeLayout borderLayout;
        LinearLayout mainLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.thumbView = itemView.findViewById(R.id.iv_thumb);
            this.borderLayout = itemView.findViewById(R.id.rl_border);
            this.mainLayout = itemView.findViewById(R.id.ll_mainView);
        }
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }

    /**
     * The activity is cast to OnStickerSelectedListener, so it must implement that interface or
     * construction throws ClassCastException. The stickers list is held as given, and its size is
     * the item count.
     */
    public StickerAdapter(EditImageActivity activity, ArrayList<StickerItem> stickers) {
        this.activity = activity;
        this.stickers = stickers;
        // The hosting activity receives the selection callbacks
        this.listener = (OnStickerSelectedListener) activity;
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public StickerAdapter.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.StickerViewHolder holder, int position) {
        bindSticker(holder, position);
    }

    public void bindSticker(StickerAdapter.StickerViewHolder holder, final int position) {
        holder.thumbView.setImageResource(stickers.get(position).getStickerResId());

        // The selected sticker's border is shown and every other one is INVISIBLE, which keeps
        // its space in the layout.
        if (position == Integer.parseInt(selectedPosition))
            holder.borderLayout.setVisibility(View.VISIBLE);
        else
            holder.borderLayout.setVisibility(View.INVISIBLE);

        // position is fixed when the row is bound. For example, tapping the fifth thumbnail stores
        // "4", and notifyDataSetChanged redraws every row so only row 4's border is VISIBLE. Then
        // onStickerSelected(4) runs.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = String.valueOf(position);
                notifyDataSetChanged();
                listener.onStickerSelected(position);
            }
        });
    }

    public StickerAdapter.StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the activity's inflater against parent but not attached, which leaves
        // attaching the view to RecyclerView.
        View v = LayoutInflater
                .from(this.activity)
                .inflate(R.layout.sticker_items, parent, false);
        return new StickerAdapter.StickerViewHolder(v);
    }
}
