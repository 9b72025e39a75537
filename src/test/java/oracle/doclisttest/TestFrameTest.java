/*
 * Drives the sample TestFrame window end to end through its buttons and the JThumbnailView it
 * contains. Each test first builds and shows a frame, or starts it through main, then waits until
 * item 0 has an icon. It then acts on the window, either through frame buttons or synthetic mouse
 * and key events sent to thumbnails and arrows, all on the event dispatch thread through
 * SwingTestSupport. Finally it checks selection, group sizes, layout, scrolling or drag events.
 * The frame and view fields hold each test's window, and every frame is disposed after each test.
 */
package oracle.doclisttest;

import static oracle.imaging.thumbnail.SwingTestSupport.button;
import static oracle.imaging.thumbnail.SwingTestSupport.click;
import static oracle.imaging.thumbnail.SwingTestSupport.find;
import static oracle.imaging.thumbnail.SwingTestSupport.mouse;
import static oracle.imaging.thumbnail.SwingTestSupport.onEdt;
import static oracle.imaging.thumbnail.SwingTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.imaging.thumbnail.GroupPanel;
import oracle.imaging.thumbnail.JThumbnailView;
import oracle.imaging.thumbnail.SimpleDNDEvent;
import oracle.imaging.thumbnail.SimpleDNDListener;
import oracle.imaging.thumbnail.Thumbnail;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of TestFrame, driven through its own buttons and the view it builds.
 */
public class TestFrameTest {

    /**
     * Set by show, or by the main test, which finds the window main opened among the showing
     * frames.
     */
    private TestFrame frame;
    /**
     * The first JThumbnailView found depth-first in the frame's content pane.
     */
    private JThumbnailView view;

    @BeforeClass
    public static void useSampleImages() {
        // Points images.path at the sample folder once, before any test builds a TestFrame.
        System.setProperty("images.path", "images/Contracts/");
    }

