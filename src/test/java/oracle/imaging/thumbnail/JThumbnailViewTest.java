/*
 * Tests JThumbnailView as a library caller uses it, with a model of its own in place of TestFrame.
 * It covers background image scaling, model callbacks that add or remove documents and reload
 * icons, index conversion and lookup by ID, popup-trigger listening, how the selection model
 * treats out-of-range calls, and the child layout of a GroupPanel. Before each test a fresh model
 * is made, with item d0i0 as an 800x1000 page, red on the left and blue on the right. The view is
 * then shown in a packed frame, which is disposed afterwards. Item IDs take the form
 * "d<doc>i<item>".
 */
package oracle.imaging.thumbnail;

import static oracle.imaging.thumbnail.SwingTestSupport.mouse;
import static oracle.imaging.thumbnail.SwingTestSupport.onEdt;
import static oracle.imaging.thumbnail.SwingTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The view as a library caller uses it: with a model of its own, two documents of 3 and 5 items.
 */
public class JThumbnailViewTest {

    /**
     * Compared with getRGB of TYPE_INT_RGB pages, so both sides carry a full alpha byte.
     */
    private static final int RED = Color.RED.getRGB();
    private static final int BLUE = Color.BLUE.getRGB();

    /**
     * Hands out a red 20x30 page for every ID that has no image of its own, none for "missing", and
     * counts loads.
     */
    private static class Model extends AbstractThumbnailModel {
        /**
         * Mutable, so a test can change the document list before telling the view. Document d has
         * sizes.get(d) items.
         */
        final List<Integer> sizes = new ArrayList<>(Arrays.asList(3, 5));
        /**
         * Kept in concurrent types because getItemImage may be called from the loader's background
         * work.
         */
        final Map<Object, BufferedImage> images = new ConcurrentHashMap<>();
        final AtomicInteger loads = new AtomicInteger();

        public int getNumDocuments() {
            return sizes.size();
        }

        public int getNumItems(Integer doc) {
            return sizes.get(doc);
        }

        public String getDocTitle(Integer doc) {
            return "Doc " + doc;
        }

        public Object getItemID(Integer doc, Integer item) {
            return "d" + doc + "i" + item;
        }

        /**
         * Size changes are ignored; every image is asked for at 50x75.
         */
        public void setThumbnailSize(ThumbnailSize size) {
        }

        public ThumbnailSize getThumbnailSize() {
            return new ThumbnailSize(50, 75);
        }

        public BufferedImage getItemImage(Object id) {
            // Counted before the lookup, so even the "missing" call adds a load.
            loads.incrementAndGet();
            if ("missing".equals(id))
                return null;
            BufferedImage image = images.get(id);
            // The fallback page is 20x30, smaller than the 50x75 target, so the loader must centre
            // it rather than scale it down.
            return image != null ? image : page(20, 30, RED, RED);
        }
    }

    private Model model;
    private JThumbnailView view;
    private JFrame frame;

