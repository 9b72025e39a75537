/*
 * Carries the thumbnail a drag started from and the thumbnail it was dropped on, along with the
 * event source.
 */
package oracle.imaging.thumbnail;

import java.util.EventObject;

/**
 * Event to be fired when a drag is performed on a thumbnail.
 */
public class SimpleDNDEvent extends EventObject {

    /**
     * Package-private, so classes in this package can read them directly as well as through the
     * getters.
     */
    Thumbnail dragOrigin;
    Thumbnail dropLocation;


    /**
     * Creates a Simple drag and drop event.
     * @param source The object that the event occured on.
     * @param dragOrigin the Thumbnail that was the original source of the drag.
     * @param dropLocation The Thumbnail that was dropped on.
     */
    public SimpleDNDEvent(Object source, Thumbnail dragOrigin, Thumbnail dropLocation) {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);

        this.dragOrigin = dragOrigin;
        this.dropLocation = dropLocation;
    }


    /**
     * Gets the Thumbnail that was the source of the drag.
     * @return The Thumbnail that was the original drag source
     */
    public Thumbnail getDragOrigin() {
        return this.dragOrigin;
    }


    /**
     * Gets the Thumbnail that was the drop location.
     * @return The Thumbnail that was dropped on.
     */
    public Thumbnail getDropLocation() {
        return this.dropLocation;
    }
}
