/*
 * Stand-in for lb.library.SearchablePinnedHeaderListViewAdapter of the ListViewVariants library
 * (AndroidDeveloperLB), which no registry serves, folded together with its bases
 * (IndexedPinnedHeaderListViewAdapter, BasePinnedHeaderListViewAdapter): an adapter over
 * getOriginalList() whose rows are grouped into sections by a SectionIndexer, which binds each
 * section's header and drives the PinnedHeaderListView's pinned header. Subclasses also give
 * doFilter, the library's row test for filtering.
 */
package lb.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class SearchablePinnedHeaderListViewAdapter<T> extends BaseAdapter
        implements SectionIndexer, AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private SectionIndexer sectionIndexer;
    private boolean headerViewVisible = true;
    private int pinnedHeaderBackgroundColor;

    public abstract ArrayList<T> getOriginalList();

    /**
     * In this stub nothing calls doFilter, because the adapter has no Filter (it does not
     * implement Filterable, unlike the library's searchable adapter). The count and rows therefore
     * always come from the whole of getOriginalList(), whatever search text the app sets.
     */
    public abstract boolean doFilter(T item, CharSequence constraint);

    @Override
    public int getCount() {
        ArrayList<T> list = getOriginalList();
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return getOriginalList().get(position);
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
     * the others; the divider, when given, shows where the header does not.
     */
    public void bindSectionHeader(TextView headerView, View dividerView, int position) {
        int sectionIndex = getSectionForPosition(position);
        if (headerViewVisible && sectionIndex >= 0 && getPositionForSection(sectionIndex) == position) {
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
        if (!headerViewVisible || position < 0 || position >= getCount()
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
}
