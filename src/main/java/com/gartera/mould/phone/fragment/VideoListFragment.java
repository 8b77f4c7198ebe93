/*
 * Shows one category's videos in a grid and pages through them with a VideoListPresenter, which
 * calls back into the VideoListView methods. onViewCreated resets the list and asks for page 1,
 * and onScroll asks for page + 1 when the end of the grid is visible. showVideos appends each page
 * and records the last one that brought data. The loading flag, set by loadPage and cleared by
 * showVideos, showError and onDestroyView, keeps this fragment to one page request at a time.
 */
package com.gartera.mould.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.gartera.bean.response.VodVideoResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.VideoListContract;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.adapter.VideoGridAdapter;
import com.gartera.mould.phone.widget.LoadErrorLayout;
import com.gartera.mould.phone.widget.LoadingLayout;
import com.gartera.presenter.VideoListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one VOD category, page by page as the grid scrolls to its end, with the ads the
 * presenter puts in. The child-lock category (-103) lists the locked videos of every category.
 */
public class VideoListFragment extends BaseFragment implements VideoListContract.VideoListView, AbsListView.OnScrollListener {
    /**
     * Passing this id runs the presenter in lock mode with category 0.
     */
    static final int LOCK_CATEGORY_ID = -103;

    private VideoListPresenter presenter;
    private final List<VideoSourceBean> videos = new ArrayList<>();
    private VideoGridAdapter adapter;
    private LoadErrorLayout loadErrorLayout;
    private View emptyView;
    private int categoryId;
    /**
     * The last page that returned data; it stays 0 until the first page succeeds.
     */
    private int page;
    private boolean loading;
    private boolean lastPage;

    public static VideoListFragment newInstance(int categoryId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to category 0.
        int id = getArguments() == null ? 0 : getArguments().getInt("category_id");
        boolean lock = id == LOCK_CATEGORY_ID;
        categoryId = lock ? 0 : id;
        presenter = new VideoListPresenter(this, lock);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        GridView grid = (GridView) view.findViewById(R.id.video_grid);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.video_loading);
        loadErrorLayout = (LoadErrorLayout) view.findViewById(R.id.video_load_error);
        emptyView = view.findViewById(R.id.video_empty);
        adapter = new VideoGridAdapter(getContext(), videos);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(adapter);
        grid.setOnScrollListener(this);
        loadErrorLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadErrorLayout.setVisibility(View.GONE);
                // Retry asks for page 1 if nothing has loaded yet, and otherwise for the page
                // after the last loaded one; e.g. page 3 loaded and page 4 failed, so retry asks
                // for 4.
                loadPage(page == 0 ? 1 : page + 1);
            }
        });
        // The view can be recreated for the same fragment, so the list and the paging state start
        // over each time.
        videos.clear();
        page = 0;
        lastPage = false;
        loadPage(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Replies meant for the old view are cancelled, and loading is cleared so the new view can
        // start paging.
        presenter.cancelRequests();
        loading = false;
    }

    private void loadPage(int next) {
        loading = true;
        if (next == 1) {
            presenter.loadVideosFirstPage(next, categoryId);
        } else {
            presenter.loadVideos(next, categoryId, 1);
        }
    }

    @Override
    public void showLoading() {
        showLoadingView();
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showVideos(VodVideoResponse response, int page) {
        loading = false;
        // adapter is null only before the first onViewCreated.
        if (adapter == null) return;
        List<VideoSourceBean> data = response.getVideoData();
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) videos.clear();
        if (data == null || data.isEmpty()) {
            // A null or empty page ends paging, and page stays at the last page that had data.
            lastPage = true;
        } else {
            videos.addAll(data);
            this.page = page;
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        loading = false;
        if (loadErrorLayout == null) return;
        // When videos are already on screen, a failed page shows nothing, and scrolling can try
        // again because loading is now false.
        if (videos.isEmpty()) {
            loadErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row comes into view.
        if (!loading && !lastPage && page > 0 && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The page > 0 test keeps scrolling from asking for page 2 before page 1 arrives; e.g.
            // page 2 loaded, 40 items, first visible 30, 10 visible: 30 + 10 >= 40, so page 3 is
            // requested.
            loadPage(page + 1);
        }
    }
}
