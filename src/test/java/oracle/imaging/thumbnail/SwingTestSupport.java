/*
 * Helpers shared by the Swing tests. onEdt runs a step on the event dispatch thread and returns
 * its result, waitFor polls a condition there until it holds or ten seconds pass, find and button
 * search a component tree depth-first, and mouse and click dispatch synthetic events directly to a
 * component.
 */
package oracle.imaging.thumbnail;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event dispatch thread, finds components in a tree, sends mouse events and
 * waits for background work with a time-out.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // Must be called off the event thread, where invokeAndWait throws. future.get rethrows the
        // task's exception wrapped in an ExecutionException.
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds, evaluating the condition on the event thread
        // each time.
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, c -> true);
    }

    public static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /**
     * Pre-order depth-first; the first matching child wins before its own children are searched.
     * Returns null when nothing matches.
     */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && match.test(type.cast(child)))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, match);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Sends a mouse event of the given id to the component, on the calling (event) thread. */
    public static void mouse(Component target, int id, int modifiers, int x, int y, int button, boolean popup) {
        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), modifiers, x, y, 1, popup, button));
    }

    public static void click(Component target, int modifiers) {
        // A full press, release, click sequence of button 1 at 5,5, all with the same modifiers.
        mouse(target, MouseEvent.MOUSE_PRESSED, modifiers, 5, 5, MouseEvent.BUTTON1, false);
        mouse(target, MouseEvent.MOUSE_RELEASED, modifiers, 5, 5, MouseEvent.BUTTON1, false);
        mouse(target, MouseEvent.MOUSE_CLICKED, modifiers, 5, 5, MouseEvent.BUTTON1, false);
    }
}
