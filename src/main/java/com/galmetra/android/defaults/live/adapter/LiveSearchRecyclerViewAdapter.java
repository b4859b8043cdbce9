/*
 * Shows live activities in a RecyclerView, one live_list_item row each, and opens the live detail
 * for the room of a tapped row. The static bind fills a row and is also used by
 * LiveHotLiveAdapter. The list is supplied and changed by the caller, which must call the notify
 * methods itself.
 */
package com.galmetra.android.defaults.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.defaults.live.util.CircleToLiveUtil;
import com.galmetra.android.mc.comp.listview.TbcFastClickUtil;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.lib.base.glide.ImageLoaderUtils;

import java.util.List;

/** Live activity rows (search results and the live home's lists); a tap opens the detail. */
public class LiveSearchRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference: LiveStatusFragment refills this same list and then notifies the adapter.
     */
    private final List<VHallActivityInfo> models;
    private final RecyclerView recyclerView;

    public LiveSearchRecyclerViewAdapter(Context context, List<VHallActivityInfo> models, RecyclerView recyclerView) {
        this.context = context;
        this.models = models;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
        // The listener is set once per created row; it finds the row's current position when
        // tapped, so it stays correct after the row is rebound to another item.
        view.setOnClickListener(v -> {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION is skipped because such a row no longer maps to an item; a second tap
            // right after the first is also ignored.
            if (position != RecyclerView.NO_POSITION && !TbcFastClickUtil.isFastDoubleClick()) {
                CircleToLiveUtil.enterLiveDetailActivity(models.get(position).getRoomId(), context);
            }
        });
        // An empty anonymous holder is enough, since bind looks up its views from itemView each
        // time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every field is set again on each bind, so nothing from the row's previous item is left.
        bind(holder.itemView, models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /** Fills a live_list_item row: cover, name, start time, and watchers or reservations by status. */
    static void bind(View row, VHallActivityInfo info) {
        Context context = row.getContext();
        // The default cover is shown while the poster loads and when it has none.
        ImageLoaderUtils.INSTANCE.loadImage(context, (ImageView) row.findViewById(R.id.live_item_poster),
                info.getPosterUrl(), R.drawable.live_list_item_default_cover, 0);
        ((TextView) row.findViewById(R.id.live_item_title)).setText(info.getActivityName());
        ((TextView) row.findViewById(R.id.live_item_time)).setText(info.getStartTime() == null ? ""
                : DateUtil.formatDate(info.getStartTime(), "yyyy-MM-dd HH:mm"));
        // A null watcher count shows as 0.
        int online = info.getOnLine() == null ? 0 : info.getOnLine();
        String count;
        // The status picks the text: LIVING shows current watchers, WAIT shows reserveTotal, and
        // anything else, FINISH or null included, shows watchers as "watched"; WAIT with
        // reserveTotal 12 formats the reserve string with 12.
        if ("LIVING".equals(info.getStatus())) {
            count = context.getString(R.string.live_main_recycler_view_item_watching_count, online);
        } else if ("WAIT".equals(info.getStatus())) {
            count = context.getString(R.string.live_main_recycler_view_item_reserve_count, info.getReserveTotal());
        } else {
            count = context.getString(R.string.live_main_recycler_view_item_watched_count, online);
        }
        ((TextView) row.findViewById(R.id.live_item_count)).setText(count);
    }
}
