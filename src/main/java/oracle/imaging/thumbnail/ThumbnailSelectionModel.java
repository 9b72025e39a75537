/*
 * Keeps each Thumbnail's own selected flag in step with the index-based selection that a Swing
 * list selection model stores. Indices refer to positions in the viewer's getItems() list. Every
 * change that adds, removes or sets an interval first updates the flags on the matching Thumbnail
 * objects, then lets the superclass update its index state and notify listeners.
 */
package oracle.imaging.thumbnail;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListSelectionModel;

public class ThumbnailSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1l;

    /**
     * Being transient, this is null after deserialization, and validIndex then rejects every
     * index.
     */
    private transient JThumbnailView viewer;

    public ThumbnailSelectionModel(JThumbnailView viewer) {

        this.viewer = viewer;
    }

    public List<Thumbnail> getSelection() {

        List<Thumbnail> selection = new ArrayList<Thumbnail>();
        int iMin = getMinSelectionIndex();
        int iMax = getMaxSelectionIndex();

        // if at least one index is selected
        if ((iMin > -1) && (iMax > -1)) {
            // Only the span from the lowest to the highest selected index is scanned, since
            // nothing outside it can be selected.
            for (int i = iMin; i <= iMax; i++) {
                if (isSelectedIndex(i)) {
                    selection.add(viewer.getItems().get(i));
                }
            }
        }

        return selection;
    }

    protected void clearThumbnailsSelectionState() {

        final List<Thumbnail> selection = getSelection();
        for (Thumbnail item: selection) {
            item.setSelected(false);
        }
    }

    protected void setThumbnailsState(int index0, int index1, boolean b) {

        int startIndex = Math.min(index0, index1);
        int endIndex = Math.max(index0, index1);
        for (int i = startIndex; i <= endIndex; i++) {
            final Thumbnail thumbnail = viewer.getItems().get(i);
            thumbnail.setSelected(b);
        }
    }

    @Override
    public void clearSelection() {

        // This must run before the superclass clears, because getSelection reads the indices still
        // selected.
        clearThumbnailsSelectionState();
        super.clearSelection();
    }

    /**
     * Inserted thumbnails take the selection state of the one at startIndex.
     */
    public void insertInterval(int startIndex, int endIndex) {

        // Read before the insert shifts indices. For startIndex 2 and endIndex 4, the length
        // passed below is 4 - 2 + 1 = 3.
        boolean select = isSelectedIndex(startIndex);
        setThumbnailsState(startIndex, endIndex, select);
        insertIndexInterval(startIndex, endIndex - startIndex + 1, true);
    }

    public void removeInterval(final int startIndex, final int endIndex) {

        // Only indices shift down here; no Thumbnail flag is changed.
        removeIndexInterval(startIndex, endIndex);
    }

    public boolean validIndex(int index) {

        if (viewer == null) {
            return false;
        }
        int maxItems = viewer.getItems().size();
        // With 5 items, only 0 through 4 pass.
        return ((index > -1) && (index < maxItems));
    }

    protected void updateSelectionInterval(int anchor, int lead, boolean b) {

        // Out-of-range requests are ignored, with no flag change and no listener event.
        if (!validIndex(anchor) || !validIndex(lead)) {
            return;
        }

        int startIndex = Math.min(anchor, lead);
        int endIndex = Math.max(anchor, lead);
        for (int i = startIndex; i <= endIndex; i++) {
            final Thumbnail thumbnail = viewer.getItems().get(i);
            thumbnail.setSelected(b);
        }

        // Anchor and lead are passed unsorted so the superclass keeps their order.
        if (b) {
            super.addSelectionInterval(anchor, lead);
        } else {
            super.removeSelectionInterval(anchor, lead);
        }
    }

    @Override
    public void addSelectionInterval(int anchor, int lead) {

        updateSelectionInterval(anchor, lead, true);
    }

    @Override
    public void removeSelectionInterval(int anchor, int lead) {

        updateSelectionInterval(anchor, lead, false);
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {

        if (!validIndex(index0) || !validIndex(index1)) {
            return;
        }

        // Old flags are cleared while the old indices are still selected, before the new range is
        // marked.
        clearThumbnailsSelectionState();
        setThumbnailsState(index0, index1, true);
        super.setSelectionInterval(index0, index1);
    }

}
