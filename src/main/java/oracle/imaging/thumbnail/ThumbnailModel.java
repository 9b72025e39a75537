/*
 * Supplies the thumbnail view with the document count, the item count per document, titles, an ID
 * for each item and an image for each ID, plus one thumbnail size shared by all items.
 * BackgroundImageLoader calls getItemImage and getThumbnailSize from a worker thread, not the
 * event dispatch thread.
 */
package oracle.imaging.thumbnail;

import java.awt.image.BufferedImage;

/**
 * Interface for the Thumbnail Model.  Contains the information in the Thumbnail
 * View.
 */
public interface ThumbnailModel {


    /**
     * Registered listeners receive the ThumbnailModelListener notifications for inserted and
     * removed documents and items.
     */
    public void addThumbnailModelListener(ThumbnailModelListener listener);
    public void removeThumbnailModelListener(ThumbnailModelListener listener);


    /**
     * Allows the setting of the ThumbnailSize.
     * @param size the ThumbnailSize to set.
     */
    public void setThumbnailSize(ThumbnailSize size);


    /**
     * Allows the retrieval of the ThumbnailSize in the model.
     * @return The ThumbnailSize in the model.
     */
    public ThumbnailSize getThumbnailSize();


    /**
     * Returns the number of Documents in the model.
     * @return Number of Documents.
     */
    public int getNumDocuments();


    /**
     * Returns the number of  Items for the give Document index.
     *
     * @param doc The index of the document to return the number of items for
     * @return The number of items for the given document index
     */
    public int getNumItems(Integer doc);

    /**
     * Returns the title for the given Document index.
     * @param doc The index of the document to retrieve the title for.
     * @return The title of the given document index
     */
    public String getDocTitle(Integer doc);

    /**
     * Returns the BufferedImage for the item with the given id.
     *
     * @param id The id to retrieve data from.
     * @return The BufferedImage of the item with the given id.
     */
    public BufferedImage getItemImage(Object id);

    /**
     * The returned ID is the key that getItemImage accepts; TestThumbnailModel returns a file path
     * string.
     */
    public Object getItemID(Integer doc, Integer item);




}
