/*
 * Supplies frame images to a list or grid widget, inflating rows from a layout chosen by the
 * caller. getView reuses a recycled row when one is offered and keeps its looked-up views in a
 * holder stored as the tag. It sets the image from the item's frame resource on every call.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivan.media.flowerphotoframe.llc.AppContent.FrameItem;
import com.ralvivan.media.flowerphotoframe.llc.R;

import java.util.ArrayList;

public class FrameListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Layout resource used for every row. It must contain an ImageView with id ivframe, because
     * getView sets that view's image on each call.
     */
    int layoutId;
    private LayoutInflater inflater;
    public class FrameViewHolder {
        CardView cardView;
        ImageView imageView;

        public FrameViewHolder() {
        }
    }
    ArrayList<FrameItem> items = new ArrayList<>();
    /**
     * The list is held, not copied, so later changes to it show after notifyDataSetChanged.
     */
    public FrameListAdapter(Context context, ArrayList<FrameItem> arrayList, int layoutId) {
        this.context = context;
        this.items = arrayList;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // Ids are all 0, so they do not identify items.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FrameViewHolder frameViewHolder;
        if (view == null) {
            view = this.inflater.inflate(this.layoutId, null);
            frameViewHolder = new FrameViewHolder();
            frameViewHolder.imageView = view.findViewById(R.id.ivframe);
            frameViewHolder.cardView = view.findViewById(R.id.rl_border);
            view.setTag(frameViewHolder);
        } else {
            // Reused rows skip inflation and lookups, and only the image is replaced.
            frameViewHolder = (FrameViewHolder) view.getTag();
        }
        frameViewHolder.imageView.setImageResource(this.items.get(i).getFrameResId());
        return view;
    }
}
