/*
 * Renders VoiceItemAdapter rows, choosing the left or right layout for each item from isLeft and
 * putting its text into the voice_text view, which both layouts must contain.
 */
package com.evsabex.ismartandroid2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evsabex.ismartandroid2.R;

import java.util.List;

/**
 * Lists the voice chat: a left item in the left layout, any other in the right one.
 */
public class VoiceArrayAdapter extends ArrayAdapter<VoiceItemAdapter> {
    private final int leftLayout;
    private final int rightLayout;

    public VoiceArrayAdapter(Context context, int leftLayout, int rightLayout, List<VoiceItemAdapter> items) {
        // The base class gets leftLayout only as its default resource; getView picks the layout
        // itself.
        super(context, leftLayout, items);
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceItemAdapter item = getItem(position);
        // A fresh view is inflated on each call instead of reusing convertView, which may hold the
        // other side's layout.
        View view = LayoutInflater.from(getContext()).inflate(item.isLeft() ? leftLayout : rightLayout, parent, false);
        ((TextView) view.findViewById(R.id.voice_text)).setText(item.getText());
        return view;
    }
}
