/*
 * Base for the favourites and history screens. Subclasses supply the title, the page request and
 * the delete request, and report back through showPage, showLoadFailure, onDeleteSuccess or
 * onDeleteFailure. Pages after the first start at the adapter's count, for as long as the server's
 * total says more exist. The loading flag keeps at most one page request in flight, and it is
 * cleared by a page or by a failure.
 */
package com.gartera.sdk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.mould.phone.widget.LoadErrorLayout;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.util.intent.IntentUtil;

import java.util.List;

/**
 * A paged grid of the user's videos (favourites or history): tap plays a video; in edit mode several
 * are selected and deleted at once. The list reloads on each return to the screen.
 */
public abstract class VideoRecordActivity extends BaseSdkPhoneActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * Shared with subclasses, which remove single items and read videos by position.
     */
    protected VideoRecordAdapter adapter;
    protected GridView gridView;
    private TextView editButton;
    private View deleteButton;
    private View emptyView;
    private View loadingView;
    private LoadErrorLayout errorView;

    /**
     * The server's count of all videos. Subclasses lower it when they remove items so that the
     * next-page check stays right.
     */
    protected int total;
    /**
     * The offset of the request in flight; showPage reads it to choose between replacing and
     * appending.
     */
    private int loadStart;
    private boolean loading;
    /**
     * The ids of the last bulk delete, kept for onDeleteSuccess to remove from the list and
     * subtract from the total.
     */
    private int[] deletingIds;

    protected abstract int getTitleId();

    protected abstract void requestPage(int start);

    protected abstract void requestDelete(int[] ids);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_list);
        TitleView titleView = (TitleView) findViewById(R.id.video_record_title);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(getTitleId()));
        editButton = (TextView) findViewById(R.id.video_record_edit);
        deleteButton = findViewById(R.id.video_record_delete);
        emptyView = findViewById(R.id.video_record_empty);
        loadingView = findViewById(R.id.video_record_loading);
        errorView = (LoadErrorLayout) findViewById(R.id.video_record_error);
        gridView = (GridView) findViewById(R.id.video_record_grid);

        adapter = new VideoRecordAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        errorView.setRetryClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from offset 0, replacing whatever list was shown before.
        load(0);
    }

    private void load(int start) {
        loading = true;
        loadStart = start;
        errorView.setVisibility(View.GONE);
        setLoading(true);
        requestPage(start);
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            // Toggling edit mode also switches the button label, and shows the delete button only
            // while editing.
            adapter.setEditing(!adapter.isEditing());
            editButton.setText(adapter.isEditing() ? R.string.video_record_done : R.string.video_record_edit);
            deleteButton.setVisibility(adapter.isEditing() ? View.VISIBLE : View.GONE);
        } else if (v == deleteButton) {
            deletingIds = adapter.getSelectedIds();
            requestDelete(deletingIds);
        } else {
            // Any other click is the error layout's retry, which reloads from offset 0.
            load(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditing()) {
            // In edit mode a tap selects or deselects the item instead of playing it.
            adapter.toggle(position);
        } else {
            IntentUtil.startPhoneVideo(this, adapter.getItem(position).getVideoId());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for when the last video comes into view and the server has more.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && adapter.getCount() < total) {
            // Example: 20 videos shown out of a total of 45 asks for offset 20.
            load(adapter.getCount());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A page of videos arrived; the first page replaces the list. */
    protected void showPage(CollectionHistoryResponse response) {
        loading = false;
        // A null reply counts as a total of 0 and passes null videos to the adapter.
        total = response == null ? 0 : response.getTotal();
        // Whether to append is judged by the offset that was requested, not by anything in the
        // reply.
        adapter.setVideos(response == null ? null : response.getVideoData(), loadStart > 0);
        updateEmpty();
    }

    protected void updateEmpty() {
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public void showLoadFailure() {
        loading = false;
        errorView.setVisibility(View.VISIBLE);
    }

    public void onDeleteSuccess() {
        adapter.remove(deletingIds);
        // Example: a total of 45 with three deleted gives 42.
        total -= deletingIds.length;
        updateEmpty();
    }

    public void onDeleteFailure() {
        Toast.makeText(this, R.string.video_record_delete_fail, Toast.LENGTH_SHORT).show();
    }

    public void showErrors(List<Integer> messageIds) {
        // Only the first message id is shown, so the list needs at least one entry.
        Toast.makeText(this, messageIds.get(0), Toast.LENGTH_SHORT).show();
    }
}
