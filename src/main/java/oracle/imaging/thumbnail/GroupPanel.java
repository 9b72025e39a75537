/*
 * Lays out the thumbnails of one group, either in a wrapping FlowLayout or in a vertical
 * BoxLayout. Every thumbnail takes three consecutive children: a rigid filler, the thumbnail and
 * another filler, so thumbnail i is child 3i+1. All index arithmetic here relies on this, and
 * thumbnailCount must stay equal to the child count divided by three. The orientation setters swap
 * the fillers for ones sized for the new layout.
 */
package oracle.imaging.thumbnail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Houses all the Thumbnail items for a particular group.  Each Thumbnail
 * is surrounded by two rigid filler areas.
 */
public class GroupPanel extends JPanel {


    private static final long serialVersionUID = 1L;
    private int thumbnailCount = 0;
    private Orientation orient;
    /**
     * Used only to size the vertical fillers, which are 50 pixels wider than a thumbnail.
     */
    private transient ThumbnailSize thumbsize;


    /**
     * Creates a GroupPanel given the ThumbnailSize and Orientation.
     *
     * @param size The ThumbnailSize that will be displayed.
     * @param orientation The Orientation that is to be set.
     */
    public GroupPanel(ThumbnailSize size, Orientation orientation) {
        super();
        thumbsize = size;
        orient = orientation;
        setBackground(Color.LIGHT_GRAY);

        if (orientation == Orientation.Horizontal) {
            setLayout(new FlowLayout(FlowLayout.LEADING, 4, 4));
        } else {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
    }


    public void setHorizontal() {
        orient = Orientation.Horizontal;
        setLayout(new FlowLayout(FlowLayout.LEADING, 4, 4));
        // Replacing child 3i and then child 3i+2 in place keeps each thumbnail at 3i+1.
        for (int i = 0; i < thumbnailCount; i++) {
            // Keep the component and glue component imbedded.
            super.remove(3*i);
            super.add(Box.createRigidArea(new Dimension(4, 5)), 3*i);
            super.remove(3*i + 2);
            super.add(Box.createRigidArea(new Dimension(4, 5)), 3*i + 2);
        }
    }


    public void setVertical() {
        orient = Orientation.Vertical;
        // For a thumbnail 50 wide this gives fillers of 100 by 10, so the column is at least 100
        // pixels wide.
        Dimension fillerbox = new Dimension(thumbsize.getWidth() + 50, 10);
        // What should the gap be here?  10 worked.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        for (int i = 0; i < thumbnailCount; i++) {
            // Keep the component and glue component imbedded.
            super.remove(3*i);
            super.add(Box.createRigidArea(fillerbox), 3*i);
            super.remove(3*i + 2);
            super.add(Box.createRigidArea(fillerbox), 3*i + 2);
        }
    }


    /**
     * Adds a Thumbnail component to the back of the GroupPanel.
     * @param thumb The Thumbnail to add.
     * @return The Thumbnail added.
     */
    public Component addThumbNail(Thumbnail thumb) {
        int index = getComponentCount();
        // Appending means inserting at count divided by three; with two thumbnails there are six
        // children, so the new one goes in slot 2.
        return addThumbNail(thumb, index / 3);
    }//addThumbNail()


    /**
     * Adds a Thumbnail component to the given index.
     *
     * @param thumb The Thumbnail to add.
     * @param index The index to add the Thumbnail to.
     * @return The JLabel added.
     */
    public Component addThumbNail(Thumbnail thumb, int index) {
        thumbnailCount++;

        if (orient == Orientation.Horizontal) {
            // All three inserts go to index*3 and each pushes the earlier one right, so the final
            // order is filler, thumbnail, filler.
            super.add(Box.createRigidArea(new Dimension(4, 5)), index*3);
            super.add(thumb, index*3);
            super.add(Box.createRigidArea(new Dimension(4, 5)), index*3);
        } else {
            Dimension fillerbox = new Dimension(thumbsize.getWidth() + 50, 10);
            super.add(Box.createRigidArea(fillerbox), index*3);
            super.add(thumb, index*3);
            super.add(Box.createRigidArea(fillerbox), index*3);
        }
        return thumb;
    }//addThumbNail()


    /**
     * Removes a thumbnail at the given index.
     * @param index The given index.
     */
    public void removeThumbNail(int index) {
        thumbnailCount--;
        // Each removal shifts the rest left, so three removals at index*3 delete that slot's
        // filler, thumbnail and filler.
        super.remove(index*3);
        super.remove(index*3);
        super.remove(index*3);
    }//removeThumbNail()


    /**
     * Gets the number of Thumbnails.
     * @return thumbnailCount.
     */
    public int getThumbnailCount() {
        return this.thumbnailCount;
    }


    /**
     * Gets the Thumbnail at the given index.
     * @param index The index where the Thumbnail is located.
     * @return The Thumbnail at the index.
     */
    public Component getThumbnail(int index) {
        // The +1 skips the slot's leading filler.
        return super.getComponent(index*3+1);
    }
}// GroupPanel{}
