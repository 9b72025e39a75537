/*
 * Callback that is handed the mouse event meant to open a popup menu.
 */
package oracle.imaging.thumbnail;

import java.awt.event.MouseEvent;

public interface PopupTriggerListener {
    void triggerPopup(MouseEvent e);
}
