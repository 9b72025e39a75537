/*
 * The transfer handler that the view installs on itself and hands to every thumbnail; dragging
 * between thumbnails is done by the view's own mouse handling, so it adds nothing to
 * TransferHandler.
 */
package oracle.imaging.thumbnail;

import javax.swing.TransferHandler;

public class ThumbnailTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;
}
