/*
 * Binds task-centre entries to advert_item rows, showing each task's remark and reward name, and
 * forwards taps to the ConnectCallback given at construction. The adapter keeps the list it is
 * given rather than a copy. addItem and setModels change what getItemCount and onBindViewHolder
 * read, but they notify no observers, so the caller must call a notify method afterwards for the
 * RecyclerView to redraw.
 */
package com.rennolix.tjp.adapter.advert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.yunzhong.model.advert.AdvertTaskModel;

import java.util.List;

/**
 * The task centre's tasks, one row each. A tap on a row hands its position and task to the
 * ConnectCallback.
 */
public class AdvertAdapter extends RecyclerView.Adapter<AdvertAdapter.ViewHolder> {

    public interface ConnectCallback {
        void itemCallback(int position, AdvertTaskModel modelItem);
    }

    private final Context context;
    private List<AdvertTaskModel> models;
    private final ConnectCallback callback;

    public AdvertAdapter(Context context, List<AdvertTaskModel> models, ConnectCallback callback) {
        this.context = context;
        this.models = models;
        this.callback = callback;
    }

    public void addItem(AdvertTaskModel model) {
        // Adds to the list given to the constructor or to setModels, so that list must be
        // modifiable, and the caller's own reference sees the new item as well.
        models.add(model);
    }

    public void setModels(List<AdvertTaskModel> models) {
        this.models = models;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return models.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.advert_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AdvertTaskModel model = models.get(position);
        holder.advertItemRemark.setText(model.getRemark());
        holder.advertItemReward.setText(model.getReward_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of using the bound position, so a row
                // that has moved reports where it is now; while the row is being removed this is
                // NO_POSITION (-1). The model is still the one captured at bind time.
                callback.itemCallback(holder.getBindingAdapterPosition(), model);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView advertItemRemark;
        final TextView advertItemReward;

        ViewHolder(View itemView) {
            super(itemView);
            advertItemRemark = itemView.findViewById(R.id.advertItemRemark);
            advertItemReward = itemView.findViewById(R.id.advertItemReward);
        }
    }
}
