/*
 * Loads and scales thumbnail images away from the event dispatch thread through one shared
 * instance. add queues a Thumbnail and starts a new SwingWorker. Each worker takes one queued
 * thumbnail, asks the model for its image by thumbnail ID, shrinks the image to the model's
 * thumbnail size and publishes it; process then sets the icon on the event dispatch thread. The
 * model field must be assigned before the first add, because workers dereference it.
 */
package oracle.imaging.thumbnail;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

public class BackgroundImageLoader {

    public final static BackgroundImageLoader INSTANCE = new BackgroundImageLoader();
    /**
     * Holds at most 150 waiting thumbnails; add on a full queue throws IllegalStateException,
     * because BlockingQueue.add does not wait.
     */
    private BlockingQueue<Thumbnail> imageQueue = new ArrayBlockingQueue<>(150);
    protected ThumbnailModel model;


    public void clear() {
        imageQueue.clear();
    }


    /**
     * Sees only thumbnails that are still waiting; one already taken by a worker is not found.
     */
    public boolean contains(Thumbnail thumbnail) {
        return imageQueue.contains(thumbnail);
    }


    public void add(Thumbnail thumbnail) {
            imageQueue.add(thumbnail);
            // Each add starts one worker, so every take is matched by an add; after clear, a
            // worker that was started earlier waits in take until another thumbnail arrives.
            new ThumbnailWorker().execute();
    }


    private BackgroundImageLoader() {
    }

    class ThumbnailWorker extends SwingWorker<String, Load> {

        @Override
        protected void process(List<Load> chunks) {
            for (Load item : chunks) {
                item.thumbnail.setIcon(new ImageIcon(item.image));
            }
        }

        @Override
        protected String doInBackground() throws Exception {

            Thumbnail item = imageQueue.take();
            BufferedImage source = model.getItemImage(item.getThumbnailID());
            // No image (a missing or unreadable file): the thumbnail keeps no icon.
            if (source == null) {
                return null;
            }
            int width = 0;
            int height = 0;

            // For a landscape source the size's width and height are swapped, so a 50 by 75 size
            // gives a 75 by 50 target for a 300 by 200 image.
            if (source.getWidth() > source.getHeight()) {
                width  = model.getThumbnailSize().getHeight();
                height = model.getThumbnailSize().getWidth();
            }
            else {
                width  = model.getThumbnailSize().getWidth();
                height = model.getThumbnailSize().getHeight();
            }

            BufferedImage scaled = getFasterScaledInstance(source, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR , true);
            publish(new Load(item, scaled));
            return null;
        }

        private BufferedImage getFasterScaledInstance(BufferedImage img,
                                                      int targetWidth,
                                                      int targetHeight,
                                                      Object hint,
                                                      boolean progressiveBilinear) {

            // Opaque sources get an RGB buffer; all others keep an alpha channel.
            int type = (img.getTransparency() == Transparency.OPAQUE) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
            BufferedImage ret = img;
            BufferedImage scratchImage = null;
            Graphics2D g2 = null;
            int w, h, prevW, prevH;

            prevW = ret.getWidth();
            prevH = ret.getHeight();

            if (progressiveBilinear) {
                w = img.getWidth();
                h = img.getHeight();
            }
            else {
                w = targetWidth;
                h = targetHeight;
            }

            // Each pass divides the current size by four, never going below the target, and draws
            // the previous result into the top left of one scratch buffer. For an 800 by 1000
            // source and a 50 by 75 target, pass one gives 200 by 250, pass two gives 50 by 75 (62
            // is raised to 75), and the loop ends.
            do {
                if (progressiveBilinear && w > targetWidth) {
                    w /= 4;
                    if (w < targetWidth) {
                        w = targetWidth;
                    }
                }

                if (progressiveBilinear && h > targetHeight) {
                    h /= 4;
                    if (h < targetHeight) {
                        h = targetHeight;
                    }
                }

                if (scratchImage == null) {
                    // Use a single scratch buffer for all iterations and then copy
                    // to the final, correctly sized image before returning
                    scratchImage = new BufferedImage(w, h, type);
                    g2 = scratchImage.createGraphics();
                }

                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
                g2.drawImage(ret, 0, 0, w, h, 0, 0, prevW, prevH, null);
                prevW = w;
                prevH = h;
                ret = scratchImage;
            } while (w > targetWidth || h > targetHeight);

            if (g2 != null) {
                g2.dispose();
            }

            // If the scratch buffer does not match the target size,
            // do a final centered copy into an image of the target size
            if (targetWidth != ret.getWidth() || targetHeight != ret.getHeight()) {
                // The scratch buffer keeps its first-pass size, so in the example above the 50 by
                // 75 result sits in a 200 by 250 buffer and is copied out unscaled at offset 0. A
                // dimension smaller than the target is centered: a result 40 wide in a target 50
                // wide gets xoffset 5.
                scratchImage = new BufferedImage(targetWidth, targetHeight, type);
                g2 = scratchImage.createGraphics();
                int xoffset = 0;
                if (ret.getWidth() < targetWidth) {
                    xoffset = (targetWidth - ret.getWidth()) / 2;
                }
                int yoffset = 0;
                if (ret.getHeight() < targetHeight) {
                    yoffset = (targetHeight - ret.getHeight()) / 2;
                }
                g2.drawImage(ret, xoffset, yoffset, null);
                g2.dispose();
                ret = scratchImage;
            }

            return ret;
        }
    }

    /**
     * Pairs a thumbnail with its scaled image so that both reach process together.
     */
    class Load {
        Thumbnail thumbnail;
        BufferedImage image;

        public Load(Thumbnail thumbnail, BufferedImage image) {
            this.thumbnail = thumbnail;
            this.image = image;
        }
    }
}
