/*
 * Supplies a RecyclerView with 30 fixed rows, each a centered 16sp TextView reading "This is item
 * N" for N from 0 to 29. The framework overrides forward to the public createItemViewHolder and
 * bindItemViewHolder helpers, which work with the nested ViewHolder.
 */
package com.zenterix.niuniu;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SampleAdapter extends RecyclerView.Adapter {
    /**
     * Filled in the constructor with "0" to "29"; its length sets the item count.
     */
    private String[] items = new String[30];

    public SampleAdapter() {
        for (int i = 0; i < 30; i++) {
            items[i] = String.valueOf(i);
        }
    }
	
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 10, 10, 10);
        return new ViewHolder(textView);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        holder.textView.setText("This is item " + items[position]);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this nested ViewHolder type.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        /**
         * Keeps the TextView typed, so binding needs neither a lookup nor a cast.
         */
        public ViewHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
    
    
}
