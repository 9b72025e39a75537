package oracle.doclisttest;

import static oracle.imaging.thumbnail.SwingTestSupport.button;
import static oracle.imaging.thumbnail.SwingTestSupport.click;
import static oracle.imaging.thumbnail.SwingTestSupport.find;
import static oracle.imaging.thumbnail.SwingTestSupport.mouse;
import static oracle.imaging.thumbnail.SwingTestSupport.onEdt;
import static oracle.imaging.thumbnail.SwingTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import javax.swing.Icon;

import oracle.imaging.thumbnail.GroupPanel;
import oracle.imaging.thumbnail.JThumbnailView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of TestFrame, driven through its own buttons and the view it builds.
 */
public class TestFrameTest {

    private TestFrame frame;
    private JThumbnailView view;

    @BeforeClass
    public static void useSampleImages() {
        System.setProperty("images.path", "images/Contracts/");
    }

    @After
    public void closeFrames() throws Exception {
        onEdt(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
            return null;
        });
    }

    private void show() throws Exception {
        frame = onEdt(() -> {
            TestFrame f = new TestFrame();
            f.setVisible(true);
            return f;
        });
        view = onEdt(() -> find(frame.getContentPane(), JThumbnailView.class));
    }

    private int groupSize(final int doc) throws Exception {
        return onEdt(() -> ((GroupPanel) view.getThumbnail(0).getParent().getParent().getComponent(2 * doc)).getThumbnailCount());
    }

    private Icon iconOf(final int index) throws Exception {
        return onEdt(() -> view.getThumbnail(index).getIcon());
    }

    private void waitForIcon(final int index) throws Exception {
        waitFor("icon of item " + index, () -> view.getThumbnail(index).getIcon() != null);
    }

    @Test
    public void mainShowsThreeGroupsWithFirstSelectedAndLoadsVisibleImages() throws Exception {
        TestFrame.main(new String[0]);
        waitFor("the window", () -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof TestFrame && f.isShowing())
                    frame = (TestFrame) f;
            return frame != null;
        });
        view = onEdt(() -> find(frame.getContentPane(), JThumbnailView.class));
        assertEquals(15, (int) onEdt(() -> view.getItems().size()));
        assertArrayEquals(new int[] {0}, onEdt(() -> view.getSelectedIndices()));

        waitForIcon(0);
        assertEquals(50, iconOf(0).getIconWidth());
        assertEquals(75, iconOf(0).getIconHeight());

        onEdt(() -> {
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
        assertNotNull("the orientation button names the other orientation", onEdt(() -> button(frame, "Horizontal")));
        onEdt(() -> {
            click(view.getThumbnail(3), 0);
            mouse(view.getThumbnail(3), MouseEvent.MOUSE_CLICKED, 0, 5, 5, MouseEvent.BUTTON3, false);
            return null;
        });
        final Object next = onEdt(() -> view.getThumbnail(4));
        onEdt(() -> {
            deleteFromPopup();
            return null;
        });
        assertEquals(4, groupSize(0));
        assertEquals(14, (int) onEdt(() -> view.getItems().size()));
        assertEquals(next, onEdt(() -> view.getThumbnail(3)));

        onEdt(() -> {
            button(frame, "Small").doClick();
            mouse(view.getThumbnail(3), MouseEvent.MOUSE_CLICKED, 0, 5, 5, MouseEvent.BUTTON3, false);
            deleteFromPopup();
            return null;
        });
        assertEquals(5, groupSize(0));
        assertEquals(15, (int) onEdt(() -> view.getItems().size()));
    }

    private void deleteFromPopup() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && button(w, "Delete") != null) {
                button(w, "Delete").doClick();
                return;
            }
        }
        throw new AssertionError("no Delete item shown");
    }
}
