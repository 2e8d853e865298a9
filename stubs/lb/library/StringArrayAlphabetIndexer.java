/*
 * Stand-in for lb.library.StringArrayAlphabetIndexer (with its section AlphaBetSection) of the
 * ListViewVariants library (AndroidDeveloperLB), which no registry serves: groups a sorted array
 * of names into sections by first letter.
 */
package lb.library;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Locale;

public class StringArrayAlphabetIndexer implements SectionIndexer {

    /**
     * One section: its header letter and the positions of its first and last item.
     */
    public static class AlphaBetSection {
        private final String name;
        private final int startIndex;
        private int endIndex;

        AlphaBetSection(String name, int startIndex) {
            this.name = name;
            this.startIndex = startIndex;
            this.endIndex = startIndex;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final AlphaBetSection[] sections;

    /**
     * items must already be sorted by first letter; an empty or null item gets the section " ".
     */
    public StringArrayAlphabetIndexer(String[] items, boolean useOnlyUppercaseHeaders) {
        ArrayList<AlphaBetSection> list = new ArrayList<>();
        AlphaBetSection current = null;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            String name = item == null || item.length() == 0 ? " " : item.substring(0, 1);
            if (useOnlyUppercaseHeaders) {
                name = name.toUpperCase(Locale.getDefault());
            }
            if (current == null || !current.name.equals(name)) {
                current = new AlphaBetSection(name, i);
                list.add(current);
            }
            current.endIndex = i;
        }
        sections = list.toArray(new AlphaBetSection[list.size()]);
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * -1 for a section index outside the sections.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }
        return sections[sectionIndex].startIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < sections.length; i++) {
            if (position <= sections[i].endIndex) {
                return i;
            }
        }
        return sections.length - 1;
    }
}
