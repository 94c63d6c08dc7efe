/*
 * Supplies frame images to a grid using BaseAdapter view recycling. getView inflates a cell only
 * when no recycled view is offered and caches its looked-up views in a holder stored as the view's
 * tag. On every call it sets the image to the frame resource of the item at that index.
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

public class FrameGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public class GridViewHolder {
        CardView cardView;
        ImageView imageView;

        public GridViewHolder() {
        }
    }
    ArrayList<FrameItem> items = new ArrayList<>();
    public FrameGridAdapter(Context context, ArrayList<FrameItem> arrayList) {
        this.context = context;
        this.items = arrayList;
        this.inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // Every item reports id 0, so item ids cannot tell items apart.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder gridViewHolder;
        if (view == null) {
            // Inflated with no parent, so layout params declared on the layout's root element are
            // not applied.
            view = this.inflater.inflate(R.layout.griditem, null);
            gridViewHolder = new GridViewHolder();
            gridViewHolder.cardView = view.findViewById(R.id.cv_Main);
            gridViewHolder.imageView = view.findViewById(R.id.default_img);
            view.setTag(gridViewHolder);
        } else {
            // A recycled view already carries its holder, so the view lookups are skipped.
            gridViewHolder = (GridViewHolder) view.getTag();
        }
        gridViewHolder.imageView.setImageResource(this.items.get(i).getFrameResId());
        return view;
    }
}
