/*
 * Base fragment that shows a list of items inside a swipe-refresh layout and loads them page by
 * page through the subclass's loadData(beforeItem, pageSize). updateData runs that call on a
 * worker thread and merges the result on the UI thread. A null _beforeItem means the page replaces
 * the list, as on the first load or a pull-down refresh; otherwise the page is appended after that
 * item, as on a pull-up load. _dataSource, _beforeItem and _state are shared by the loaders, the
 * adapter and the item edit helpers. onCreateContentView must build the views before
 * onActivityCreated wires the listeners and starts the first load.
 */
package com.elvezo.foundation.base.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvezo.dailystyle.buyer.R;
import com.elvezo.foundation.util.ThreadUtils;
import com.elvezo.foundation.widget.NewDataToast;
import com.elvezo.foundation.widget.SwipeRefresh.SwipeRefreshLayout;

import java.util.ArrayList;

public abstract class ListViewFragment<T> extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        SwipeRefreshLayout.OnLoadListener {

    /**
     * Built by createListView and set to null in onDestroyView; the UI-thread callback checks it
     * before showing results.
     */
    protected ListView _listView;
    private RelativeLayout _containerLayout;
    protected SwipeRefreshLayout _refreshLayout;
    private final int kPageSize = 20;
    /**
     * Items on screen, read live by the adapter; reloadData replaces the list, while addItem and
     * removeItem change it in place.
     */
    private ArrayList<T> _dataSource = new ArrayList<>();
    private ListViewAdapter _adapter;
    /**
     * Paging cursor: null asks for the first page, otherwise it holds the last item shown, and the
     * loaded page is added after it.
     */
    private T _beforeItem;

    /**
     * Result of the last load or edit; only LS_Empty lets the adapter show its single empty-view
     * row.
     */
    private ListState _state;

    protected ViewGroup getListLayout(){

        return _refreshLayout;
    }


