/*
 * Shows DataObject entries as rows with a title and a favorite icon, and highlights one selected
 * row. A row tap reports its position to the registered listener and moves the highlight. An icon
 * tap toggles the favorite flag in the list object and in the database through DataHelper. The row
 * click and changePosition share select_position, and every change redraws all rows with
 * notifyDataSetChanged.
 */
package com.bribetro.bts.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bribetro.bts.R;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerHolder> {

    private Context context;
    private ArrayList<DataObject> dataObjects;
    private onClickListener onClickListener;
    private DataHelper dataHelper;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int select_position = 0;

    public RecyclerAdapter(Context context, ArrayList<DataObject> dataObjects) {
        this.context = context;
        this.dataObjects = dataObjects;
        dataHelper = new DataHelper(context);
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item_list, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerHolder holder, final int position) {

        holder.textView_title.setText(dataObjects.get(position).getName());

        if (dataObjects.get(position).getFavorite()) {
            holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
        } else {
            holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);
        }

        // Only the row at select_position gets the first colour, and all other rows get the second
        // one.
        if (select_position == position) {
            holder.itemView.setBackgroundColor(Color.parseColor("#61FFFFFF"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#1BFFFFFF"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the highlight moves, so setOnClickListener must
                // have been called before rows can be tapped.
                onClickListener.onclick(position);
                select_position = position;
                // Rebinds every row so the old highlight is cleared as well as the new one drawn.
                notifyDataSetChanged();

                // Sets the icon from the current flag, which an earlier icon tap may have changed.
                if (dataObjects.get(position).getFavorite()) {
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
                } else {
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);
                }
            }
        });

        holder.imageView_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag follows the stored one, so the next tap and rebind see it.
                if (!dataObjects.get(position).getFavorite()) {
                    // For example, tapping an off icon sets the flag to true, shows the on icon,
                    // and stores 1 for the row.
                    dataObjects.get(position).setFavorite(true);
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_on);
                    // Updates by the row's database id, not its list position, so position 2
                    // holding ID 7 updates row 7.
                    dataHelper.setFavorite(dataObjects.get(position).getID());
                } else {
                    dataObjects.get(position).setFavorite(false);
                    holder.imageView_favorite.setImageResource(R.drawable.icon_favorite_off);
                    dataHelper.delFavorite(dataObjects.get(position).getID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, so changes to that list show
        // after a notify call.
        return dataObjects.size();
    }

    public void setOnClickListener(onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the adapter position of a tapped row.
     */
    public interface onClickListener {
        void onclick(int position);
    }

    /**
     * Moves the highlight from outside without calling the listener. A value outside 0 to size-1
     * leaves no row highlighted.
     */
    public void changePosition(int i) {
        select_position = i;
        notifyDataSetChanged();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView textView_title;
        ImageView imageView_favorite;

        RecyclerHolder(@NonNull View itemView) {
            super(itemView);

            // Finds the title and icon views once per holder and reuses them on each bind.
            textView_title = itemView.findViewById(R.id.text_view_list_item);
            imageView_favorite = itemView.findViewById(R.id.image_view_favorite);


        }
    }
}
