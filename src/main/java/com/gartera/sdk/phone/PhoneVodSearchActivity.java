/*
 * A search starts from the trimmed keyword, with page 1 and an empty list. SearchPresenter replies
 * to the inner Results view, which appends each non-empty page and records the page number the
 * reply gives. Scrolling to the end asks for page + 1, but only while no search is in flight and
 * no empty page has come back. The searching flag is the only guard against overlapping requests,
 * and only a result or an error clears it.
 */
package com.gartera.sdk.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.SearchResultResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.SearchView;
import com.gartera.mould.phone.adapter.VideoGridAdapter;
import com.gartera.presenter.SearchPresenter;
import com.gartera.util.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * VOD search: a keyword, then its results page by page (the next page as the grid reaches its
 * end), with the ads the presenter puts in.
 */
public class PhoneVodSearchActivity extends BaseSdkPhoneActivity implements AbsListView.OnScrollListener {
    private EditText keywordView;
    private TextView noResultView;
    private View loadingView;
    private final List<VideoSourceBean> results = new ArrayList<>();
    private VideoGridAdapter adapter;
    private SearchPresenter presenter;
    private String keyword;
    /**
     * The last page number taken from a reply, or 1 right after a new search starts; 0 before any
     * search.
     */
    private int page;
    /**
     * True from a request until its result or error, and it keeps the scroll handler from sending
     * another page.
     */
    private boolean searching;
    /**
     * Set when a reply has no videos. It stops further page requests until the next search resets
     * it.
     */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_vod_search);
        keywordView = (EditText) findViewById(R.id.search_keyword);
        noResultView = (TextView) findViewById(R.id.search_no_result);
        loadingView = findViewById(R.id.search_loading);
        GridView grid = (GridView) findViewById(R.id.search_grid);
        adapter = new VideoGridAdapter(this, results);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(adapter);
        grid.setOnScrollListener(this);
        // The view is a separate object: SdkActivity has a showLoading() of its own (no network).
        presenter = new SearchPresenter(new Results());

        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        presenter.cancelRequests();
        super.onDestroy();
    }

    private void startSearch() {
        String text = keywordView.getText().toString().trim();
        // Whitespace-only input counts as empty and only shows a toast.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.search_keyword_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        keyword = text;
        page = 1;
        lastPage = false;
        // The old results are cleared before the request, so a new keyword never mixes with the
        // previous list.
        results.clear();
        adapter.notifyDataSetChanged();
        noResultView.setVisibility(View.GONE);
        searching = true;
        // The last argument is false for a new search and true for a next page from scrolling.
        presenter.search(keyword, page, false);
    }

    private class Results implements SearchView {
        @Override
        public void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void showResults(SearchResultResponse response) {
            searching = false;
            loadingView.setVisibility(View.GONE);
            List<VideoSourceBean> list = response == null ? null : response.getVideoList();
            if (list == null || list.isEmpty()) {
                lastPage = true;
            } else {
                // When the reply gives no positive page number, page keeps its old value, and the
                // next scroll asks for page + 1 from that value.
                if (response.getCurrentPage() > 0) page = response.getCurrentPage();
                results.addAll(list);
                adapter.notifyDataSetChanged();
            }
            // The no-result text shows only when nothing at all has been gathered; an empty later
            // page keeps the earlier results visible.
            noResultView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void showError(int code) {
            // An error leaves page and lastPage unchanged, so the next scroll to the end asks for
            // the same page again.
            searching = false;
            loadingView.setVisibility(View.GONE);
            Toast.makeText(PhoneVodSearchActivity.this, ErrorCodes.getErrorMessage(PhoneVodSearchActivity.this, code), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: items 12 to 19 visible out of 20 gives 12 + 8 = 20, the end, so page + 1 is
        // asked for. A null keyword means no search has run yet.
        if (!searching && !lastPage && keyword != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            searching = true;
            presenter.search(keyword, page + 1, true);
        }
    }
}
