/*
 * Builds a test window around a JThumbnailView fed by an inner model of three documents with five
 * image items each. The constructor creates the view and the buttons first, then attaches
 * drag-and-drop, mouse and selection listeners, installs a model and selects the first entry. The
 * size buttons and the inner model share the standardSize field: a button changes it and installs
 * a new model, whose getThumbnailSize reads it back. The orientation button moves the view between
 * the west and north edges of the BorderLayout and asks it to rebuild its layout.
 */
package oracle.doclisttest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.imaging.thumbnail.AbstractThumbnailModel;
import oracle.imaging.thumbnail.DocumentItemIndex;
import oracle.imaging.thumbnail.JThumbnailView;
import oracle.imaging.thumbnail.Orientation;
import oracle.imaging.thumbnail.SimpleDNDEvent;
import oracle.imaging.thumbnail.SimpleDNDListener;
import oracle.imaging.thumbnail.Thumbnail;
import oracle.imaging.thumbnail.ThumbnailSize;

public class TestFrame extends JFrame {

    /**
     * Width and height pairs for the three size buttons; standardSize starts at small, so the
     * first model reports 50 by 75.
     */
    private ThumbnailSize small = new ThumbnailSize(50, 75);
    private ThumbnailSize medium = new ThumbnailSize(75, 100);
    private ThumbnailSize large = new ThumbnailSize(204, 264);
    private ThumbnailSize standardSize = small;
    private JPopupMenu context;
    private TestThumbnailModel thumbnailModel;
    private JThumbnailView jDocumentList1;
    private JButton btnTestInsert;
    private JButton btnTestRemove;
    private JButton btnSmall;
    private JButton btnMedium;
    private JButton btnLarge;
    private JButton btnChange;
    /**
     * Read by initComponents to choose the view's edge, and read and flipped by the orientation
     * button to decide where to move it next.
     */
    private oracle.imaging.thumbnail.Orientation orientation = oracle.imaging.thumbnail.Orientation.Vertical;
    /**
     * Gives the anonymous listeners a name for the frame, since this inside them refers to the
     * listener object.
     */
    private final TestFrame frm = this;


    public TestFrame() {
        // The view must exist before the setup calls below, because all of them dereference
        // jDocumentList1.
        initComponents();
        initDND();
        initMouse();
        initSelectionListener();
        // A model is installed before index 0 is selected, so the selection refers to loaded data.
        loadThumbs();
        initPopupMenu();
        jDocumentList1.setSelectedIndex(0);
        validate();
        pack();
        // Passing null centers the packed window on the screen.
        this.setLocationRelativeTo(null);
    }