    @Override
    protected View onCreateContentView() {

        _refreshLayout = new SwipeRefreshLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        _refreshLayout.setLayoutParams(params);
        // The settings below are applied on top of whatever createListView returns, so its divider
        // and selector are replaced; call setDivider or setSelector afterwards to change them.
        _listView = createListView();
        _listView.setDivider(getResources().getDrawable(R.drawable.base_horizontal_line));
        _listView.setCacheColorHint(Color.TRANSPARENT);
        _listView.setBackgroundColor(Color.TRANSPARENT);
        _listView.setSelector(getResources().getDrawable(R.drawable.transparent_bg));
        _listView.setFadingEdgeLength(0);
        _listView.setScrollBarSize(0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        _listView.setLayoutParams(params2);
        _refreshLayout.addView(_listView);

        return _refreshLayout;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView creates the adapter and sets the listeners before loadData, because the load
        // callback uses both.
        initView();
        loadData();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {

        _listView.setOnItemClickListener(this);
        _refreshLayout.setOnRefreshListener(this);
        _refreshLayout.setOnLoadListener(this);
        _refreshLayout.setLoadNoFull(false);
        // Paged lists allow pull-up to load more, while unpaged lists only allow pull-down
        // refresh.
        if (isPaged())
            _refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        else
            _refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);

        _refreshLayout.setColor(R.color.swiperefresh_color1,
                R.color.swiperefresh_color2, R.color.swiperefresh_color3,
                R.color.swiperefresh_color4);

        // The empty view is measured here from _listView's current height, which can still be zero
        // before layout.
        _adapter = new ListViewAdapter();

        _listView.setAdapter(_adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Results that arrive after this point are dropped, because updateData checks _listView
        // before calling reloadData.
        _adapter = null;
        _listView = null;
    }

    protected ListView createListView() {

        return new ListView(getActivity());
    }

    protected void setDivider(int divider) {
        _listView.setDivider(getResources().getDrawable(divider));
    }

    protected void setSelector(int color) {
        _listView.setSelector(getResources().getDrawable(color));
    }

    /**
     * A loaded page shorter than this is taken to mean no further pages, which ends pull-up
     * loading.
     */
    protected int pageSize() {
        return kPageSize;
    }

    protected boolean isPaged() {
        return true;
    }

    private void updateData( final boolean showLoading ) {

        if ( showLoading ) this.showLoading();
        // The page asked for is fixed here; a refresh started meanwhile does not turn it into one.
        final T beforeItem = _beforeItem;

        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                int pageSize = pageSize();
                // Unpaged lists pass 0 as the page size, and the subclass decides what that means.
                if ( !isPaged() ) pageSize = 0;
                // Runs on the worker thread; a null return counts as a failed load, and an empty
                // list counts as a successful load with no data.
                final ArrayList<T> page = loadData(beforeItem, pageSize);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<T> result = null;

                        if ( page != null ) {

                            result = new ArrayList<T>();
                            // Example: 20 items shown and load-more returns 5, giving 25; a
                            // refresh with no cursor returning 5 gives just those 5.
                            if ( beforeItem != null ) {

                                result.addAll(_dataSource);
                            }
                            result.addAll(page);
                            _state = result.size() > 0 ? ListState.LS_OK : ListState.LS_Empty;
                        }
                        else {

                            // result stays null, so reloadData keeps the current _dataSource and
                            // only resets the swipe state.
                            _state = ListState.LS_Error;
                        }

                        // -1 marks a failed load, so showLoadMoreResult and the loaded-more state
                        // treat it as smaller than any page.
                        // After onDestroyView there is no list left to show the page in.
                        if ( _listView != null )
                            reloadData( result,  page != null ? page.size() : -1, false );
                        hideLoading();
                    }
                });
            }
        });

    }

    /**
     * Optionally shows a toast, installs the new data, then ends the refresh or load spinner and
     * chooses the swipe mode.
     */
    private void reloadData( ArrayList<T> dataSource, int moreDataSize ,boolean showToast ) {

        if ( showToast) {

            if ( _beforeItem == null )
                showRefreshResult();
            else
                showLoadMoreResult(moreDataSize);
        }

        if ( dataSource != null ) {

            _dataSource = dataSource;
            if ( _beforeItem == null ) {

                // A fresh adapter recomputes the empty view for the replaced list, while an
                // appended page only needs a notify.
                _adapter = new ListViewAdapter();
                _listView.setAdapter(_adapter);
            }
            else {

                _adapter.notifyDataSetChanged();
            }

        }




        if ( _beforeItem == null )
            setSwipeRefreshLoadedState();
        else
            setSwipeRefreshLoadedMoreState(moreDataSize);

    }

    /**
     * Only a failed refresh shows a toast; a successful one shows nothing.
     */
    private void showRefreshResult() {

        if ( _state == ListState.LS_Error ) {

            NewDataToast.makeText(getActivity(), getString(R.string.refresh_fail)).show();
            _refreshLayout.setRefreshing(false);
        }
    }

    private void showLoadMoreResult( int size ) {

        if ( _state != ListState.LS_Error ) {

            // Example: a page of 5 is below 20, so loading stops after the "all loaded" toast; a
            // full page of 20 keeps it on.
            if ( size < pageSize() ) {

                NewDataToast.makeBottomText(getActivity(), getString(R.string.load_all_susses)).show();
                _refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
            }
        }
        else {

            NewDataToast.makeBottomText(getActivity(), getString(R.string.load_fail)).show();
            _refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The second check wins: 30 items gives BOTH, 7 items gives PULL_FROM_START, and 0 items stays
     * PULL_FROM_START.
     */
    private void setSwipeRefreshLoadedState() {

        if (_refreshLayout != null) {
            _refreshLayout.setRefreshing(false);
            _refreshLayout.setEnabled(true);
        }

        if ( _dataSource != null && _dataSource.size() > 0 ) {

            _refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        }

        if ( _dataSource != null && _dataSource.size() < pageSize() ) {

            _refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }

    }

    private void setSwipeRefreshLoadedMoreState( int size ) {

        if (_refreshLayout != null) {
            _refreshLayout.setLoading(false);
            _refreshLayout.setEnabled(true);
        }

        // A failed load (size -1 with LS_Error) leaves the mode alone so the user can retry, while
        // a short page such as 5 turns pull-up off.
        if ( _state != ListState.LS_Error && size < pageSize() ) {

            _refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // With no data, position 0 can only be the empty-view row, so clicks on it are ignored.
        if ( _dataSource.size() > 0 ) {

            T item =  _dataSource.get(position);

            onClickItem(item, view, position);
        }

    }

    @Override
    public void onLoad() {

        // Needs at least one item, because get(size - 1) throws on an empty list.
        _beforeItem = _dataSource.get(_dataSource.size()-1);

        updateData(false);
    }

    @Override
    public void onRefresh() {

        _beforeItem = null;
        updateData(false);
    }

    /**
     * Initial load with the loading indicator; subclasses can call it again to reload from the
     * first page.
     */
    protected void loadData() {

        _beforeItem = null;
        updateData(true);
    }


    protected abstract View getItemView(T t, View convertView, ViewGroup parent);
    /**
     * Called on a worker thread; return null to report failure, and beforItem is null for the
     * first page.
     */
    protected abstract ArrayList<T> loadData( T beforItem, int pageSize );

    /**
     * Return null to show no row at all when the list is empty.
     */
    protected View emptyView() {

        return null;
    }

    protected void onClickItem( T item, View v, int position ) {


    }


    private View getEmptyView() {

        View v = emptyView();
        if ( v != null ) {

            // Giving the empty view the list's height makes it fill the visible list area.
            v.setMinimumHeight(_listView.getHeight());
        }else {

            v=null;
        }

        return v;
    }

    /**
     * Passed through by the adapter so that subclasses can use several row layouts.
     */
    protected int getViewTypeCount() {

        return 1;
    }

    protected int getItemViewType( int position ) {

        return 1;
    }

    /**
     * Counts only data items, unlike the adapter's count, which returns 1 for the empty-view row.
     */
    protected int getCount() {

        return _dataSource.size();

    }

    protected T getItem(int position) {

        return _dataSource.get(position);
    }

    protected void setRefreshEnabeld( boolean enabled ) {

        _refreshLayout.setEnabled(enabled);
    }

    protected  void addItem( T t, int index ) {

        _dataSource.add(index, t);
        // Going from empty to one item needs a new adapter so that the empty-view row is dropped,
        // and the state becomes LS_OK.
        if ( _dataSource.size() == 1 ) {

            _adapter = new ListViewAdapter();
            _listView.setAdapter(_adapter);
            _state = ListState.LS_OK;
        }else {

            _adapter.notifyDataSetChanged();
        }
    }


    protected void removeItem( int index ) {

        // An index at or past the end is ignored.
        if ( _dataSource.size() > index ) {

            _dataSource.remove(index);
            // Removing the last item sets LS_Empty and installs a new adapter so that the empty
            // view can appear.
            if ( _dataSource.size() == 0 ) {

                _state = ListState.LS_Empty;
                _adapter = new ListViewAdapter();
                _listView.setAdapter(_adapter);
            }else {

                _adapter.notifyDataSetChanged();
            }
        }
    }



    // Shows a single empty view row when the list is known to be empty.
    protected class ListViewAdapter extends BaseAdapter {

        /**
         * Recomputed on construction and on every notifyDataSetChanged, so it follows the list's
         * current height.
         */
        private View _emptyView;

        public ListViewAdapter() {

            _emptyView = getEmptyView();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            _emptyView = getEmptyView();
        }

        public int getCount() {
            // One row is shown only when all three conditions hold; for example, no data after a
            // failed load (LS_Error) shows no rows.
            return (_dataSource.size() == 0  && _emptyView != null  &&  _state == ListState.LS_Empty ) ? 1 : _dataSource.size();
        }

        public Object getItem(int position) {
            return (_dataSource.size() == 0  && _emptyView != null  &&  _state == ListState.LS_Empty )  ? null : _dataSource.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return ListViewFragment.this.getViewTypeCount();
        }

        public int getItemViewType( int position ) {

            return ListViewFragment.this.getItemViewType(position);
        }


        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView;
            if ( (_dataSource.size() == 0  && _emptyView != null  &&  _state == ListState.LS_Empty )  ) {

                itemView = _emptyView;
            }else {

                // This calls the adapter's own getItem, which shadows the fragment's getItem.
                T t = (T) getItem(position);
                itemView = getItemView(t, convertView, parent);
            }

            return itemView;
        }
    }

    /**
     * LS_OK means data is present, LS_Empty means a load or removal left no items, and LS_Error
     * means the last load returned null.
     */
    public enum ListState {

        LS_OK,
        LS_Empty,
        LS_Error


    }

    protected View inflateItemView( int resource) {

        // Passing the list as parent without attaching gives the row list-appropriate layout
        // params.
        return getLayoutInflater().inflate(resource, _listView, false);
    }
}
