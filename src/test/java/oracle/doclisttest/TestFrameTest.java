package oracle.doclisttest;

import static oracle.imaging.thumbnail.SwingTestSupport.find;
import static oracle.imaging.thumbnail.SwingTestSupport.onEdt;
import static oracle.imaging.thumbnail.SwingTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import javax.swing.Icon;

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
}
