/*
 * Shows one item image as a label and loads that image only when it is first painted. If a
 * thumbnail has no icon and the parent view is not adjusting, paint queues it in
 * BackgroundImageLoader. The loader later sets the icon, and paintComponent then draws it
 * centered, with a highlight when the thumbnail is selected or is the drop location. The parent
 * view must be set with setParent before the first paint.
 */
package oracle.imaging.thumbnail;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

/**
 * A Thumbnail is a simple JLabel class that has an ID
 */
public class Thumbnail extends JLabel {


    private static final long serialVersionUID = 1L;
    private String thumbnailID;
    /**
     * Boxed flags; paintComponent unboxes selected and dropLocation, so neither may be null.
     */
    private Boolean selected = false;
    private Boolean dropLocation = false;
    private Boolean hasFocus = false;
    private Color selectedBorder = Color.BLACK;
    /**
     * Dashes 4 pixels on and 4 off at a width of 3, used for the highlight outline.
     */
    private transient Stroke dashedStroke = new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4, 4}, 0);
    protected JThumbnailView parent;


    /**
     * Creates an empty Thumbnail class.
     */
    public Thumbnail() {
        this(Color.BLACK);
    }


    public Thumbnail(Color selectedborder) {
        super();
        selectedBorder = selectedborder;
        // The colour passed in is used only for the dashed highlight; this 3 pixel border is
        // always black.
        setBorder(new LineBorder(Color.BLACK, 3));

    }

    protected void setParent(JThumbnailView parent) {
        this.parent = parent;
    }


    /**
     * Gets the thumbnailID for the Thumbnail.  The ID can be anything.
     * @return The thumbnail ID
     */
    public String getThumbnailID() {
        return thumbnailID;
    }


    /**
     * Sets the thumbnailID of this object.  This ID can be anything.
     * @param id The thumbnail ID.
     */
    public void setThumbnailID(String id) {
        this.thumbnailID = id;
    }


    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The cast expects an ImageIcon, which is the type the loader sets.
        ImageIcon icon = (ImageIcon) this.getIcon();

        if (icon != null) {
            Rectangle rect = this.getBounds();
            // Centers the icon: a label 100 wide with an icon 50 wide gives left 25.
            int left = (rect.width - icon.getIconWidth()) / 2;
            int top = (rect.height - icon.getIconHeight()) / 2;
            if (selected || dropLocation) {
                Composite old = g2d.getComposite();
                // The white backing and the image are drawn at 70 percent opacity; the old
                // composite is restored afterwards so the black frame and the dashed outline are
                // opaque.
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .70f));
                g2d.setColor(Color.WHITE);
                g2d.fillRect(left - 3, top - 3, icon.getIconWidth() + 6, icon.getIconHeight() + 6);
                g2d.drawImage(icon.getImage(), left, top, icon.getIconWidth(), icon.getIconHeight(), null);
                g2d.setComposite(old);
                g2d.setColor(Color.BLACK);
                g2d.drawRect(left - 1, top - 1, icon.getIconWidth() + 1, icon.getIconHeight() + 1);
                g2d.setColor(selectedBorder);
               Stroke prevStroke = g2d.getStroke();
                g2d.setStroke(dashedStroke);
                g2d.drawRect(left - 2, top - 2, icon.getIconWidth() + 3, icon.getIconHeight() + 3);
                g2d.setStroke(prevStroke);
            } else {
                g2d.drawImage(icon.getImage(), left, top, icon.getIconWidth(), icon.getIconHeight(), null);
                g2d.setColor(Color.BLACK);
                g2d.drawRect(left - 1, top - 1, icon.getIconWidth() + 1, icon.getIconHeight() + 1);
            }
        } else {
            super.paintComponent(g);
        }
    }

    @Override
    public void paint(Graphics g) {
        Icon icon = this.getIcon();

        // A thumbnail with an icon is painted through paintComponent alone, which skips border
        // painting. While the parent is adjusting, a thumbnail without an icon paints as a plain
        // label with its border.
        if (parent.scrollAdjust || parent.buttonAdjust || icon != null) {
            if (icon != null)
                paintComponent(g);
            else
                super.paint(g);
        }
        else {
            // No image yet: queue it for background loading
            if (!BackgroundImageLoader.INSTANCE.contains(this))
                BackgroundImageLoader.INSTANCE.add(this);
        }
    }


    public Boolean isDropLocation() {
        return dropLocation;
    }


    public void setDropLocation(Boolean dropLocation) {
        this.dropLocation = dropLocation;
    }


    public Boolean isSelected() {
        return selected;
    }


    public void setSelected(Boolean isSelected) {
        this.selected = isSelected;
    }


    public Boolean getHasFocus() {
        return hasFocus;
    }


    public void setHasFocus(Boolean hasFocus) {
        this.hasFocus = hasFocus;
    }


    /**
     * Returns the ID, which is null until setThumbnailID is called.
     */
    @Override
    public String toString() {
        return thumbnailID;
    }

}
