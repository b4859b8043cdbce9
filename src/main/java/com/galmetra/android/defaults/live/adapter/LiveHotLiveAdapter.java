/*
 * Backs a TbcListView with the hot live activities. updateData fetches the list from
 * VHallLiveService, puts it into models and notifies the list. getView builds each row with
 * LiveSearchRecyclerViewAdapter.bind, so these rows look like the other live lists.
 */
package com.galmetra.android.defaults.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;
import com.galmetra.android.mc.comp.listview.TbcListView;

import java.util.ArrayList;
import java.util.List;

/** The most watched live activities, loaded from the live service. */
public class LiveHotLiveAdapter extends BaseAdapter {

    /**
     * Used only as the parent when inflating rows.
     */
    private final TbcListView listView;
    private final Context context;
    /**
     * Owned by this adapter and changed only in updateData's success callback.
     */
    private final List<VHallActivityInfo> models = new ArrayList<>();

    public LiveHotLiveAdapter(TbcListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    /** Loads the list; {@code clear} drops the rows shown before. A failure keeps what is shown. */
    public void updateData(boolean clear) {
        // Each call starts its own request; earlier ones are not cancelled, so their replies are
        // all applied.
        ServiceManager.getService(VHallLiveService.class)
                .findHotActivityList()
                .compose(RxJavaUtil.<List<VHallActivityInfo>>applySchedulersAndHandleError())
                .subscribe(list -> {
                    // Clearing happens only once a reply arrives, so the old rows stay on screen
                    // until then; with clear false, 5 shown rows plus 5 new ones give 10.
                    if (clear) {
                        models.clear();
                    }
                    if (list != null) {
                        models.addAll(list);
                    }
                    notifyDataSetChanged();
                }, e -> {
                });
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public VHallActivityInfo getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated against the list without
        // attaching, so it gets the list's layout params.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.live_list_item, listView, false);
        // bind resets every field of the row, so stale values from a recycled row are overwritten.
        LiveSearchRecyclerViewAdapter.bind(row, models.get(position));
        return row;
    }
}
