package com.gartera.sdk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.HistoryContract;
import com.gartera.i.presenter.HistoryPresenter;
import com.gartera.mould.phone.widget.LoadErrorLayout;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.util.intent.IntentUtil;

import java.util.List;

/**
 * The videos watched, newest first: tap plays one again; in edit mode several are selected and
 * deleted at once. The play screen adds to the history.
 */
public class HistoryActivity extends BaseSdkPhoneActivity implements HistoryContract.View,
        View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private HistoryPresenter presenter;
    private VideoRecordAdapter adapter;
    private TextView editButton;
    private View deleteButton;
    private View emptyView;
    private View loadingView;
    private LoadErrorLayout errorView;

    private int total;
    private int loadStart;
    private boolean loading;
    private int[] deletingIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_record_list);
        TitleView titleView = (TitleView) findViewById(R.id.video_record_title);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.vod_history));
        editButton = (TextView) findViewById(R.id.video_record_edit);
        deleteButton = findViewById(R.id.video_record_delete);
        emptyView = findViewById(R.id.video_record_empty);
        loadingView = findViewById(R.id.video_record_loading);
        errorView = (LoadErrorLayout) findViewById(R.id.video_record_error);
        GridView gridView = (GridView) findViewById(R.id.video_record_grid);

        adapter = new VideoRecordAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        errorView.setRetryClickListener(this);

        presenter = new HistoryPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each return, so a video just watched comes first.
        load(0);
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    private void load(int start) {
        loading = true;
        loadStart = start;
        errorView.setVisibility(View.GONE);
        setLoading(true);
        presenter.requestDetail(start);
    }

    @Override
    public void onClick(View v) {
        if (v == editButton) {
            adapter.setEditing(!adapter.isEditing());
            editButton.setText(adapter.isEditing() ? R.string.video_record_done : R.string.video_record_edit);
            deleteButton.setVisibility(adapter.isEditing() ? View.VISIBLE : View.GONE);
        } else if (v == deleteButton) {
            deletingIds = adapter.getSelectedIds();
            presenter.deleteItems(deletingIds);
        } else {
            load(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.isEditing()) {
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
            load(adapter.getCount());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showHistory(CollectionHistoryResponse response) {
        loading = false;
        List<VideoSourceBean> list = response == null ? null : response.getVideoData();
        total = response == null ? 0 : response.getTotal();
        adapter.setVideos(list, loadStart > 0);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadFailure() {
        loading = false;
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteSuccess() {
        adapter.remove(deletingIds);
        total -= deletingIds.length;
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeleteFailure() {
        Toast.makeText(this, R.string.video_record_delete_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
        Toast.makeText(this, messageIds.get(0), Toast.LENGTH_SHORT).show();
    }
}
