/*
 * The width and height that the model asks every thumbnail image to be scaled to; the loader swaps
 * the two for a landscape image.
 */
package oracle.imaging.thumbnail;

public class ThumbnailSize {

    private Integer width;
    private Integer height;

    public ThumbnailSize(Integer width, Integer height) {
        this.width = width;
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
