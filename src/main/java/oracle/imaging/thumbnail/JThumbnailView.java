package oracle.imaging.thumbnail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Acts as its own listener for thumbnails, scroll buttons, keys, the scroll timer and the model,
 * so every event source routes through the handlers below.
 */
public class JThumbnailView extends JComponent
  implements KeyListener, MouseListener, MouseMotionListener, ActionListener, ThumbnailModelListener
{
  private static final long serialVersionUID = 1L;
  private static final String ACTION_SELECT_ALL_DOCUMENT_PAGES = "select all document pages";
  private static final String ACTION_SELECT_FIRST_DOCUMENT_PAGE = "select first document page";
  private static final String ACTION_SELECT_LAST_DOCUMENT_PAGE = "select last document page";
  /**
   * Null until setModel is called; reloadThumbnails and adjustDimensions check for null, while the
   * other methods assume a model is set.
   */
  private transient ThumbnailModel thumbnailModel;
  private Color groupColor = Color.LIGHT_GRAY;

  /**
   * When false, mouseDragged returns at once and mousePressed applies selection immediately
   * instead of leaving it to the release.
   */
  private boolean dragEnabled;
  private JButton btnLeft;
  private JButton btnRight;
  private JButton btnNorth;
  private JButton btnSouth;
  private JScrollPane spContent;
  private JPanel pnlContent;
  /**
   * Fires actionPerformed while a scroll arrow is held or a drag leaves the viewport; scrollButton
   * picks the direction of each step.
   */
  private Timer scrollTimer;
  private JButton scrollButton;

  private ThumbnailSelectionModel selectionModel;

  /**
   * Every Thumbnail in document order; its positions are the flat indices the selection model
   * uses, so it must stay in step with the group panels.
   */
  private ArrayList<Thumbnail> items;
  /**
   * One panel per document in model order; reloadThumbnails re-adds these after the content panel
   * is recreated.
   */
  private ArrayList<GroupPanel> groupPanels;
  private boolean isDragging;
  /**
   * Thumbnail currently highlighted as the drop target; mouseDragged moves it and mouseReleased
   * clears its highlight.
   */
  private Thumbnail dropLocation;
  private transient Vector<SimpleDNDListener> dndListeners = new Vector<>();

  private transient Vector<PopupTriggerListener> popupListeners = new Vector<>();
  private transient ListSelectionListener selectionListener;
  private Dimension thumbDimension;
  /**
   * Thumbnail under the last press; cleared on release only after the drop listeners have received
   * it.
   */
  private Thumbnail dragOrigin;
  /**
   * True when the press already applied the selection, so mouseReleased must not apply it a second
   * time.
   */
  private boolean dragPressSelection;
  private Orientation orientation;
  private Color selectedItemBorderColor = Color.BLACK;
  private transient AdjustmentListener adjustmentListener;
  private JPanel pnlWrapper = new JPanel(new GridBagLayout());
  /**
   * Last valueIsAdjusting flag seen on the horizontal scroll bar, used to detect the start and end
   * of a scroll bar drag.
   */
  protected boolean scrollAdjust = false;
  /**
   * True while a scroll arrow is held with the left button.
   */
  protected boolean buttonAdjust = false;

  public JThumbnailView() {
    this(Orientation.Horizontal, Color.BLACK);
  }

  /**
   * The border color is handed to every Thumbnail created later; init then builds the whole UI
   * through updateUI.
   */
  public JThumbnailView(Orientation o, Color selectedItemBorderColor) {
    this.orientation = o;
    this.selectedItemBorderColor = selectedItemBorderColor;
    init();
  }

  /**
   * Does nothing when the orientation is unchanged. Otherwise it swaps which arrow pair is in the
   * layout, resizes the scroll pane and buttons for the new axis and re-adds the existing group
   * panels; thumbnails are not recreated.
   */
  public void reLoadView(Orientation o) {
    if (this.orientation != o) {
      this.orientation = o;
      if (orientation == Orientation.Horizontal)
        layoutHorizontalView();
      else {
        layoutVerticalView();
      }
      adjustDimensions();
      reloadThumbnails();
    }
  }

  /**
   * Order matters: the buttons must exist before the primary layout adds them, and the scroll pane
   * must exist before the adjustment listener is hooked to its scroll bar. adjustDimensions needs
   * both. reloadThumbnails then puts the existing group panels into the freshly made content
   * panel.
   */
  protected void installUI() {
    installScrollButtons();
    installPrimaryLayout();
    installAdjustmentListener();
    installListeners();
    installKeyboardActions();
    setTransferHandler(new ThumbnailTransferHandler());
    createScrollTimer();
    adjustDimensions();
    reloadThumbnails();
  }

  /**
   * Runs in reverse of installUI and also runs before the first install, so each step tolerates
   * fields that are still null.
   */
  protected void uninstallUI() {
    destroyScrollTimer();
    setTransferHandler(null);
    uninstallKeyboardActions();
    uninstallListeners();
    uninstallAdjustmentListener();
    uninstallPrimaryLayout();
    uninstallScrollButtons();
  }

  protected void installListeners() {
    addKeyListener(this);
  }

  protected void uninstallListeners() {
    removeKeyListener(this);
  }

  private boolean isWindowsHighContrast() {
    boolean highContrast = false;
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // This desktop property is only reported by the Windows toolkit; elsewhere it is null and the
    // result is false.
    Object property = toolkit.getDesktopProperty("win.highContrast.on");
    if ((property != null) && 
      (property instanceof Boolean)) {
      highContrast = ((Boolean)property).booleanValue();
    }

    return highContrast;
  }

  /**
   * Directions are SwingConstants values. In high-contrast mode it draws a BasicArrowButton in
   * system colors instead of loading an icon image from the class path.
   */
  private JButton createArrowButton(int direction) {
    // Map leading/trailing directions to west/east according to the component orientation
    boolean ltr = getComponentOrientation().isLeftToRight();
    if (direction == SwingConstants.LEADING)
      direction = ltr ? SwingConstants.WEST : SwingConstants.EAST;
    else if (direction == SwingConstants.TRAILING) {
      direction = ltr ? SwingConstants.EAST : SwingConstants.WEST;
    }
    JButton button = null;
    if (!isWindowsHighContrast()) {
      ImageIcon icon = null;
      switch (direction) {
      case SwingConstants.NORTH:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_north_active.png"));
        break;
      case SwingConstants.SOUTH:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_south_active.png"));
        break;
      case SwingConstants.EAST:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_right_active.png"));
        break;
      case SwingConstants.WEST:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_left_active.png"));
        break;
      // Any other direction leaves the icon null, which gives a button without an image.
      default:
        break;
      }
      button = new JButton(icon);
    } else {
      button = new BasicArrowButton(direction, SystemColor.control, SystemColor.controlShadow, SystemColor.controlDkShadow, SystemColor.controlHighlight);
    }

    return button;
  }

  /**
   * Resolves leading and trailing again after an orientation change. Example: in right-to-left,
   * btnLeft (leading) resolves to east and gets the right arrow, which matches its place
   * at the line start, now the right edge. Icon buttons get a new image, while high-contrast arrow
   * buttons only change direction.
   */
  private void updateHorizontalButton(JButton button, int direction) {
    boolean ltr = getComponentOrientation().isLeftToRight();
    if (direction == SwingConstants.LEADING)
      direction = ltr ? SwingConstants.WEST : SwingConstants.EAST;
    else if (direction == SwingConstants.TRAILING) {
      direction = ltr ? SwingConstants.EAST : SwingConstants.WEST;
    }
    if (!(button instanceof BasicArrowButton)) {
      ImageIcon icon = null;
      switch (direction) {
      case SwingConstants.EAST:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_right_active.png"));
        break;
      case SwingConstants.WEST:
        icon = new ImageIcon(getClass().getResource("/images/thumbnail_arrow_left_active.png"));
        break;
      default:
        break;
      }
      button.setIcon(icon);
    } else {
      ((BasicArrowButton)button).setDirection(direction);
    }
  }

  private void updateHorizontalButtons() {
    updateHorizontalButton(this.btnLeft, SwingConstants.LEADING);
    updateHorizontalButton(this.btnRight, SwingConstants.TRAILING);
  }

  private void layoutHorizontalView() {
    removeScrollButtons();

    // 16 px horizontal and 4 px vertical gaps, so groups run in one row.
    this.pnlContent.setLayout(new FlowLayout(FlowLayout.LEADING, 16, 4));

    this.spContent.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    this.spContent.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.spContent.getHorizontalScrollBar().setUnitIncrement(10);
    Dimension prefSize = new Dimension(25, 80);

    this.btnLeft.setPreferredSize(prefSize);
    this.btnRight.setPreferredSize(prefSize);
    this.spContent.setAlignmentX(Component.CENTER_ALIGNMENT);

    // The BorderLayout line-start and line-end slots make the buttons follow the component
    // orientation.
    add(this.btnLeft, BorderLayout.LINE_START);
    add(this.btnRight, BorderLayout.LINE_END);
  }

  private void layoutVerticalView() {
    removeScrollButtons();
    // Group panels are stacked top to bottom.
    this.pnlContent.setLayout(new BoxLayout(this.pnlContent, BoxLayout.Y_AXIS));
    this.spContent.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    this.spContent.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

    this.spContent.getVerticalScrollBar().setUnitIncrement(10);
    Dimension prefSize = new Dimension(25, 80);
    this.btnSouth.setPreferredSize(prefSize);
    this.btnSouth.setAlignmentX(Component.CENTER_ALIGNMENT);
    this.btnNorth.setPreferredSize(prefSize);
    this.btnNorth.setAlignmentX(Component.CENTER_ALIGNMENT);
    this.spContent.setAlignmentX(Component.CENTER_ALIGNMENT);

    add(this.btnNorth, BorderLayout.NORTH);
    add(this.btnSouth, BorderLayout.SOUTH);
  }

  /**
   * Removes all four buttons so that a change of orientation never leaves the other pair in the
   * layout; removing a button that is not currently a child changes nothing.
   */
  private void removeScrollButtons() {
    if (this.btnLeft != null)
      remove(this.btnLeft);
    if (this.btnRight != null)
      remove(this.btnRight);
    if (this.btnNorth != null)
      remove(this.btnNorth);
    if (this.btnSouth != null)
      remove(this.btnSouth);
  }

  /**
   * Refills the content panel from groupPanels without creating thumbnails, so it relies on
   * setModel having made one panel per document. In vertical mode a rigid spacer follows each
   * panel, which is why the vertical code finds document i at component 2*i.
   */
  public void reloadThumbnails()
  {
    this.pnlContent.removeAll();
    if (this.thumbnailModel == null) return;

    for (int doc = 0; doc < this.thumbnailModel.getNumDocuments(); doc++) {
      GroupPanel gp = this.groupPanels.get(doc);
      this.pnlContent.add(gp);
      if (this.orientation == Orientation.Horizontal) {
        gp.setHorizontal();
      } else {
        this.pnlContent.add(Box.createRigidArea(new Dimension(4, 16)));
        gp.setVertical();
      }
    }

    revalidate();
  }

  private void init()
  {
    setFocusable(true);
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    // Registering with the shared ToolTipManager adds it as a mouse listener of this view, and
    // handleMouseEntered looks for it among those listeners.
    toolTipManager.registerComponent(this);
    this.selectionModel = new ThumbnailSelectionModel(this);
    updateUI();
  }

  /**
   * Accepts any object and files it by type. An object implementing both interfaces goes into both
   * lists, and one implementing neither is ignored.
   */
  public void addThumbnailListener(Object listener)
  {
    if (listener instanceof SimpleDNDListener) {
      this.dndListeners.add((SimpleDNDListener)listener);
    }
    if (listener instanceof PopupTriggerListener)
      this.popupListeners.add((PopupTriggerListener)listener);
  }

  public boolean isDragEnabled()
  {
    return this.dragEnabled;
  }

  public void setDragEnabled(boolean dragEnabled) {
    this.dragEnabled = dragEnabled;
  }

  public Color getGroupColor() {
    return this.groupColor;
  }

  public void setGroupColor(Color groupColor) {
    this.groupColor = groupColor;
  }

  public ThumbnailSelectionModel getSelectionModel() {
    return this.selectionModel;
  }

  /**
   * Returns the live list rather than a copy; changing it breaks the correspondence between items
   * and the group panels.
   */
  public ArrayList<Thumbnail> getItems() {
    return this.items;
  }

  protected void installAdjustmentListener() {
    // Only the horizontal scroll bar is watched. When the user starts dragging it, pending
    // background image loads are cleared, and when the drag ends the view repaints once.
    this.adjustmentListener = new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e) {
        // Example: flags arriving as false, true, true, false give one clear on the first true and
        // one repaint on the final false.
        if ((JThumbnailView.this.scrollAdjust) && (!e.getValueIsAdjusting())) {
          JThumbnailView.this.repaint();
        }
        else if ((!JThumbnailView.this.scrollAdjust) && (e.getValueIsAdjusting()))
          BackgroundImageLoader.INSTANCE.clear();

        // Remembering the flag is what turns repeated adjusting events into single start and end
        // transitions.
        JThumbnailView.this.scrollAdjust = e.getValueIsAdjusting();
      }
    };
    this.spContent.getHorizontalScrollBar().addAdjustmentListener(this.adjustmentListener);
  }

  protected void uninstallAdjustmentListener() {
    if ((this.spContent != null) && (this.spContent.getHorizontalScrollBar() != null) && (this.adjustmentListener != null))
    {
      this.spContent.getHorizontalScrollBar().removeAdjustmentListener(this.adjustmentListener);
      this.adjustmentListener = null;
    }
  }

  /**
   * listenerList stores class/listener pairs, so it steps by two from the end, notifying the most
   * recently added listener first. The event is built lazily, once, when the first match is found.
   */
  protected void fireSelectionValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
    Object[] listeners = this.listenerList.getListenerList();
    ListSelectionEvent e = null;
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == ListSelectionListener.class) {
        if (e == null) {
          e = new ListSelectionEvent(this, firstIndex, lastIndex, isAdjusting);
        }
        ((ListSelectionListener)listeners[i + 1]).valueChanged(e);
      }
  }

  public void setBackground(Color bg)
  {
    this.pnlWrapper.setBackground(bg);
    this.pnlContent.setBackground(bg);
    super.setBackground(bg);
  }

  public void setComponentOrientation(ComponentOrientation o)
  {
    super.setComponentOrientation(o);
    updateHorizontalButtons();
  }

  /**
   * isPopupTrigger depends on the platform, so both mousePressed and mouseReleased call this, and
   * listeners are told only on the event that is the trigger.
   */
  private void handlePopupTrigger(MouseEvent e)
  {
    for (PopupTriggerListener listener : this.popupListeners)
      if (e.isPopupTrigger())
        listener.triggerPopup(e);
  }

  /**
   * Bridges the selection model to this view: it repaints the thumbnails whose state changed and
   * fires the event again to the view's own listeners.
   */
  private class ListSelectionHandler
    implements ListSelectionListener, Serializable {
    private ListSelectionHandler() {
    }
    public void valueChanged(ListSelectionEvent e) {
      int size = JThumbnailView.this.items.size();
      // Clamps the changed range into items. Example: with 10 items, a range of -1..12 becomes
      // 0..9, while listeners still receive the unclamped indices.
      int firstIndex = Math.min(size - 1, Math.max(e.getFirstIndex(), 0));
      int lastIndex = Math.min(size - 1, Math.max(e.getLastIndex(), 0));
      // With no items both bounds come out as -1, so nothing is repainted.
      if (size > 0) {
        repaintThumbnailSelections(firstIndex, lastIndex);
      }
      JThumbnailView.this.fireSelectionValueChanged(e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());
    }

    private void repaintThumbnailSelections(int firstIndex, int lastIndex) {
      for (int index = firstIndex; index <= lastIndex; index++) {
        Thumbnail thumbnail = JThumbnailView.this.items.get(index);
        thumbnail.repaint();
      }
    }
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    // The bridge is registered on the selection model once, on the first add; later adds only join
    // listenerList.
    if (this.selectionListener == null) {
      this.selectionListener = new ListSelectionHandler();
      getSelectionModel().addListSelectionListener(this.selectionListener);
    }
    this.listenerList.add(ListSelectionListener.class, listener);
  }

  public void removeListSelectionListener(ListSelectionListener listener)
  {
    this.listenerList.remove(ListSelectionListener.class, listener);
  }

  public ListSelectionListener[] getListSelectionListeners() {
    return this.listenerList.getListeners(ListSelectionListener.class);
  }

  /**
   * Scans only from the minimum to the maximum selected index into an oversized buffer, then trims
   * it. Example: selection {2, 4, 5} gives min 2, max 5, a buffer of 4 and a result of length 3.
   */
  public int[] getSelectedIndices() {
    ListSelectionModel sm = getSelectionModel();
    int iMin = sm.getMinSelectionIndex();
    int iMax = sm.getMaxSelectionIndex();

    // A negative bound means the selection is empty.
    if ((iMin < 0) || (iMax < 0)) {
      return new int[0];
    }
    int[] rvTmp = new int[1 + (iMax - iMin)];
    int n = 0;
    for (int i = iMin; i <= iMax; i++) {
      if (sm.isSelectedIndex(i)) {
        rvTmp[n++] = i;
      }
    }
    int[] rv = new int[n];
    System.arraycopy(rvTmp, 0, rv, 0, n);
    return rv;
  }

  /**
   * Nests the content panel inside the wrapper inside the scroll pane, and makes a new content
   * panel on every install.
   */
  protected void installPrimaryLayout()
  {
    setLayout(new BorderLayout(1, 1));
    // Full weights and a fill in both directions, so the content panel takes the wrapper's free
    // space.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

    this.pnlWrapper.setBackground(getBackground());

    this.pnlContent = new JPanel();
    this.pnlContent.setComponentOrientation(getComponentOrientation());
    this.pnlContent.setBackground(getBackground());

    this.pnlWrapper.add(this.pnlContent, gbc);
    this.spContent = new JScrollPane(this.pnlWrapper);
    this.spContent.setComponentOrientation(getComponentOrientation());

    add(this.spContent, BorderLayout.CENTER);
    if (this.orientation == Orientation.Horizontal)
      layoutHorizontalView();
    else
      layoutVerticalView();
  }

  /**
   * Leaves pnlContent itself in place; the next installPrimaryLayout replaces it.
   */
  protected void uninstallPrimaryLayout()
  {
    if (this.pnlWrapper != null) {
      this.pnlWrapper.removeAll();
    }
    if (this.spContent != null) {
      remove(this.spContent);
      this.spContent = null;
    }
  }

  public int getHorizontalScrollBarPolicy() {
    return this.spContent.getHorizontalScrollBarPolicy();
  }

  public void setHorizonatlScrollBarPolicy(int policy) {
    this.spContent.setHorizontalScrollBarPolicy(policy);
  }

  public int getVerticalScrollBarPolicy() {
    return this.spContent.getVerticalScrollBarPolicy();
  }

  public void setVerticalScrollBarPolicy(int policy) {
    this.spContent.setVerticalScrollBarPolicy(policy);
  }

  protected void createScrollTimer() {
    // Each tick after the 10 ms delay calls actionPerformed on this view, so one timer serves both
    // held arrow buttons and drag auto-scrolling.
    this.scrollTimer = new Timer(10, this);
  }

  protected void destroyScrollTimer() {
    if (this.scrollTimer != null) {
      this.scrollTimer.stop();
      this.scrollTimer = null;
    }
  }

  public ThumbnailModel getModel() {
    return this.thumbnailModel;
  }

  /**
   * Each thumbnail reports its mouse and motion events back to this view and shares the view's
   * transfer handler. The model's item ID is stored in its string form, which is what
   * findThumbnail compares against.
   */
  private Thumbnail createThumbnail(int docIndex, int itemIndex)
  {
    Thumbnail thumb = new Thumbnail(this.selectedItemBorderColor);
    thumb.addMouseListener(this);
    thumb.addMouseMotionListener(this);
    thumb.setParent(this);
    Object thumbnailID = this.thumbnailModel.getItemID(docIndex, itemIndex);
    thumb.setThumbnailID(thumbnailID.toString());
    // Preferred, minimum and maximum sizes are all the square thumbDimension, so layouts can
    // neither stretch nor shrink a thumbnail.
    thumb.setPreferredSize(this.thumbDimension);
    thumb.setMinimumSize(this.thumbDimension);
    thumb.setMaximumSize(this.thumbDimension);
    thumb.setTransferHandler(getTransferHandler());
    thumb.setAlignmentX(Component.CENTER_ALIGNMENT);
    return thumb;
  }

  /**
   * The document title becomes the panel's tooltip; the caller adds the thumbnails.
   */
  protected GroupPanel createGroupPanel(int docIndex)
  {
    GroupPanel gp = new GroupPanel(this.thumbnailModel.getThumbnailSize(), this.orientation);

    gp.setOpaque(true);
    gp.setBackground(getGroupColor());
    gp.setToolTipText(this.thumbnailModel.getDocTitle(docIndex));
    return gp;
  }

  /**
   * Returns early for the current model; any other model must be non-null because it is used
   * straight away. Moves listener registration from the previous model, clears the selection and
   * rebuilds every group panel and thumbnail from scratch.
   */
  public void setModel(ThumbnailModel model)
  {
    if (model == this.thumbnailModel)
      return;
    ThumbnailModel prevModel = this.thumbnailModel;
    if (prevModel != null)
    {
      prevModel.removeThumbnailModelListener(this);
    }
    this.thumbnailModel = model;
    this.thumbnailModel.addThumbnailModelListener(this);
    getSelectionModel().clearSelection();
    // INSTANCE is static, so the model set here is the one every view sharing the loader now
    // reads.
    BackgroundImageLoader.INSTANCE.model = model;
    this.pnlContent.removeAll();
    this.groupPanels = new ArrayList<>();
    this.items = new ArrayList<>();

    // Computed before any thumbnail is made, because createThumbnail reads thumbDimension.
    this.thumbDimension = calculateThumbnailDimension(model.getThumbnailSize());

    for (int doc = 0; doc < model.getNumDocuments(); doc++) {
      GroupPanel gp = createGroupPanel(doc);
      gp.setComponentOrientation(getComponentOrientation());

      for (int item = 0; item < model.getNumItems(doc); item++) {
        Thumbnail thumb = createThumbnail(doc, item);
        gp.addThumbNail(thumb);

        this.items.add(thumb);
      }
      this.pnlContent.add(gp);
      // The spacer after each group keeps document i at component 2*i, which the model callbacks
      // rely on in vertical mode.
      if (this.orientation == Orientation.Vertical) {
        this.pnlContent.add(Box.createRigidArea(new Dimension(5, 10)));
      }
      this.groupPanels.add(gp);
    }

    adjustDimensions();
    revalidate();
    repaint();
  }

  /**
   * Sizes the scroll pane and arrow buttons to fit one row or column of thumbnails. Horizontal
   * example: a thumbnail height of 80 gives 80 + 17 = 97 px, plus the horizontal bar's height
   * while it is visible, and both buttons become 25 by that height. Vertical mode adds 57 to the
   * width instead. With no model, a 0x0 size is used.
   */
  private void adjustDimensions()
  {
    ThumbnailSize thumbSize = this.thumbnailModel != null ? this.thumbnailModel.getThumbnailSize() : new ThumbnailSize(0, 0);

    if (this.orientation == Orientation.Horizontal) {
      int height = thumbSize.getHeight() + 17;
      if (this.spContent.getHorizontalScrollBar().isVisible()) {
        height += this.spContent.getHorizontalScrollBar().getSize().height;
      }
      Dimension dim = new Dimension(25, height);
      this.spContent.setPreferredSize(dim);
      this.btnLeft.setPreferredSize(dim);
      this.btnRight.setPreferredSize(dim);
    } else {
      int width = thumbSize.getWidth() + 57;
      if (this.spContent.getVerticalScrollBar().isVisible()) {
        width += this.spContent.getVerticalScrollBar().getSize().width;
      }
      Dimension dim = new Dimension(width, 25);
      Dimension scrollPaneSize = new Dimension(width, thumbSize.getHeight());
      this.spContent.setPreferredSize(scrollPaneSize);
      this.btnNorth.setPreferredSize(dim);
      this.btnSouth.setPreferredSize(dim);
    }
  }

  /**
   * Makes a square from the larger side plus 6 px, so thumbnails of mixed aspect line up. Example:
   * 100x80 becomes 106x106.
   */
  private Dimension calculateThumbnailDimension(ThumbnailSize size) {
    int width = size.getWidth();
    int height = size.getHeight();
    if (width > height)
      height = width;
    else {
      width = height;
    }
    return new Dimension(width + 6, height + 6);
  }

  /**
   * All four buttons are created whatever the orientation, so reLoadView only has to swap which
   * pair is in the layout.
   */
  protected void installScrollButtons() {
    installLeftButton();
    installRightButton();
    installNorthButton();
    installSouthButton();
  }

  protected void uninstallScrollButtons() {
    if (this.btnLeft != null)
      this.btnLeft.removeMouseListener(this);
    if (this.btnRight != null)
      this.btnRight.removeMouseListener(this);
    if (this.btnNorth != null)
      this.btnNorth.removeMouseListener(this);
    if (this.btnSouth != null)
      this.btnSouth.removeMouseListener(this);
    removeScrollButtons();
  }

  private void installLeftButton()
  {
    this.btnLeft = createArrowButton(10);
    this.btnLeft.setFocusable(false);
    this.btnLeft.addMouseListener(this);
  }

  private void installRightButton() {
    this.btnRight = createArrowButton(11);
    this.btnRight.setFocusable(false);
    this.btnRight.addMouseListener(this);
  }

  private void installNorthButton() {
    this.btnNorth = createArrowButton(1);
    this.btnNorth.setFocusable(false);
    this.btnNorth.addMouseListener(this);
  }

  private void installSouthButton() {
    this.btnSouth = createArrowButton(5);
    this.btnSouth.setFocusable(false);
    this.btnSouth.addMouseListener(this);
  }

  private void installKeyboardActions()
  {
    AbstractAction selectAllDocumentPagesAction = new AbstractAction(ACTION_SELECT_ALL_DOCUMENT_PAGES)
    {
      public void actionPerformed(ActionEvent e) {
        JThumbnailView.this.selectAllDocumentPages();
      }
    };
    AbstractAction selectFirstDocumentPageAction = new AbstractAction(ACTION_SELECT_FIRST_DOCUMENT_PAGE)
    {
      public void actionPerformed(ActionEvent e) {
        JThumbnailView.this.selectFirstDocumentPage();
      }
    };
    AbstractAction selectLastDocumentPageAction = new AbstractAction(ACTION_SELECT_LAST_DOCUMENT_PAGE)
    {
      public void actionPerformed(ActionEvent e) {
        JThumbnailView.this.selectLastDocumentPage();
      }
    };
    ActionMap am = getActionMap();
    am.put(ACTION_SELECT_ALL_DOCUMENT_PAGES, selectAllDocumentPagesAction);
    am.put(ACTION_SELECT_FIRST_DOCUMENT_PAGE, selectFirstDocumentPageAction);
    am.put(ACTION_SELECT_LAST_DOCUMENT_PAGE, selectLastDocumentPageAction);

    // Ctrl+A works anywhere in the window.
    InputMap im = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), ACTION_SELECT_ALL_DOCUMENT_PAGES);

    // Home and End act only while focus is inside this view.
    im = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), ACTION_SELECT_FIRST_DOCUMENT_PAGE);
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), ACTION_SELECT_LAST_DOCUMENT_PAGE);
  }

  private void uninstallKeyboardActions() {
    SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_IN_FOCUSED_WINDOW, null);

    SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);

    SwingUtilities.replaceUIActionMap(this, null);
  }

  /**
   * Converts to scroll pane coordinates, so comparing against spContent's width and height tells
   * whether the pointer has left the visible area.
   */
  private Point thumbnailPointInScrollPane(JComponent comp, Point pointInComponent) {
    return SwingUtilities.convertPoint(comp, pointInComponent, this.spContent);
  }

  /**
   * A left press on an arrow button clears pending background loads and starts the timer toward
   * that button. On a thumbnail, a left press selects it. The exception is when dragging is
   * enabled and an already selected thumbnail is pressed without Shift: selection is then left to
   * mouseReleased, so a multi-selection can be dragged as it is.
   */
  public void mousePressed(MouseEvent e)
  {
    if ((e.getSource() instanceof JButton) && (e.getButton() == MouseEvent.BUTTON1))
    {
      BackgroundImageLoader.INSTANCE.clear();
      this.buttonAdjust = true;
      this.scrollButton = (JButton)e.getSource();
      this.scrollTimer.start();
    } else if (e.getSource() instanceof Thumbnail) {
      this.dragOrigin = (Thumbnail)e.getSource();
      if (e.getButton() == MouseEvent.BUTTON1) {
        if (isDragEnabled()) {
          this.dragPressSelection = false;
          // Returning here also skips the popup check for this press.
          if ((!e.isShiftDown()) && (this.dragOrigin.isSelected())) {
            return;
          }
          this.dragPressSelection = true;
        }
        handleMouseSelection(e);
        repaint();
      }
      handlePopupTrigger(e);
    }
  }

  /**
   * Scrolls to the thumbnail, then changes the selection. Shift extends the selection from the
   * anchor, Ctrl toggles the one thumbnail, and a plain click selects only it. Example: with
   * anchor 2, a Shift-click on flat index 6 selects 2..6.
   */
  protected void handleMouseSelection(MouseEvent e) {
    Thumbnail newSelection = (Thumbnail)e.getSource();
    ThumbnailSelectionModel tsm = getSelectionModel();
    int selectedIdx = getItems().indexOf(newSelection);
    ensureIndexIsVisible(selectedIdx);
    if (e.isShiftDown())
    {
      setSelectionInterval(tsm.getAnchorSelectionIndex(), selectedIdx);
    }
    else if (e.isControlDown()) {
      if (newSelection.isSelected())
        removeSelectionInterval(selectedIdx, selectedIdx);
      else
        addSelectionInterval(selectedIdx, selectedIdx);
    }
    else
      setSelectionInterval(selectedIdx, selectedIdx);
  }

  /**
   * Releasing any mouse button on an arrow stops auto-scrolling. On a thumbnail, ending a drag
   * stops the timer, clears the drop highlight, restores the cursor and notifies the drop
   * listeners. A release without a drag applies the selection that mousePressed deferred.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (e.getSource() instanceof JButton) {
      this.buttonAdjust = false;
      this.scrollButton = null;
      this.scrollTimer.stop();
      repaint();
    } else if (e.getSource() instanceof Thumbnail) {
      if (this.isDragging) {
        this.scrollTimer.stop();
        this.isDragging = false;
        if (this.dropLocation != null)
          this.dropLocation.setDropLocation(false);
        repaint();
        setCursor(Cursor.getDefaultCursor());
        notifyDNDListeners();
      }
      else if ((e.getButton() == MouseEvent.BUTTON1) && (isDragEnabled()) && (!this.dragPressSelection)) {
        handleMouseSelection(e);
        repaint();
      }
      handlePopupTrigger(e);
      this.dragOrigin = null;
    }
  }

  private void notifyDNDListeners()
  {
    // Carries the origin and the last thumbnail under the pointer, which may be the origin itself,
    // or null when no drag has yet passed over a thumbnail.
    SimpleDNDEvent evt = new SimpleDNDEvent(this, this.dragOrigin, this.dropLocation);
    for (SimpleDNDListener listener : this.dndListeners)
      listener.dropThumbnail(evt);
  }

  /**
   * Sends thumbnail clicks on to the mouse listeners registered on this view, so clients listening
   * on the view see clicks on any thumbnail. The view never registers itself there, so this does
   * not loop.
   */
  private void handleMouseClicked(MouseEvent e)
  {
    if (e.getSource() instanceof Thumbnail)
      for (MouseListener listener : getMouseListeners())
        listener.mouseClicked(e);
  }

  /**
   * Before the event reaches the ToolTipManager, sets the thumbnail's tooltip to its 1-based
   * position within its document. Example: the third thumbnail of a group shows 3.
   */
  private void handleMouseEntered(MouseEvent e)
  {
    if (e.getSource() instanceof Thumbnail)
      for (MouseListener listener : getMouseListeners()) {
        if (listener instanceof ToolTipManager) {
          Thumbnail hovered = (Thumbnail)e.getSource();
          int index = 0;
          GroupPanel gp = (GroupPanel)hovered.getParent();
          for (; index < gp.getThumbnailCount(); index++) {
            Thumbnail current = (Thumbnail)gp.getThumbnail(index);
            if (current == hovered) {
              break;
            }
          }
          hovered.setToolTipText(Integer.toString(index + 1));
        }

        listener.mouseEntered(e);
      }
  }

  private void handleMouseExited(MouseEvent e)
  {
    if (e.getSource() instanceof Thumbnail)
      for (MouseListener listener : getMouseListeners())
        listener.mouseExited(e);
  }

  public void mouseEntered(MouseEvent e)
  {
    handleMouseEntered(e);
  }

  public void mouseExited(MouseEvent e)
  {
    handleMouseExited(e);
  }

  /**
   * Restores focusability and requests focus, so keyPressed and the Home/End bindings, which need
   * focus within the view, take effect.
   */
  public void mouseClicked(MouseEvent e)
  {
    handleMouseClicked(e);
    setFocusable(true);
    requestFocusInWindow();
  }

  /**
   * On each timer tick, moves the scroll bar one unit (10 px, set in the layout methods) toward
   * scrollButton, clamped to 0 and the maximum. Example: value 5 with the left button gives -5,
   * which is clamped to 0. When scrollButton is null, the value is set back unchanged.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (this.orientation == Orientation.Horizontal) {
      JScrollBar horizSB = this.spContent.getHorizontalScrollBar();
      int scrollVal = horizSB.getValue();

      if ((this.scrollButton == this.btnLeft) && (horizSB.getValue() >= 0)) {
        scrollVal -= horizSB.getUnitIncrement();
        if (scrollVal < 0)
          scrollVal = 0;
      }
      if (this.scrollButton == this.btnRight) {
        int scrollMax = horizSB.getMaximum();
        scrollVal += horizSB.getUnitIncrement();
        if (scrollVal > scrollMax)
          scrollVal = scrollMax;
      }
      horizSB.setValue(scrollVal);
    } else {
      JScrollBar verticalSB = this.spContent.getVerticalScrollBar();
      int scrollVal = verticalSB.getValue();
      if ((this.scrollButton == this.btnNorth) && (verticalSB.getValue() >= 0)) {
        scrollVal -= verticalSB.getUnitIncrement();
        if (scrollVal < 0)
          scrollVal = 0;
      }
      if (this.scrollButton == this.btnSouth) {
        int scrollMax = verticalSB.getMaximum();
        scrollVal += verticalSB.getUnitIncrement();
        if (scrollVal > scrollMax) {
          scrollVal = scrollMax;
        }
      }
      verticalSB.setValue(scrollVal);
    }
  }

  /**
   * The first drag event swaps the cursor for the thumbnail's icon image. Every event then moves
   * the drop highlight to the thumbnail under the pointer, and when the pointer is past the scroll
   * pane's edge along the scrolling axis, it aims the scroll timer that way.
   */
  public void mouseDragged(MouseEvent e)
  {
    if (!this.dragEnabled)
      return;
    this.isDragging = true;
    Thumbnail source = null;

    if (e.getSource() instanceof Thumbnail) {
      source = (Thumbnail)e.getSource();
    } else {
      return;
    }
    Point pointInScrollPane = thumbnailPointInScrollPane(source, e.getPoint());

    // Replaced only while it is still the default cursor, so the custom cursor is built once per
    // drag; mouseReleased restores the default. A thumbnail whose icon is not loaded yet keeps the
    // default cursor.
    if ((getCursor() == Cursor.getDefaultCursor()) && (source.getIcon() != null)) {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Point hotSpot = new Point(0, 0);

      Cursor cursor = toolkit.createCustomCursor(((ImageIcon)source.getIcon()).getImage(), hotSpot, "Thumbnail");

      setCursor(cursor);
    }

    // Only Thumbnail hits move the highlight, so gaps, spacers and group backgrounds leave the
    // previous target in place.
    Component testComponent = SwingUtilities.getDeepestComponentAt(this.spContent, (int)pointInScrollPane.getX(), (int)pointInScrollPane.getY());

    if ((testComponent instanceof Thumbnail) && (testComponent != this.dropLocation)) {
      if (this.dropLocation != null) {
        this.dropLocation.setDropLocation(false);
        this.dropLocation.repaint();
      }
      this.dropLocation = (Thumbnail)testComponent;
      this.dropLocation.setDropLocation(true);
      this.dropLocation.repaint();
    }

    if (this.orientation == Orientation.Horizontal) {
      // Example: with a scroll pane 600 px wide, x 620 scrolls right, x 0 or less scrolls left,
      // and a pointer back inside stops the timer.
      if (pointInScrollPane.getX() > this.spContent.getWidth()) {
        this.scrollButton = this.btnRight;
        this.scrollTimer.start();
      } else if (pointInScrollPane.getX() <= 0) {
        this.scrollButton = this.btnLeft;
        this.scrollTimer.start();
      } else if (this.scrollButton != null) {
        this.scrollButton = null;
        this.scrollTimer.stop();
      }
    } else if (pointInScrollPane.getY() > this.spContent.getHeight()) {
      this.scrollButton = this.btnSouth;
      this.scrollTimer.start();
    } else if (pointInScrollPane.getY() <= 0) {
      this.scrollButton = this.btnNorth;
      this.scrollTimer.start();
    } else if (this.scrollButton != null) {
      this.scrollButton = null;
      this.scrollTimer.stop();
    }
  }

  public void mouseMoved(MouseEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
    handleKeyboardSelection(e);
    repaint();
  }

  /**
   * Moves from the lead index, or from 0 when there is no lead. Previous is Left in left-to-right
   * or Right in right-to-left, plus Up; next is the other arrow plus Down. At either end the method
   * returns unchanged. Shift and Control alone are ignored, and any other key falls through and
   * selects the current index again.
   */
  protected void handleKeyboardSelection(KeyEvent e) {
    if ((getItems() == null) || (getItems().isEmpty()))
      return;
    int index = 0;
    ThumbnailSelectionModel tsm = getSelectionModel();
    if (tsm.getLeadSelectionIndex() > -1) {
      index = tsm.getLeadSelectionIndex();
    }
    int key = e.getKeyCode();
    boolean ltr = getComponentOrientation().isLeftToRight();
    int prevKey = ltr ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT;

    int nextKey = ltr ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT;

    if ((key == prevKey) || (key == KeyEvent.VK_UP)) {
      if (index <= 0)
        return;
      index--;
    } else if ((key == nextKey) || (key == KeyEvent.VK_DOWN)) {
      if (index >= getItems().size() - 1)
        return;
      index++;
    } else if ((key == KeyEvent.VK_SHIFT) || (key == KeyEvent.VK_CONTROL)) {
      return;
    }
    // Example: with anchor 3 and lead 5, Shift+Right in left-to-right selects 3..6.
    if (e.isShiftDown())
      setSelectionInterval(tsm.getAnchorSelectionIndex(), index);
    else
      setSelectionInterval(index, index);
    ensureIndexIsVisible(index);
  }

  public void paintComponent(Graphics g)
  {
    // Fills the component's own area with the background color when opaque and restores the
    // graphics color for the painting that follows.
    if (isOpaque()) {
      Rectangle rect = getBounds();

      Color prevColor = g.getColor();
      g.setColor(getBackground());
      g.fillRect(0, 0, rect.width, rect.height);
      g.setColor(prevColor);
    }

    super.paintComponent(g);
  }

  /**
   * Rebuilds the whole component tree before JComponent updates its UI, so a look-and-feel change
   * recreates the scroll pane, buttons, timer and key bindings.
   */
  public void updateUI()
  {
    uninstallUI();
    installUI();
    super.updateUI();
    revalidate();
    repaint();
  }

  /**
   * Linear search by ID. IDs are stored through toString, so itemID must be a String with the same
   * text to match. Returns null before a model is set or when nothing matches.
   */
  public Thumbnail findThumbnail(Object itemID) {
    if (this.items != null) {
      for (Thumbnail thumb : this.items) {
        if (thumb.getThumbnailID().equals(itemID))
          return thumb;
      }
    }
    return null;
  }

  /**
   * Same search, but returns the position in items, which is the flat selection index, or -1.
   */
  public int findThumbnailIndex(Object itemID) {
    if (this.items != null) {
      int idx = 0;
      for (Thumbnail thumb : this.items) {
        if (thumb.getThumbnailID().equals(itemID))
          return idx;
        idx++;
      }
    }

    return -1;
  }

  public Thumbnail getThumbnail(int index) {
    return this.items.get(index);
  }

  /**
   * Clears the thumbnail's icon and invalidates it; an unknown ID is ignored.
   */
  public void iconUpdated(Object itemID)
  {
    Thumbnail thumb = findThumbnail(itemID);
    if (thumb != null) {
      thumb.setIcon(null);
      thumb.invalidate();
    }
  }

  /**
   * Adds up the item counts of the earlier documents. Example: with documents of 3 and 5 items,
   * document 1 item 2 maps to 3 + 2 = 5.
   */
  public int toLinearIndex(int docIndex, int itemIndex) {
    int itemPos = 0;
    for (int doc = 0; doc < docIndex; doc++) {
      itemPos += getModel().getNumItems(doc);
    }
    itemPos += itemIndex;
    return itemPos;
  }

  /**
   * Inverse of toLinearIndex. Example with 3 and 5 items and flat index 5: document 0 ends before
   * 5, so tempIndex becomes 3, and document 1 covers 3..7, giving (1, 2). An index outside items
   * throws, and null results only when the model holds fewer items than the list.
   */
  public DocumentItemIndex toDocumentItemIndex(int flatIndex) {
    if ((flatIndex < 0) || (flatIndex >= this.items.size())) {
      throw new IndexOutOfBoundsException();
    }

    DocumentItemIndex docItemIndex = null;
    int docCount = getModel().getNumDocuments();
    int tempIndex = 0;
    for (int doc = 0; doc < docCount; doc++) {
      int itemCount = getModel().getNumItems(doc);
      if (tempIndex + itemCount > flatIndex) {
        docItemIndex = new DocumentItemIndex(doc, flatIndex - tempIndex);

        break;
      }
      tempIndex += itemCount;
    }

    return docItemIndex;
  }

  /**
   * Adds thumbnails for items first..last of one document in ascending order, so each linear
   * position counts those just inserted. The vertical layout interleaves spacers, hence component
   * 2*docIndex. Example: with documents of 3 and 4 items, inserting items 2..3 into document 1
   * places them at flat 5 and 6, and the selection model is given 5..6.
   */
  public void thumbnailsInserted(int docIndex, int firstThumbIndex, int lastThumbIndex) {
    if ((docIndex < 0) || (docIndex > this.pnlContent.getComponentCount())) {
      return;
    }

    GroupPanel gp = null;
    if (this.orientation == Orientation.Vertical)
      gp = (GroupPanel)this.pnlContent.getComponent(docIndex * 2);
    else {
      gp = (GroupPanel)this.pnlContent.getComponent(docIndex);
    }
    // Starting at the extremes lets the first position set both bounds.
    int maxIndex = Integer.MIN_VALUE;
    int minIndex = Integer.MAX_VALUE;
    for (int itemIndex = firstThumbIndex; itemIndex <= lastThumbIndex; itemIndex++) {
      Thumbnail thumb = createThumbnail(docIndex, itemIndex);
      gp.addThumbNail(thumb, itemIndex);
      int insertPos = toLinearIndex(docIndex, itemIndex);
      minIndex = Math.min(minIndex, insertPos);
      maxIndex = Math.max(maxIndex, insertPos);
      this.items.add(insertPos, thumb);
    }
    getSelectionModel().insertInterval(minIndex, maxIndex);

    validate();
  }

  /**
   * Removes from the last item down, so each removal leaves lower positions in the group panel and
   * in items untouched. The selection model then gets the removed flat range.
   */
  public void thumbnailsRemoved(int docIndex, int firstThumbIndex, int lastThumbIndex) {
    if ((docIndex < 0) || (docIndex > this.pnlContent.getComponentCount())) {
      return;
    }

    GroupPanel gp = null;
    if (this.orientation == Orientation.Vertical)
      gp = (GroupPanel)this.pnlContent.getComponent(docIndex * 2);
    else {
      gp = (GroupPanel)this.pnlContent.getComponent(docIndex);
    }
    int maxIndex = Integer.MIN_VALUE;
    int minIndex = Integer.MAX_VALUE;
    for (int itemIndex = lastThumbIndex; itemIndex >= firstThumbIndex; itemIndex--) {
      gp.removeThumbNail(itemIndex);
      int removePos = toLinearIndex(docIndex, itemIndex);
      minIndex = Math.min(minIndex, removePos);
      maxIndex = Math.max(maxIndex, removePos);
      this.items.remove(removePos);
    }
    getSelectionModel().removeInterval(minIndex, maxIndex);

    validate();
  }

  /**
   * Creates an empty group panel at the document's place, followed by its spacer in vertical mode;
   * thumbnails arrive later through thumbnailsInserted.
   */
  public void documentInserted(int docIndex) {
    if ((docIndex < 0) || (docIndex > this.pnlContent.getComponentCount())) {
      return;
    }

    GroupPanel gp = createGroupPanel(docIndex);
    if (this.orientation == Orientation.Vertical) {
      this.pnlContent.add(gp, docIndex * 2);

      this.pnlContent.add(Box.createRigidArea(new Dimension(5, 10)), docIndex * 2 + 1);
    }
    else
    {
      this.pnlContent.add(gp, docIndex);
    }

    this.groupPanels.add(docIndex, gp);
    validate();
  }

  /**
   * Walks the array from the end, so for ascending indices each removal leaves the component
   * positions of earlier documents unchanged. For each group it drops the group's thumbnails from
   * items, reports their flat range to the selection model, then removes the panel, plus its
   * spacer in vertical mode.
   */
  public void documentsRemoved(int[] documentIndicies) {
    for (int arrayIdx = documentIndicies.length - 1; arrayIdx >= 0; arrayIdx--) {
      int docIdx = documentIndicies[arrayIdx];

      GroupPanel gp = null;
      if (this.orientation == Orientation.Vertical)
        gp = (GroupPanel)this.pnlContent.getComponent(docIdx * 2);
      else {
        gp = (GroupPanel)this.pnlContent.getComponent(docIdx);
      }
      int thumbnailCount = gp.getThumbnailCount();
      if (thumbnailCount > 0) {
        // The flat range starts at the group's first thumbnail, because a document's thumbnails
        // are contiguous in items.
        int startIndex = this.items.indexOf(gp.getThumbnail(0));
        int endIndex = startIndex + thumbnailCount - 1;

        for (int thumbIdx = thumbnailCount - 1; thumbIdx >= 0; thumbIdx--) {
          Thumbnail thumb = (Thumbnail)gp.getThumbnail(thumbIdx);
          this.items.remove(thumb);
        }

        gp.removeAll();
        getSelectionModel().removeInterval(startIndex, endIndex);
      }
      if (this.orientation == Orientation.Vertical) {
        this.pnlContent.remove(2 * docIdx);

        // The second remove at the same position takes the spacer, which slid into the panel's
        // slot.
        this.pnlContent.remove(2 * docIdx);
      }
      else {
        this.pnlContent.remove(docIdx);
      }
      this.groupPanels.remove(docIdx);
    }

    validate();
    repaint();
  }

  public void clearSelection() {
    getSelectionModel().clearSelection();
  }

  /**
   * These wrappers pass flat item indices straight to the selection model.
   */
  public void addSelectionInterval(int anchor, int lead) {
    getSelectionModel().addSelectionInterval(anchor, lead);
  }

  public void removeSelectionInterval(int anchor, int lead) {
    getSelectionModel().removeSelectionInterval(anchor, lead);
  }

  public void setSelectionInterval(int anchor, int lead) {
    getSelectionModel().setSelectionInterval(anchor, lead);
  }

  public void setSelectedIndex(int index) {
    setSelectionInterval(index, index);
  }

  public void setSelectedValue(Thumbnail value, boolean ensureVisible) {
    if (this.items == null) return;
    int index = this.items.indexOf(value);
    if (ensureVisible)
      ensureIndexIsVisible(index);
    setSelectedIndex(index);
  }

  /**
   * A thumbnail's location is relative to its group panel, so the rectangle is given to the group
   * panel, and scrollRectToVisible passes it up to the viewport. index must be valid in items, or
   * ArrayList.get throws.
   */
  public void ensureIndexIsVisible(int index) {
    Thumbnail thumbnail = getThumbnail(index);
    Rectangle rect = new Rectangle(thumbnail.getLocation());
    rect.setSize(thumbnail.getSize());
    GroupPanel gp = (GroupPanel)thumbnail.getParent();
    gp.scrollRectToVisible(rect);
  }

  /**
   * Asks for a viewport-sized rectangle centered on the thumbnail along the scrolling axis.
   * Horizontal example: a thumbnail at x 500, 100 wide, in a viewport 400 wide gives x = 500 + 50
   * - 200 = 350.
   */
  public void centerIndexInWindow(int index) {
    Thumbnail thumbnail = getThumbnail(index);
    Rectangle rect = new Rectangle(this.spContent.getViewport().getSize());
    Point p = thumbnail.getLocation();
    if (this.orientation == Orientation.Horizontal)
      rect.setLocation(p.x + thumbnail.getWidth() / 2 - rect.width / 2, p.y);
    else
      rect.setLocation(p.x, p.y + thumbnail.getHeight() / 2 - rect.height / 2);
    GroupPanel gp = (GroupPanel)thumbnail.getParent();
    gp.scrollRectToVisible(rect);
  }

  /**
   * Finds the current document from the lead and does nothing when there is no lead. Example: with
   * documents of 3 and 5 items, lead 5 lies in document 1, so index 3 is selected.
   */
  public void selectFirstDocumentPage() {
    ThumbnailSelectionModel sm = getSelectionModel();
    int lead = sm.getLeadSelectionIndex();
    if (lead < 0) return;

    int docIndex = toDocumentItemIndex(lead).getDocumentIndex();

    int index = toLinearIndex(docIndex, 0);
    sm.setSelectionInterval(index, index);
    ensureIndexIsVisible(index);
  }

  /**
   * In the same example this selects 3 + 5 - 1 = 7.
   */
  public void selectLastDocumentPage() {
    ThumbnailSelectionModel sm = getSelectionModel();
    int lead = sm.getLeadSelectionIndex();
    if (lead < 0) return;

    int docIndex = toDocumentItemIndex(lead).getDocumentIndex();
    ThumbnailModel tm = getModel();

    int index = toLinearIndex(docIndex, 0);
    index += tm.getNumItems(docIndex) - 1;
    sm.setSelectionInterval(index, index);
    ensureIndexIsVisible(index);
  }

  /**
   * In the same example this selects 3..7; unlike the other two, it does not scroll.
   */
  public void selectAllDocumentPages() {
    ThumbnailSelectionModel sm = getSelectionModel();
    int lead = sm.getLeadSelectionIndex();
    if (lead < 0) return;

    int docIndex = toDocumentItemIndex(lead).getDocumentIndex();

    ThumbnailModel tm = getModel();

    int start = toLinearIndex(docIndex, 0);
    int end = start + tm.getNumItems(docIndex) - 1;
    sm.setSelectionInterval(start, end);
  }

  public Orientation getOrientation()
  {
    return this.orientation;
  }
}
