/*
 * Callbacks for a search: loading, the result response, or an error code.
 */
package com.gartera.contract;

import com.gartera.bean.response.SearchResultResponse;

public interface SearchView {
    void showLoading();

    void showResults(SearchResultResponse response);

    void showError(int code);
}