    private void initPopupMenu() {
        
        // Built once here; initMouse shows this menu on right clicks.
        context = new JPopupMenu();
        JMenuItem delete = new JMenuItem("Delete");
        delete.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // From the highest index down, so each removal leaves the lower indices in place.
                int[] selected = jDocumentList1.getSelectedIndices();
                for (int i = selected.length - 1; i >= 0; i--) {
                    DocumentItemIndex index = jDocumentList1.toDocumentItemIndex(selected[i]);
                    thumbnailModel.fireThumbnailsRemoved(index.getDocumentIndex(), index.getItemIndex(), index.getItemIndex());
                }
            }
        });
        
        context.add(delete);
    }

    private void initDND() {
        jDocumentList1.setDragEnabled(true);
        // Prints the thumbnail that was dropped on, which shows its ID because Thumbnail.toString
        // returns thumbnailID.
        jDocumentList1.addThumbnailListener(new SimpleDNDListener() {

            @Override
            public void dropThumbnail(SimpleDNDEvent event) {
                Thumbnail thumbnail = event.getDropLocation();
                
                System.out.println(thumbnail);
            }
        });
    }

    private void initMouse() {
        jDocumentList1.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                System.out.println("mouseClicked");
                // BUTTON3 is the right mouse button; the menu opens at the click point, relative
                // to the view that received the event.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    context.show((Component) e.getSource(), e.getX(), e.getY());
                }
                
            }

            @Override
            public void mousePressed(MouseEvent e) {
            
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            
            }

            @Override
            public void mouseEntered(MouseEvent e) {
   
            }

            @Override
            public void mouseExited(MouseEvent e) {
            
            }
        });
    }

    private void initComponents() {

        setLayout(new BorderLayout());
        
        // The orientation field is Vertical at this point, so the view goes to the WEST edge.
        jDocumentList1 = new JThumbnailView(orientation, Color.BLUE);
        if (orientation == oracle.imaging.thumbnail.Orientation.Horizontal)
            this.add(jDocumentList1, BorderLayout.NORTH);
        else 
           this.add(jDocumentList1, BorderLayout.WEST);
        
        
        JPanel pnlControl = new JPanel();
        btnTestInsert = new JButton("Insert");
        btnTestInsert.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Sends an insert notification through the model; the counts reported by
                // TestThumbnailModel stay at three documents and five items either way.
                thumbnailModel.fireThumbnailsInserted(0, 2, 2);
            }
        });

        btnTestRemove = new JButton("Remove");
        btnTestRemove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                thumbnailModel.fireThumbnailsRemoved(0, 2, 2);
            }
        });

        btnSmall = new JButton("Small");
        btnSmall.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Changing the shared size alone is not enough: loadThumbs installs a new model,
                // whose getThumbnailSize returns the new value, and validate redoes the frame
                // layout.
                standardSize = small;
                loadThumbs();
                validate();
            }
        });

        btnMedium = new JButton("Medium");
        btnMedium.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                standardSize = medium;
                loadThumbs();
                validate();
            }
        });

        btnLarge = new JButton("Large");
        btnLarge.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                standardSize = large;
                loadThumbs();
                validate();
            }
        });
        final TestFrame testFrame = this;
        btnChange = new JButton("Horizontal");
        btnChange.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                 // The view is removed from the content pane before it is added at its new edge,
                 // so each toggle keeps a single copy in the layout; Horizontal moves to WEST and
                 // Vertical moves to NORTH.
                 if (orientation == oracle.imaging.thumbnail.Orientation.Horizontal) {
                    testFrame.getContentPane().remove(jDocumentList1);
                    testFrame.add(jDocumentList1, BorderLayout.WEST);
                    orientation = oracle.imaging.thumbnail.Orientation.Vertical;
                    btnChange.setText("Horizontal");
                    testFrame.add(new JLabel("Hello"), BorderLayout.CENTER);
                }
                else {
                    testFrame.getContentPane().remove(jDocumentList1);
                    testFrame.add(jDocumentList1, BorderLayout.NORTH);
                    orientation = oracle.imaging.thumbnail.Orientation.Horizontal;
                    btnChange.setText("Vertical");
                }
                // Runs after the field update so the view rebuilds for the orientation it is now
                // placed for; pack then resizes the frame to its new preferred size.
                jDocumentList1.reLoadView(orientation);
                frm.pack();
                frm.repaint();
            }
        });       
        
        
        pnlControl.add(btnTestInsert);
        pnlControl.add(btnTestRemove);
        pnlControl.add(btnSmall);
        pnlControl.add(btnMedium);
        pnlControl.add(btnLarge);
        pnlControl.add(btnChange);

        this.add(pnlControl, BorderLayout.SOUTH);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        pack();
    }

    private void loadThumbs() {
        // Each call replaces thumbnailModel, so the insert and remove buttons always act on the
        // most recent instance.
        thumbnailModel = new TestThumbnailModel();
        jDocumentList1.setModel(thumbnailModel);
    }

  
    public static void main(String args[]) {
        // Frame construction and display run on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new TestFrame().setVisible(true);
            }
        });
    }

    private void dumpSelectedIndicies() {
        // Prints the selected indices on one line, such as "0 2 " for a two-item selection.
        int[] indicies = jDocumentList1.getSelectedIndices();
        for (int i : indicies) {
            System.out.print(i + " ");
        }
        System.out.println();
    }

    private void initSelectionListener() {
        jDocumentList1.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                dumpSelectedIndicies();
            }
        });
    }

    /**
     * Inner, not static, so setThumbnailSize and getThumbnailSize use the frame's standardSize.
     */
    class TestThumbnailModel extends AbstractThumbnailModel {

        @Override
        public int getNumDocuments() {
            // Fixed counts: documents 0 to 2, each with items 0 to 4.
            return 3;
        }

        @Override
        public int getNumItems(Integer docNum) {
            return 5;
        }

        @Override
        public String getDocTitle(Integer docNum) {
            return "Document " + docNum.toString();
        }

        @Override
        public Object getItemID(Integer docNum, Integer itemNum) {
            String path = System.getProperty("images.path", "C:\\images\\Contracts\\");
        
            // Item 0 of every document maps to the SCN1 file and items 1 to 4 map to SCN2.
            if (itemNum % 5 == 0)
                return path + "SCN1.bmp";
            
            return path + "SCN2.bmp";
        }

        @Override
        public void setThumbnailSize(oracle.imaging.thumbnail.ThumbnailSize size) {
            // Writes the frame field, so the next model created by a size button also sees this
            // size.
            standardSize = size;
        }

        @Override
        public oracle.imaging.thumbnail.ThumbnailSize getThumbnailSize() {
            return standardSize;
        }

        @Override
        public BufferedImage getItemImage(Object id) {
            BufferedImage image = null;
            try {
                // ImageIO.read returns null when no reader handles the file; on an IOException the
                // error is logged and null is returned as well.
                image = ImageIO.read(new File((String)id));
            } catch (IOException ex) {
                Logger.getLogger(TestFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            return image;
        }
    }
}
