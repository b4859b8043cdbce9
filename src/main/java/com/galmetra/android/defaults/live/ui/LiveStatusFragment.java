/*
 * Shows one status of live activities in a RecyclerView for the live home. onCreateView builds the
 * list over the shared models and starts the first load. updateData sets a new sort order and
 * reloads while the view exists. load cancels any request still running, then replaces models with
 * page 1 and shows the empty text when nothing came back. onDestroyView cancels the request and
 * drops the view reference.
 */
package com.galmetra.android.defaults.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.live.adapter.LiveSearchRecyclerViewAdapter;
import com.galmetra.android.defaults.live.api.VHallLiveService;
import com.galmetra.android.defaults.live.domain.VHallActivityInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import rx.Subscription;

/** One list of the live home: the activities of one status, in the chosen sort order. */
public abstract class LiveStatusFragment extends SupportFragment {

    /**
     * Only page 1 is ever requested, so at most 20 activities are shown, as far as the service
     * honours the page size.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The same list is given to the adapter, which reads it on each bind.
     */
    private final List<VHallActivityInfo> models = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Starts at 0, the start-time order, until updateData changes it.
     */
    private int order;
    /**
     * The request in flight; at most one runs at a time.
     */
    private Subscription subscription;

    /** LIVING, WAIT or FINISH. */
    protected abstract String status();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_list_fragment, container, false);
        recyclerView = view.findViewById(R.id.live_list_recycler_view);
        emptyView = view.findViewById(R.id.live_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the models list itself, so the load callback only has to notify it.
        recyclerView.setAdapter(new LiveSearchRecyclerViewAdapter(getContext(), models, recyclerView));
        // The first load runs here, using whatever order updateData set before the view existed.
        load();
        return view;
    }

    /** Reloads the list in sort order {@code order} (0 by start time, 1 by popularity). */
    public void updateData(int order) {
        this.order = order;
        // Without a view only the order is kept; onCreateView's load will use it.
        if (recyclerView != null) {
            load();
        }
    }

    private void load() {
        // Cancelling first keeps a slower reply to an older order from replacing a newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = ServiceManager.getService(VHallLiveService.class)
                .findActivityList(status(), order, 1, PAGE_SIZE)
                .compose(RxJavaUtil.<List<VHallActivityInfo>>applySchedulersAndHandleError())
                .subscribe(list -> {
                    // The page replaces the rows rather than adding to them; a null reply leaves
                    // the list empty.
                    models.clear();
                    if (list != null) {
                        models.addAll(list);
                    }
                    // The recycler holds an adapter from onCreateView; the callback cannot run
                    // after onDestroyView, which unsubscribes first.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The empty text shows when no activities came back.
                    emptyView.setVisibility(models.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> ActivityUtils.showShortToast(getContext(), ThrowableUtil.throwableToAppErrorInfo(e).getErrorMessage()));
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the callback from touching recyclerView after it is set to null below.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // With recyclerView null, later updateData calls only record the order.
        recyclerView = null;
        super.onDestroyView();
    }
}
