/*
 * Keeps the registered ThumbnailModelListeners for a model and hands the insert and remove
 * notifications on to each of them; the data methods of ThumbnailModel are left to subclasses.
 */
package oracle.imaging.thumbnail;

import java.util.Vector;

public abstract class AbstractThumbnailModel implements ThumbnailModel {

    private transient Vector<ThumbnailModelListener> listeners = new Vector<>();

    @Override
    public void addThumbnailModelListener(ThumbnailModelListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeThumbnailModelListener(ThumbnailModelListener listener) {
        listeners.remove(listener);
    }

    public void fireThumbnailsInserted(int docIndex, int firstItem, int numInserted) {
        for (ThumbnailModelListener listener : listeners)
            listener.thumbnailsInserted(docIndex, firstItem, numInserted);
    }

    public void fireThumbnailsRemoved(int docIndex, int itemIndex, int numRemoved) {
        for (ThumbnailModelListener listener : listeners)
            listener.thumbnailsRemoved(docIndex, itemIndex, numRemoved);
    }
}
