/*
 * Shows color swatches from an array of color strings and reports which one the user taps.
 * createColorViewHolder inflates each row once and sets the adapter itself as its click handler.
 * bindColor paints the swatch and stores the color string in the row's tag, and onClick reads that
 * tag back and passes it to the registered listener.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvivan.media.flowerphotoframe.llc.AppContent.drawable.ColorSwatchDrawable;
import com.ralvivan.media.flowerphotoframe.llc.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> implements View.OnClickListener {

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ColorViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    public interface OnColorClickListener {
        void onItemClick(View view, String color);
    }

    /**
     * Color strings in display order. Each must be accepted by Color.parseColor, which throws
     * IllegalArgumentException otherwise, so a bad entry fails when its row is bound.
     */
    private String[] colors;
    private Context context;

    /**
     * Stays null until setOnColorClickListener is called, and taps before then are ignored.
     */
    private OnColorClickListener listener = null;

    public ColorAdapter(String[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColor(holder, position);
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
        this.listener = listener;
    }

    public void bindColor(ColorViewHolder holder, int position) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable to set the same swatch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            holder.image.setBackgroundDrawable(new ColorSwatchDrawable(Color.parseColor(colors[position])));
        else
            holder.image.setBackground(new ColorSwatchDrawable(Color.parseColor(colors[position])));
        // The tag holds the original string rather than the parsed int, so the listener receives
        // exactly the text that was in the array.
        holder.itemView.setTag(colors[position]);
    }

    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        ColorViewHolder holder = new ColorViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onItemClick(v, (String) v.getTag());
    }

}
