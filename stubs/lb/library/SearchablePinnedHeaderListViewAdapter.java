/*
 * Stand-in for lb.library.SearchablePinnedHeaderListViewAdapter of the ListViewVariants library
 * (AndroidDeveloperLB), which no registry serves, folded together with its bases
 * (IndexedPinnedHeaderListViewAdapter, BasePinnedHeaderListViewAdapter): an adapter over
 * getOriginalList() whose rows are grouped into sections by a SectionIndexer, which binds each
 * section's header, drives the PinnedHeaderListView's pinned header, and filters by doFilter.
 */
package lb.library;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements SectionIndexer, AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter, Filterable {

    private SectionIndexer sectionIndexer;
    private boolean headerViewVisible = true;
    private int pinnedHeaderBackgroundColor;
    /**
     * The rows that passed the last non-empty filter; null shows the whole original list.
     */
    private ArrayList<T> filterList;

    public abstract ArrayList<T> getOriginalList();

    public abstract boolean doFilter(T item, CharSequence constraint);

    private ArrayList<T> getList() {
        return filterList != null ? filterList : getOriginalList();
    }

    @Override
    public int getCount() {
        ArrayList<T> list = getList();
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    public void setHeaderViewVisible(boolean headerViewVisible) {
        this.headerViewVisible = headerViewVisible;
    }

    public void setPinnedHeaderBackgroundColor(int color) {
        this.pinnedHeaderBackgroundColor = color;
    }

    public CharSequence getSectionTitle(int sectionIndex) {
        return getSections()[sectionIndex].toString();
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new Object[0] : sectionIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    /**
     * Shows the section title in headerView on the first row of each section and hides it on
     * the others (and while filtered); the divider, when given, shows where the header does not.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        int sectionIndex = getSectionForPosition(position);
        if (headerViewVisible && filterList == null && sectionIndex >= 0
                && getPositionForSection(sectionIndex) == position) {
            headerView.setText(getSectionTitle(sectionIndex));
            headerView.setVisibility(View.VISIBLE);
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        } else {
            headerView.setVisibility(View.GONE);
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (!headerViewVisible || filterList != null || position < 0 || position >= getCount()
                || getSectionForPosition(position) < 0) {
            return PINNED_HEADER_GONE;
        }
        int nextSectionPosition = getPositionForSection(getSectionForPosition(position) + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        TextView textView = (TextView) header;
        textView.setText(getSectionTitle(getSectionForPosition(position)));
        if (pinnedHeaderBackgroundColor != 0) {
            textView.setBackgroundColor(pinnedHeaderBackgroundColor);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> result = new ArrayList<>();
                for (T item : getOriginalList()) {
                    if (doFilter(item, constraint)) {
                        result.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filterList = TextUtils.isEmpty(constraint) ? null : (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
