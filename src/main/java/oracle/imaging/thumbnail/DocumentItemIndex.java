/*
 * Holds a document index and an item index as a plain mutable pair, with no link to any model.
 */
package oracle.imaging.thumbnail;

/**
 * Contains the indices for an item.  The reason for this class is that in
 * this DocumentList design, a single index is not obvious.  There are
 * multiple ways to make one.  One involves counting each item sequentially
 * and another involves having a document index and an item index.
 *
 * For example, lets say for document 0 (the 1st document) there are 5 items.
 * The first 5 indices of a sequential index would correspond to these items.
 * So the first 5 objects in the list will have the same document index.
 * Each of these will have 0, 1, 2, 3, 4 as an item index.
 */
public class DocumentItemIndex {


    /**
     * Both default to 0, so the no-argument constructor refers to item 0 of document 0. The
     * non-negative rule in the setter docs is not checked here; callers must keep it.
     */
    private int documentIndex;
    private int itemIndex;

    /**
     * Creates an empty DocumentItemIndex.
     */
    public DocumentItemIndex() {}

    /**
     * Creates a DocumentItemIndex with given documentindex and the given
     * itemindex.
     * @param documentIndex The DocumentIndex to set.
     * @param itemIndex The ItemIndex to set.
     */
    public DocumentItemIndex(int documentIndex, int itemIndex) {
        // Values are stored as given, negative ones included.
        this.documentIndex = documentIndex;
        this.itemIndex = itemIndex;
    }

    /**
     * Sets the DocumentIndex to given value.  This index must be a value greater
     * than or equal to zero.
     * @param documentIndex The given documentindex.
     */
    public void setDocumentIndex(int documentIndex) { this.documentIndex = documentIndex; }

    /**
     * Gets the DocumentIndex.
     * @return The documentindex.
     */
    public int getDocumentIndex() { return this.documentIndex; }

    /**
     * Sets the ItemIndex to the given value.  This value must be greater than
     * or equal to zero.
     * @param itemIndex The given itemindex
     */
    public void setItemIndex(int itemIndex) { this.itemIndex = itemIndex; }

    /**
     * Gets the ItemIndex.
     * @return The itemindex.
     */
    public int getItemIndex() { return this.itemIndex; }

}
