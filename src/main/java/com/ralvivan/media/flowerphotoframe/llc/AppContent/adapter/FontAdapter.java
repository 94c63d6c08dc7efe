/*
 * Lists font samples, one per asset path, each drawn in its own typeface, and reports which path
 * the user taps. The adapter itself is each row's click handler. bindFont stores the path in the
 * row's tag, and onClick passes that tag to the listener if one has been set.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivan.media.flowerphotoframe.llc.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> implements View.OnClickListener {
    /**
     * Paths relative to the app's assets folder, as Typeface.createFromAsset expects.
     */
    private String[] fontPaths;
    private Context context;

    private OnFontClickListener listener = null;

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public FontViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public interface OnFontClickListener {
        void onItemClick(View view, String path);
    }

    public FontAdapter(String[] fontPaths, Context context) {
        this.fontPaths = fontPaths;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        bindFont(holder, position);
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    public void bindFont(FontViewHolder holder, int position) {
        // A new Typeface is loaded from assets every time a row is bound, including when a
        // recycled row scrolls back into view.
        holder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
        holder.itemView.setTag(fontPaths[position]);
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false);
        FontViewHolder holder = new FontViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Without a listener set through setOnFontClickListener, the tap does nothing.
        if (listener != null)
            listener.onItemClick(v, (String) v.getTag());
    }

}
