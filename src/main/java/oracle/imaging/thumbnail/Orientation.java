package oracle.imaging.thumbnail;

/**
 * Defines the orientation of thumbnails.
 *
 */
public enum Orientation {

    /**
     * Lays the thumbnails out horizontally.
     */
    Horizontal,

    /**
     * Lays the thumbnails out vertically.
     */
    Vertical
}
