/*
 * Binds a list of Actors to grid rows, showing each item's image loaded by Picasso from its URL,
 * plus its description and category with the first letter upper-cased. Row views are recycled
 * through a ViewHolder kept as the view's tag. The list given to the constructor is the same
 * object the adapter reads, so callers add to it and then call notifyDataSetChanged.
 */
package com.priletia.onlineshopping.sites.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletia.onlineshopping.sites.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Custom ArrayAdapter for Fragments.
 */
public class ActorAdapter extends ArrayAdapter<Actors> {
    LayoutInflater inflater;
    int layoutResId;
    /**
     * Same list object handed to ArrayAdapter, so the rows getView reads by position always match
     * the adapter's count.
     */
    ArrayList<Actors> actors;
    ViewHolder holder;
    Context context;

    public ActorAdapter(Context context, int layoutResourceId, ArrayList<Actors> data) {
        super(context, layoutResourceId, data);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = layoutResourceId;
        actors = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A fresh row is inflated once and its child views are cached in a holder attached as
            // the tag, which the else branch reads back when the row is reused.
            holder = new ViewHolder();

            // inflate the layout
            convertView = inflater.inflate(layoutResId, null);

            // bind the data to the views to be displayed
            holder.image = (ImageView) convertView.findViewById(R.id.ivCatImage);
            holder.title = (TextView) convertView.findViewById(R.id.tvCatTitle);
            holder.category = (TextView) convertView.findViewById(R.id.tvCategory);

            convertView.setTag(holder);
        } else {
            // reuse view
            holder = (ViewHolder) convertView.getTag();
        }

        // The placeholder shows while loading and also stays when the download fails; the image is
        // scaled to 300 by 300 pixels before display.
        Picasso.with(context).load(actors.get(position).getImage())
                .placeholder(R.drawable.blankimg)
                .error(R.drawable.blankimg)
                .resize(300,300)
                .into(holder.image);
        // set the title and category text with the first letter capitalized
        String desc = actors.get(position).getDescription();
        // Empty text is kept as is because substring(0, 1) would throw on it; otherwise "flights"
        // becomes "Flights".
        String title = desc.isEmpty() ? desc : desc.substring(0, 1).toUpperCase() + desc.substring(1);

        holder.title.setText(title);
        String type = actors.get(position).getCategory();
        String category = type.isEmpty() ? type : type.substring(0, 1).toUpperCase() + type.substring(1);

        holder.category.setText(category);
        return convertView;
    }

    static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView category;
    }
}
