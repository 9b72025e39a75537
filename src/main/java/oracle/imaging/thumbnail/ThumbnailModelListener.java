package oracle.imaging.thumbnail;

import java.util.EventListener;

/**
 * Listener for firing ThumbnailModel events.  Note the inserts will be for groups
 * and the removes will be for individual documents.
 */
public interface ThumbnailModelListener extends EventListener {


    /**
     * This event is fired when a Document is inserted.  Notifies the listeners
     * that a single document was added at the end of the list of all documents.
     *
     * @param docIndex The Document index that was added.
     */
    public void documentInserted(int docIndex);


    /**
     * This event is fired when an item in all or an item in a document has had
     * its icon changed.  This event is fired usually when an Item's image is
     * changed or the ThumbnailSize is changed.
     *
     * @param id The id of the item that has changed
     */
    public void iconUpdated(Object id);


    /**
     * This event is fired when all or a document has an item or consecutive group
     * of items inserted into it.  The docIndex refers to the
     * document to add the items to.  The firstItem refers to the Item index in
     * the given document index.  The numInserted refers to the number of
     * thumbnails to add to the group.  When the removal takes place, the
     * Document index is more obvious.
     *
     * @param docIndex The document index to add the items too
     * @param firstItem The offset within that document index to add them
     * @param numInserted The number of items to add into the model
     */
    public void thumbnailsInserted(int docIndex, int firstItem, int numInserted);


    /**
     * This event is fired when all or an item in a document is removed.
     * The getDocumentIndex()
     * refers to the document to remove the items from.  The itemIndex refers
     * to the offset within that document to start the removal.  The numRemoved
     * refers to the number of items to remove.
     *
     * @param docIndex The index of the documents to remove items from.
     * @param itemIndex The index into this document for the removal.
     * @param numRemoved The number of items to removed.
     */
    public void thumbnailsRemoved(int docIndex, int itemIndex, int numRemoved);


    /**
     * This event is fired when a Document(s) is removed.  This event will
     * contain a sorted array that contains the list of sorted indicies.  Thes
     * values refer to the order that the Document was added to the Document
     * Index.
     *
     * @param docIndicies The sorted indices of the documents to remove.
     */
    public void documentsRemoved(int[] docIndicies);
}
