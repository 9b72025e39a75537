package oracle.imaging.thumbnail;

/**
 * The listener that receives SimpleDNDEvents.
 */
public interface SimpleDNDListener {

    /**
     * Is called when a drop of a thumbnail occurs.
     * @param event The event that was fired.
     */
    public void dropThumbnail(SimpleDNDEvent event);
}