    @After
    public void closeFrames() throws Exception {
        // Disposes every frame, including one opened through main, so the next test starts without
        // a showing TestFrame.
        onEdt(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
            return null;
        });
    }

    private void show() throws Exception {
        // The frame is built and shown inside one event-thread task; the test thread only receives
        // the finished frame.
        frame = onEdt(() -> {
            TestFrame f = new TestFrame();
            f.setVisible(true);
            return f;
        });
        awaitFirstPaint();
    }

    /**
     * Waits until item 0 is loaded, which shows that the window is painted; a user acts only after
     * that. TestFrame packs twice while it is built, and without a window manager X11 now and then
     * hands back the size of the first pack (an empty view); the window is then packed again, as a
     * user would enlarge it.
     */
    private void awaitFirstPaint() throws Exception {
        view = onEdt(() -> find(frame.getContentPane(), JThumbnailView.class));
        // waitFor reruns this condition every 20 ms. A size left by the first pack is therefore
        // corrected by packing again, until the icon of item 0 shows up or 10 seconds pass.
        waitFor("the window painted at its packed size", () -> {
            if (!frame.getSize().equals(frame.getPreferredSize()))
                frame.pack();
            return view.getThumbnail(0).getIcon() != null;
        });
    }

    private int groupSize(final int doc) throws Exception {
        // A thumbnail's parent is its document's GroupPanel, and that panel's parent holds the
        // groups at even child positions. Document 0 is child 0 and document 1 is child 2.
        return onEdt(() -> ((GroupPanel) view.getThumbnail(0).getParent().getParent().getComponent(2 * doc)).getThumbnailCount());
    }

    private int[] selected() throws Exception {
        // Indices are linear over all documents. With groups of 5, item 0 of document 1 is index
        // 5.
        return onEdt(() -> view.getSelectedIndices());
    }

    private void press(final String text) throws Exception {
        onEdt(() -> {
            // Finds the first button in the frame whose text matches exactly; doClick fires its
            // action on the event thread.
            button(frame, text).doClick();
            return null;
        });
    }

    private Component edge(Component parent, String constraint) {
        // The parent must use a BorderLayout or the cast fails. The result is null when nothing
        // sits at that constraint.
        return ((BorderLayout) ((JComponent) parent).getLayout()).getLayoutComponent(constraint);
    }

    private Icon iconOf(final int index) throws Exception {
        return onEdt(() -> view.getThumbnail(index).getIcon());
    }

    private void waitForIcon(final int index) throws Exception {
        // Icons arrive from background loading, so the check is polled rather than read once.
        waitFor("icon of item " + index, () -> view.getThumbnail(index).getIcon() != null);
    }

    @Test
    public void mainShowsThreeGroupsWithFirstSelectedAndLoadsVisibleImages() throws Exception {
        // main builds its own frame, so the test has no reference to it. It keeps the last showing
        // TestFrame among all frames.
        TestFrame.main(new String[0]);
        waitFor("the window", () -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof TestFrame && f.isShowing())
                    frame = (TestFrame) f;
            return frame != null;
        });
        awaitFirstPaint();
        // The view holds 15 items over three groups.
        assertEquals(15, (int) onEdt(() -> view.getItems().size()));
        assertArrayEquals(new int[] {0}, selected());
        // Item 0 comes back at the model's 50x75, while item 1 comes back at 75x50. That is width
        // and height swapped, as the loader does for a landscape image.
        assertEquals(50, iconOf(0).getIconWidth());
        assertEquals(75, iconOf(0).getIconHeight());

        onEdt(() -> {
            // Item 1 is scrolled into view before waiting, because its icon is checked only after
            // it is visible.
            view.ensureIndexIsVisible(1);
            return null;
        });
        waitForIcon(1);
        assertEquals(75, iconOf(1).getIconWidth());
        assertEquals(50, iconOf(1).getIconHeight());
    }

    @Test
    public void popupDeleteRemovesTheSelectedThumbnailsAndNothingWithoutSelection() throws Exception {
        show();
        // The orientation button is labelled with the orientation it switches to, so a new
        // vertical frame shows "Horizontal".
        assertNotNull("the orientation button names the other orientation", onEdt(() -> button(frame, "Horizontal")));
        // Copied because deleting changes the view's item list.
        final List<Thumbnail> before = onEdt(() -> new ArrayList<>(view.getItems()));
        onEdt(() -> {
            // Click on 1, then Ctrl-click on 3, selects {1, 3}. The right-button click on 3 then
            // opens the popup menu.
            click(view.getThumbnail(1), 0);
            click(view.getThumbnail(3), InputEvent.CTRL_DOWN_MASK);
            mouse(view.getThumbnail(3), MouseEvent.MOUSE_CLICKED, 0, 5, 5, MouseEvent.BUTTON3, false);
            deleteFromPopup();
            return null;
        });
        // Removing items 1 and 3 leaves 0, 2 and 4 in document 0, so index 3 is now the first item
        // of document 1 (old index 5).
        assertEquals(3, groupSize(0));
        assertEquals(Arrays.asList(before.get(0), before.get(2), before.get(4), before.get(5)),
            onEdt(() -> view.getItems().subList(0, 4)));

        onEdt(() -> {
            // Small rebuilds the thumbnails, which brings group 0 back to 5 items with nothing
            // selected. The second Delete therefore removes nothing.
            button(frame, "Small").doClick();
            mouse(view.getThumbnail(3), MouseEvent.MOUSE_CLICKED, 0, 5, 5, MouseEvent.BUTTON3, false);
            deleteFromPopup();
            return null;
        });
        assertEquals(5, groupSize(0));
        assertArrayEquals(new int[0], selected());
    }

    private void deleteFromPopup() {
        // The popup may be a window of its own or part of the frame, so every showing window is
        // searched. The first one holding a Delete button is used.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && button(w, "Delete") != null) {
                button(w, "Delete").doClick();
                return;
            }
        }
        throw new AssertionError("no Delete item shown");
    }

    @Test
    public void mouseClicksSelectOneShiftSelectsRangeCtrlToggles() throws Exception {
        show();
        // The view prints the selected indices after each click to System.out, so output is
        // captured here. The finally block restores the console even if a click throws.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            onEdt(() -> {
                click(view.getThumbnail(1), 0);
                click(view.getThumbnail(3), InputEvent.SHIFT_DOWN_MASK);
                click(view.getThumbnail(2), InputEvent.CTRL_DOWN_MASK);
                click(view.getThumbnail(0), InputEvent.CTRL_DOWN_MASK);
                return null;
            });
        } finally {
            System.setOut(console);
        }
        // Click 1 gives "1 ". Shift-click 3 extends to "1 2 3 ". Ctrl-click 2 toggles it off,
        // giving "1 3 ". Ctrl-click 0 adds it, giving "0 1 3 ". Each printed line ends with a
        // space, and the "mouseClicked" lines printed on the way are dropped before comparing.
        assertArrayEquals(new int[] {0, 1, 3}, selected());
        List<String> printed = new ArrayList<>(Arrays.asList(out.toString().split(System.lineSeparator())));
        printed.removeIf("mouseClicked"::equals);
        assertEquals(Arrays.asList("1 ", "1 2 3 ", "1 3 ", "0 1 3 "), printed);
    }

    private void key(int code, int modifiers) throws Exception {
        onEdt(() -> {
            // Only KEY_PRESSED is sent, straight to the view, with no matching release or typed
            // event.
            view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    @Test
    public void keysMoveExtendStopAtEndsAndSelectWithinTheDocument() throws Exception {
        show();
        // Up at item 0 stays at 0. Right moves to 1, Shift+Down extends to {1, 2}, and a plain
        // Left collapses back to {1}.
        key(KeyEvent.VK_UP, 0);
        assertArrayEquals(new int[] {0}, selected());
        key(KeyEvent.VK_RIGHT, 0);
        assertArrayEquals(new int[] {1}, selected());
        key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
        assertArrayEquals(new int[] {1, 2}, selected());
        key(KeyEvent.VK_LEFT, 0);
        assertArrayEquals(new int[] {1}, selected());

        onEdt(() -> {
            // Index 13 lies in document 2 (indices 10 to 14). Down moves to 14 and Right stays
            // there, because movement stops at the last item. Home and End go to 10 and 14, the
            // ends of the current document. Ctrl+A selects only that document.
            view.setSelectedIndex(13);
            return null;
        });
        key(KeyEvent.VK_DOWN, 0);
        key(KeyEvent.VK_RIGHT, 0);
        assertArrayEquals(new int[] {14}, selected());
        key(KeyEvent.VK_HOME, 0);
        assertArrayEquals(new int[] {10}, selected());
        key(KeyEvent.VK_END, 0);
        assertArrayEquals(new int[] {14}, selected());
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
        assertArrayEquals(new int[] {10, 11, 12, 13, 14}, selected());
    }

    @Test
    public void dragOntoAnotherThumbnailReportsOriginAndDropAndScrollsPastTheEdge() throws Exception {
        show();
        // Switched to horizontal so that a drag past the right edge scrolls the horizontal bar.
        press("Horizontal");
        final SimpleDNDEvent[] dropped = new SimpleDNDEvent[1];
        final JScrollPane pane = onEdt(() -> find(view, JScrollPane.class));
        final Thumbnail origin = onEdt(() -> view.getThumbnail(0));
        onEdt(() -> {
            // Keeps only the last drop event.
            view.addThumbnailListener((SimpleDNDListener) event -> dropped[0] = event);
            Thumbnail unloaded = view.getThumbnail(1);
            // iconUpdated clears item 1's icon, so this drag starts from a thumbnail without an
            // image.
            view.iconUpdated(unloaded.getThumbnailID());
            // All three events go to the pressed thumbnail, so the point over the origin is given
            // in that thumbnail's coordinates.
            Point onOrigin = SwingUtilities.convertPoint(origin, 5, 5, unloaded);
            mouse(unloaded, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 5, 5, MouseEvent.BUTTON1, false);
            mouse(unloaded, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, onOrigin.x, onOrigin.y, MouseEvent.NOBUTTON, false);
            mouse(unloaded, MouseEvent.MOUSE_RELEASED, 0, onOrigin.x, onOrigin.y, MouseEvent.BUTTON1, false);
            // Events are dispatched synchronously, so the drop event is already recorded when
            // these checks run.
            assertSame(unloaded, dropped[0].getDragOrigin());
            assertSame(origin, dropped[0].getDropLocation());
            return null;
        });
        onEdt(() -> {
            // Both points are in origin's coordinates: 5,5 inside item 1, and 10 pixels right of
            // the scroll pane's visible width.
            Point over = SwingUtilities.convertPoint(view.getThumbnail(1), 5, 5, origin);
            Point past = SwingUtilities.convertPoint(pane, pane.getWidth() + 10, 10, origin);
            mouse(origin, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 5, 5, MouseEvent.BUTTON1, false);
            mouse(origin, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, over.x, over.y, MouseEvent.NOBUTTON, false);
            mouse(origin, MouseEvent.MOUSE_DRAGGED, InputEvent.BUTTON1_DOWN_MASK, past.x, past.y, MouseEvent.NOBUTTON, false);
            return null;
        });
        // The scrolling happens over time while the drag stays past the edge, so the test waits
        // for the bar to move.
        waitFor("the drag to scroll", () -> pane.getHorizontalScrollBar().getValue() > 0);
        onEdt(() -> {
            // The release is sent at the origin's own point. Yet the event below names item 1, the
            // last thumbnail dragged over, and item 1's drop-location flag is cleared afterwards.
            mouse(origin, MouseEvent.MOUSE_RELEASED, 0, 5, 5, MouseEvent.BUTTON1, false);
            return null;
        });
        assertSame(origin, dropped[0].getDragOrigin());
        assertSame(onEdt(() -> view.getThumbnail(1)), dropped[0].getDropLocation());
        assertTrue(onEdt(() -> !view.getThumbnail(1).isDropLocation()));
    }

    @Test
    public void insertAndRemoveChangeItemTwoOfDocumentZeroAndShiftTheSelection() throws Exception {
        show();
        final Thumbnail second = onEdt(() -> {
            // Item 3 is selected, and the thumbnail at index 2 is kept to follow where it moves.
            view.setSelectedIndex(3);
            return view.getThumbnail(2);
        });
        // Insert adds a new thumbnail at index 2 of document 0. Group 0 grows 5 to 6 and the total
        // grows 15 to 16. The old item 2 shifts to 3 and the selection shifts from 3 to 4. Remove
        // then undoes all three.
        press("Insert");
        assertEquals(6, groupSize(0));
        assertEquals(16, (int) onEdt(() -> view.getItems().size()));
        assertNotEquals(second, onEdt(() -> view.getThumbnail(2)));
        assertSame(second, onEdt(() -> view.getThumbnail(3)));
        assertArrayEquals(new int[] {4}, selected());

        press("Remove");
        assertEquals(5, groupSize(0));
        assertEquals(15, (int) onEdt(() -> view.getItems().size()));
        assertSame(second, onEdt(() -> view.getThumbnail(2)));
        assertArrayEquals(new int[] {3}, selected());
    }

    @Test
    public void sizeButtonRebuildsThumbnailsAndReloadsImagesAtTheNewSize() throws Exception {
        show();
        final Thumbnail first = onEdt(() -> view.getThumbnail(0));
        // Medium replaces the thumbnail objects; the new ones prefer 106x106. Item 0's image is
        // then reloaded at 75x100.
        press("Medium");
        assertNotEquals(first, onEdt(() -> view.getThumbnail(0)));
        assertEquals(new Dimension(106, 106), onEdt(() -> view.getThumbnail(0).getPreferredSize()));
        waitForIcon(0);
        assertEquals(75, iconOf(0).getIconWidth());
        assertEquals(100, iconOf(0).getIconHeight());
    }

    @Test
    public void orientationButtonMovesTheViewAndSwapsItsLayoutKeepingThumbnails() throws Exception {
        show();
        final Thumbnail first = onEdt(() -> view.getThumbnail(0));
        // Horizontal moves the view to the frame's NORTH and its arrow to BEFORE_LINE_BEGINS, and
        // gives groups a FlowLayout. Vertical moves them back to WEST and NORTH with a BoxLayout.
        // The same thumbnail objects survive both switches.
        press("Horizontal");
        onEdt(() -> {
            assertSame(view, edge(frame.getContentPane(), BorderLayout.NORTH));
            assertNotNull(edge(view, BorderLayout.BEFORE_LINE_BEGINS));
            assertNull(edge(view, BorderLayout.NORTH));
            assertTrue(first.getParent().getLayout() instanceof FlowLayout);
            assertNotNull(button(frame, "Vertical"));
            return null;
        });
        press("Vertical");
        onEdt(() -> {
            assertSame(view, edge(frame.getContentPane(), BorderLayout.WEST));
            assertNotNull(edge(view, BorderLayout.NORTH));
            assertNull(edge(view, BorderLayout.BEFORE_LINE_BEGINS));
            assertTrue(first.getParent().getLayout() instanceof BoxLayout);
            assertSame(first, view.getThumbnail(0));
            assertEquals(15, view.getItems().size());
            return null;
        });
    }

    private void hold(final Component arrow, final int id) throws Exception {
        onEdt(() -> {
            // Sends either a press or a release of button 1 at 5,5; holding is the time between
            // the two calls.
            mouse(arrow, id, 0, 5, 5, MouseEvent.BUTTON1, false);
            return null;
        });
    }

    @Test
    public void heldArrowButtonsScrollTowardThemUntilReleased() throws Exception {
        show();
        final JScrollBar bar = onEdt(() -> find(view, JScrollPane.class).getVerticalScrollBar());
        Component south = onEdt(() -> edge(view, BorderLayout.SOUTH));
        // Pressing the south arrow keeps scrolling until released. The value is read again 100 ms
        // after release to show the scrolling has stopped.
        hold(south, MouseEvent.MOUSE_PRESSED);
        waitFor("scrolling down", () -> bar.getValue() > 50);
        hold(south, MouseEvent.MOUSE_RELEASED);
        int stopped = onEdt(() -> bar.getValue());
        Thread.sleep(100);
        assertEquals(stopped, (int) onEdt(() -> bar.getValue()));

        Component north = onEdt(() -> edge(view, BorderLayout.NORTH));
        // The north arrow scrolls the other way, back to the top at 0.
        hold(north, MouseEvent.MOUSE_PRESSED);
        waitFor("scrolling back up", () -> bar.getValue() == 0);
        hold(north, MouseEvent.MOUSE_RELEASED);
    }

    @Test
    public void groupsShowTheirTitleAndThumbnailsTheirPlaceInTheGroup() throws Exception {
        show();
        onEdt(() -> {
            // Index 7 is item 2 of document 1 (indices 5 to 9). The group's tooltip is the
            // document title, and the thumbnail's tooltip, read after a MOUSE_ENTERED, is its
            // 1-based place in the group.
            Thumbnail third = view.getThumbnail(7);
            assertEquals("Document 1", ((JComponent) third.getParent()).getToolTipText());
            mouse(third, MouseEvent.MOUSE_ENTERED, 0, 5, 5, MouseEvent.NOBUTTON, false);
            assertEquals("3", third.getToolTipText());
            return null;
        });
    }
}
