/*
 * Shows a list of images that Glide loads from the Utils.images array, and opens the matching
 * Utils.links entry with an ACTION_VIEW intent when an image is tapped. Both arrays are read at
 * the same adapter position.
 */
package com.bribetro.bts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bribetro.bts.R;

public class AdapterMoreApps extends RecyclerView.Adapter<AdapterMoreApps.AdapterHolder> {

    private Context context;

    public AdapterMoreApps(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item_more_app, parent, false);
        return new AdapterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHolder holder, final int position) {

        // Shows the placeholder drawable until Glide finishes loading, and keeps showing it if the
        // load fails.
        RequestOptions options=new RequestOptions()
                .placeholder(R.drawable.icon1);

        Glide.with(context).load(Utils.images[position]).apply(options).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is captured as final, so each tap reads the link with the same
                // index as the image bound here.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.links[position]));
                context.startActivity(browserIntent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the images array sets the row count, so the links array needs at least as many
        // entries.
        return Utils.images.length;
    }

    class AdapterHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        AdapterHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view_more_app);


        }
    }
}