    /**
     * Left half in one colour, right half in the other. With an odd width the right half gets the
     * extra column: width 21 gives 10 columns, then 11.
     */
    private static BufferedImage page(int width, int height, int left, int right) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(left));
        g.fillRect(0, 0, width / 2, height);
        g.setColor(new Color(right));
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        return image;
    }

    @Before
    public void showView() throws Exception {
        model = new Model();
        // Large and two-coloured, so pixels at x=10 and x=40 of the 50-wide result show the halves
        // stayed on their sides.
        model.images.put("d0i0", page(800, 1000, RED, BLUE));
        onEdt(() -> {
            view = new JThumbnailView(Orientation.Vertical, Color.BLUE);
            view.setModel(model);
            frame = new JFrame();
            frame.add(view);
            frame.pack();
            frame.setVisible(true);
            return null;
        });
    }

    @After
    public void closeFrame() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    private BufferedImage loadedImage(final int index) throws Exception {
        waitFor("icon of item " + index, () -> view.getThumbnail(index).getIcon() != null);
        return onEdt(() -> (BufferedImage) ((ImageIcon) view.getThumbnail(index).getIcon()).getImage());
    }

    private void run(final Runnable step) throws Exception {
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    @Test
    public void loaderScalesLargeImagesProgressivelyToTheTargetAndCentersSmallOnes() throws Exception {
        BufferedImage large = loadedImage(0);
        assertEquals(50, large.getWidth());
        assertEquals(75, large.getHeight());
        // Row 37 is the middle row of 75; x=10 lies in the left half and x=40 in the right.
        assertEquals(RED, large.getRGB(10, 37));
        assertEquals(BLUE, large.getRGB(40, 37));

        // Only item 0 is visible, so the queue is empty now; a worker given a thumbnail whose image
        // the model lacks must end without an exception.
        Thumbnail missing = new Thumbnail();
        missing.setThumbnailID("missing");
        // imageQueue is private, so reflection is used to queue a thumbnail whose ID the model
        // answers with null.
        Field queue = BackgroundImageLoader.class.getDeclaredField("imageQueue");
        queue.setAccessible(true);
        ((BlockingQueue<Thumbnail>) queue.get(BackgroundImageLoader.INSTANCE)).add(missing);
        // Built on the shared loader and run on the test thread, so the missing image is handled
        // before the next line.
        BackgroundImageLoader.ThumbnailWorker worker = BackgroundImageLoader.INSTANCE.new ThumbnailWorker();
        worker.run();
        worker.get();

        run(() -> view.ensureIndexIsVisible(1));
        BufferedImage small = loadedImage(1);
        assertEquals(50, small.getWidth());
        assertEquals(75, small.getHeight());
        // The 20x30 page is centred in 50x75: x offset (50-20)/2 = 15, y offset (75-30)/2 = 22.
        // Red therefore covers x 15 to 34 and y 22 to 51, and each neighbouring pixel just outside
        // is checked to be something else.
        assertEquals(RED, small.getRGB(15, 22));
        assertEquals(RED, small.getRGB(34, 51));
        assertTrue(small.getRGB(14, 22) != RED && small.getRGB(15, 21) != RED && small.getRGB(35, 51) != RED
            && small.getRGB(34, 52) != RED);
    }

    @Test
    public void modelCallbacksAddAndRemoveDocumentsAndReloadIcons() throws Exception {
        // The container holding the GroupPanels.
        final Container content = onEdt(() -> view.getThumbnail(0).getParent().getParent());
        run(() -> {
            // The model is changed first, then the view is told. The view ends with 3+5+2 = 10
            // items, items 8 and 9 share the new group, and its tooltip is the model's title.
            model.sizes.add(2);
            view.documentInserted(2);
            view.thumbnailsInserted(2, 0, 1);
        });
        assertEquals(10, (int) onEdt(() -> view.getItems().size()));
        GroupPanel added = onEdt(() -> (GroupPanel) view.getThumbnail(9).getParent());
        assertSame(added, onEdt(() -> view.getThumbnail(8).getParent()));
        assertEquals("Doc 2", added.getToolTipText());

        run(() -> {
            // Index 4 is item 1 of document 1. Removing document 0's 3 items leaves 7, and the
            // selection shifts to 1.
            view.setSelectedIndex(4);
            model.sizes.remove(0);
            view.documentsRemoved(new int[] {0});
        });
        assertEquals(7, (int) onEdt(() -> view.getItems().size()));
        assertEquals(4, (int) onEdt(() -> content.getComponentCount()));
        assertArrayEquals(new int[] {1}, onEdt(() -> view.getSelectedIndices()));

        run(() -> {
            // After switching to horizontal, removing the old document 1 also removes the selected
            // item, so the selection empties. The 2 items of the added group remain, and it is the
            // only child.
            view.reLoadView(Orientation.Horizontal);
            model.sizes.remove(0);
            view.documentsRemoved(new int[] {0});
        });
        assertEquals(2, (int) onEdt(() -> view.getItems().size()));
        assertEquals(1, (int) onEdt(() -> content.getComponentCount()));
        assertSame(added, onEdt(() -> content.getComponent(0)));
        assertArrayEquals(new int[0], onEdt(() -> view.getSelectedIndices()));

        loadedImage(0);
        final int loads = model.loads.get();
        // iconUpdated drops item 0's icon at once. The icon then comes back through a fresh call
        // to the model, so the load count rises.
        run(() -> view.iconUpdated("d2i0"));
        assertNull(onEdt(() -> view.getThumbnail(0).getIcon()));
        loadedImage(0);
        assertTrue(model.loads.get() > loads);

        run(() -> {
            // A 1-item document is put in front and the view goes back to vertical. The added
            // group is now the second document, at child 2.
            model.sizes.add(0, 1);
            view.documentInserted(0);
            view.thumbnailsInserted(0, 0, 0);
            view.reLoadView(Orientation.Vertical);
        });
        assertSame(added, onEdt(() -> content.getComponent(2)));
    }

    @Test
    public void indexConversionsAcrossDocumentsAndSearchById() throws Exception {
        // Document 0 has 3 items, so (1, 2) maps to 3 + 2 = 5. Index 2 stays in document 0. Both
        // -1 and 8, which equals the item count, throw.
        assertEquals(5, view.toLinearIndex(1, 2));
        assertEquals(1, view.toDocumentItemIndex(5).getDocumentIndex());
        assertEquals(2, view.toDocumentItemIndex(5).getItemIndex());
        assertEquals(0, view.toDocumentItemIndex(2).getDocumentIndex());
        assertEquals(2, view.toDocumentItemIndex(2).getItemIndex());
        for (int outside : new int[] {-1, 8}) {
            try {
                view.toDocumentItemIndex(outside);
                throw new AssertionError("no throw for " + outside);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
        // Search by item ID returns the thumbnail and its linear index, or null and -1 when no
        // item has that ID.
        assertSame(view.getThumbnail(5), view.findThumbnail("d1i2"));
        assertEquals(5, view.findThumbnailIndex("d1i2"));
        assertNull(view.findThumbnail("d9i9"));
        assertEquals(-1, view.findThumbnailIndex("d9i9"));
    }

    @Test
    public void popupTriggerListenerHearsOnlyPopupTriggerPresses() throws Exception {
        final List<MouseEvent> triggers = new ArrayList<>();
        run(() -> {
            // The cast picks the listener interface to register. Only the press built with popup
            // set to true reaches it; the plain button-1 press does not.
            view.addThumbnailListener((PopupTriggerListener) triggers::add);
            Thumbnail thumb = view.getThumbnail(1);
            mouse(thumb, MouseEvent.MOUSE_PRESSED, 0, 5, 5, MouseEvent.BUTTON1, false);
            mouse(thumb, MouseEvent.MOUSE_PRESSED, 0, 5, 5, MouseEvent.BUTTON3, true);
        });
        assertEquals(1, triggers.size());
        assertTrue(triggers.get(0).isPopupTrigger());
    }

    private boolean[] flags() {
        // Reads each thumbnail's own flag, so it is checked against the selection model
        // separately.
        boolean[] flags = new boolean[view.getItems().size()];
        for (int i = 0; i < flags.length; i++)
            flags[i] = view.getThumbnail(i).isSelected();
        return flags;
    }

    @Test
    public void selectionModelIgnoresOutOfRangeAndKeepsThumbnailFlagsInStep() throws Exception {
        run(() -> {
            ThumbnailSelectionModel sm = view.getSelectionModel();
            // After {1, 2} is set, each call that names an index outside 0..7 changes nothing,
            // whether it is set, add or remove. Nothing is clamped: setting 0..8 does not select
            // 0..7. The selection stays {1, 2}.
            sm.setSelectionInterval(1, 2);
            sm.setSelectionInterval(0, 8);
            sm.addSelectionInterval(-1, 0);
            sm.removeSelectionInterval(2, 9);
            assertArrayEquals(new int[] {1, 2}, view.getSelectedIndices());
            assertTrue(Arrays.equals(new boolean[] {false, true, true, false, false, false, false, false}, flags()));

            // Set replaces {1, 2} with {4}, add gives {4, 6, 7}, and removing 7 leaves {4, 6}.
            // Clear leaves all eight flags false.
            sm.setSelectionInterval(4, 4);
            sm.addSelectionInterval(6, 7);
            sm.removeSelectionInterval(7, 7);
            assertTrue(Arrays.equals(new boolean[] {false, false, false, false, true, false, true, false}, flags()));
            sm.clearSelection();
            assertTrue(Arrays.equals(new boolean[8], flags()));
        });
    }

    /**
     * Every thumbnail takes three children, with the thumbnail in the middle at 3i + 1. For three
     * thumbnails that means 9 children.
     */
    private static void assertSlots(GroupPanel gp, Thumbnail... thumbs) {
        assertEquals(thumbs.length, gp.getThumbnailCount());
        assertEquals(3 * thumbs.length, gp.getComponentCount());
        for (int i = 0; i < thumbs.length; i++) {
            assertSame(thumbs[i], gp.getThumbnail(i));
            assertSame(thumbs[i], gp.getComponent(3 * i + 1));
        }
    }

    @Test
    public void groupPanelKeepsThumbnailIAtChild3iPlus1() throws Exception {
        run(() -> {
            GroupPanel gp = new GroupPanel(new ThumbnailSize(50, 75), Orientation.Vertical);
            Thumbnail a = new Thumbnail();
            Thumbnail b = new Thumbnail();
            Thumbnail c = new Thumbnail();
            gp.addThumbNail(a);
            gp.addThumbNail(b);
            // Adding c at position 1 puts it between a and b. Removing position 0 drops a, and
            // each orientation switch keeps the order.
            gp.addThumbNail(c, 1);
            assertSlots(gp, a, c, b);
            // The checked children around each thumbnail are 100 wide in vertical layout and 4
            // wide in horizontal layout.
            assertEquals(100, gp.getComponent(0).getPreferredSize().width);
            gp.removeThumbNail(0);
            assertSlots(gp, c, b);
            gp.setHorizontal();
            assertSlots(gp, c, b);
            assertEquals(4, gp.getComponent(2).getPreferredSize().width);
            gp.addThumbNail(a, 0);
            assertSlots(gp, a, c, b);
            gp.setVertical();
            assertSlots(gp, a, c, b);
            assertEquals(100, gp.getComponent(5).getPreferredSize().width);
        });
    }
}
