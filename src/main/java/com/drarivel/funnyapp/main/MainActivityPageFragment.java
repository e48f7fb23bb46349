/*
 * Shows one tag's feed as a two-column staggered grid with pull-to-refresh and load-more. Both
 * gestures go through loadFeeds. A refresh asks "/feed/list" with only the tag and replaces the
 * adapter's list, while load-more also passes the last item's sort key and appends the results.
 * The view is built once and returned again on later onCreateView calls, and an automatic refresh
 * at creation fills it.
 */
package com.drarivel.funnyapp.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.common.feed.FeedTag;
import com.drarivel.funnyapp.core.network.ApiRequest;
import com.drarivel.funnyapp.main.model.FeedDetailResponse;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

import platform.http.callback.HttpCallback;

public class MainActivityPageFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener {
    private View rootView;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FeedTag tagItem;
    private FeedAdapter feedAdapter;

    /**
     * Create this only through here. tagItem is kept in the arguments too, so a fragment that the
     * system recreates after a rotation or a restore gets it back in onCreateView.
     */
    public static MainActivityPageFragment newInstance(FeedTag tagItem) {
        MainActivityPageFragment fragment = new MainActivityPageFragment();
        fragment.tagItem = tagItem;
        Bundle args = new Bundle();
        args.putSerializable("tag_item", tagItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first view is kept and returned again, so when the pager recreates this page's view,
        // the feed already loaded is shown without a new request.
        if (rootView != null) {
            return rootView;
        }
        tagItem = (FeedTag) getArguments().getSerializable("tag_item");
        rootView = inflater.inflate(R.layout.main_activity_page_fragment, container, false);

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refresh_layout);
        // The adapter needs the hosting MainActivity, so this cast ties the fragment to that
        // activity.
        feedAdapter = new FeedAdapter((MainActivity) getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(feedAdapter);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // autoRefresh shows the refresh header and leads to onRefresh, which makes the first load.
        refreshLayout.autoRefresh();
        return rootView;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadFeeds(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadFeeds(false);
    }

    private void loadFeeds(final boolean refresh) {
        Map<String, String> params = new HashMap<>();
        // With no last item, as on a refresh or with an empty list, the request carries only the
        // tag.
        params.put("tag_id", tagItem.tagId);
        // Paging continues from the sort key of the last loaded item
        if (!refresh && feedAdapter.getItems() != null && feedAdapter.getItems().size() > 0) {
            params.put("last_sort", feedAdapter.getItems().get(feedAdapter.getItems().size() - 1).sort);
        }
        new ApiRequest("/feed/list")
                .request(params, new HttpCallback<FeedDetailResponse>() {
                    @Override
                    public void onSuccess(@NonNull FeedDetailResponse data) {
                        // refresh is captured from the call, so each reply is applied the way its
                        // own request was made, even if another gesture began in the meantime.
                        if (refresh) {
                            feedAdapter.setItems(data.feeds);
                        } else {
                            feedAdapter.appendItems(data.feeds);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The indicator that this request started is ended here, in onFinish
                        // rather than in onSuccess.
                        super.onFinish();

                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }
}
