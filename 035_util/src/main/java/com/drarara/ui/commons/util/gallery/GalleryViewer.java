/*
 * Shows a filterable, paged grid of thumbnail tiles in a RAP/SWT composite and reports tile
 * selection to JFace selection listeners. setInput pulls elements from the content provider into
 * allObjects, filter narrows them with the pattern built from the search box, and
 * updateViewerItemsContent fills the first tiles from a reusable pool before
 * updateViewerItemsLayout derives the column count from the available width. The show more button
 * raises the tile limit by P_SIZE and refills from the same list. The content and label providers
 * must be set before setInput, since the filling path calls them without null checks. Clicks,
 * toolbar actions and every refill end in updateSelection, which sends the current selection to
 * each registered listener.
 */
package com.drarara.ui.commons.util.gallery;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.ui.commons.util.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.util.SerializableListenerList;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.internal.textsize.TextSizeUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.progress.UIJob;

/**
 * This composite is allowing the display of items in an explorer iconic way
 *
 */
public class GalleryViewer implements ISelectionProvider {

    /**
     * The parent composite
     */
    private Composite parentComposite;

    /**
     * The content composite organized as a grid
     */
    private Composite contentComposite;

    /**
     * The composite where thumbnails are displayed
     */
    private Composite itemContentComposite;

    /**
     * Supplies each tile's caption and image markup, and the caption text that the search pattern
     * is matched against.
     */
    private GalleryLabelProvider labelProvider;

    /**
     * Null means no filter; otherwise a case-insensitive regex that must match the whole caption,
     * built by processSearchText.
     */
    private Pattern searchPattern = null;

    /**
     * Tiles currently holding an element, in display order; its size is also the pool index
     * getGalleryItem hands out next.
     */
    private List<GalleryItem> displayedItems = new ArrayList<GalleryItem>();

    /**
     * Every tile ever created, kept for reuse; tiles are hidden rather than disposed, so new
     * widgets are made only when more tiles are shown than ever before.
     */
    private List<GalleryItem> itemPool = new ArrayList<GalleryItem>();

    /**
     * Pixel width of one tile: it caps the thumbnail width in getMarkup and divides the container
     * width into columns.
     */
    private int itemWidth = 300;
    /**
     * Gap between tiles in pixels, also added to the container width when counting columns.
     */
    private int gridSpacing = 1;
    /**
     * Padding inside each tile around its image and caption.
     */
    private int itemMargin = 10;

    /**
     * Read only in setInput, so it must be set before the first input.
     */
    private IStructuredContentProvider galleryContentProvider;


    /**
     * Every element from the last setInput, unfiltered.
     */
    private List<Object> allObjects = new ArrayList<Object>();

    /**
     * The list the tiles were last filled from: allObjects itself when no pattern is set,
     * otherwise a filtered copy; show more pages through it.
     */
    private List<Object> displayedObjects = new ArrayList<Object>();


    private ScrolledComposite scrolledComposite;

    private ToolBarManager toolBarManager;


    /**
     * Column count last applied to itemContentComposite, so the grid layout is replaced only when
     * the count changes; 0 until the first layout.
     */
    private int currentColumnSize = 0;

    /**
     * The tile limit starts at INIT_SIZE after each filter and grows by P_SIZE per show more
     * click, e.g. 10, 60, 110.
     */
    private static final int INIT_SIZE = 10;
    private static final int P_SIZE = 50;

    /**
     * How many entries of displayedObjects may currently be shown as tiles.
     */
    private int displayed = INIT_SIZE;

    private Button showMoreButton;

    /**
     * Set from SWT.MULTI in the constructor style; it enables shift and ctrl clicks and the
     * select-all and clear toolbar actions.
     */
    private boolean multiSelection = false;

    private Text textFilter;

    /**
     * Gets the parent composite.
     *
     * @return the parent composite
     */
    public Composite getControl() {
        return parentComposite;
    }

    /**
     * This is the default constructor
     *
     * @param parent
     * @param style
     */
    public GalleryViewer(Composite parent, int style) {

        // Builds the widget tree: a row with the search box and toolbar, then a vertically
        // scrolling area holding the tile grid followed by the show more button.
        parentComposite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(parentComposite);

        Composite toolbarComposite = new Composite(parentComposite, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(toolbarComposite);
        // The 25-pixel height hint keeps the search row at a fixed height while the gallery takes
        // the rest.
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, 25).applyTo(toolbarComposite);

        textFilter = new Text(toolbarComposite, SWT.BORDER | SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(textFilter);
        textFilter.setMessage("%%");
        // These RAP keys make Enter and Return raise key events from the browser, so the key
        // listener below can react to them.
        textFilter.setData("org.eclipse.rap.rwt.cancelKeys", new String[] { "RETURN", "ENTER" });
        textFilter.setData("org.eclipse.rap.rwt.activeKeys", new String[] { "RETURN", "ENTER" });
        textFilter.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(final KeyEvent e) {
                // Line feed and carriage return are both Enter, so either one runs the search.
                switch (e.character) {

                case SWT.LF:
                case SWT.CR:
                    processSearchText();
                    break;

                default:
                    break;
                }

            }


        });

        // Enter may also arrive as a default selection, so it runs the search too; running it
        // twice only rebuilds the same view.
        textFilter.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                processSearchText();

            }
        });


        // Scrolls vertically only; content follows the viewport width, and its height is set
        // explicitly in the resize handlers.
        scrolledComposite = new ScrolledComposite(parentComposite , SWT.V_SCROLL);
        scrolledComposite.setExpandHorizontal(true);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);

        contentComposite = new Composite(scrolledComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(contentComposite);
        // The 30-pixel vertical gap separates the tile grid from the show more button.
        GridLayoutFactory.fillDefaults().spacing(0, 30).applyTo(contentComposite);

        itemContentComposite = new Composite(contentComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(itemContentComposite);

        scrolledComposite.setContent(contentComposite);

        // Recounts columns whenever the viewer's size changes.
        parentComposite.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                if (!TextSizeUtil.isTemporaryResize()) {
                    updateViewerItemsLayout();
                } else {
                    // Temporary resize: relayout later once the final size is known
                    Job job = new UIJob(Display.getCurrent(), "refreshGallery") {
                        @Override
                        public IStatus runInUIThread(IProgressMonitor monitor) {
                            // The job runs a second after scheduling, when the viewer may already
                            // be disposed.
                            if (!itemContentComposite.isDisposed()) {
                                updateViewerItemsLayout();
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    /**
                     * system job for not be shown on the progress view
                     */
                    job.setSystem(true);
                    job.schedule(1000);
                }
            }
        });

        scrolledComposite.addControlListener(new ControlAdapter() {

            @Override
            public void controlResized(ControlEvent e) {

                // Height is computed for the current viewport width, because the scrolled
                // composite does not stretch content vertically and needs an explicit size to
                // scroll.
                contentComposite.setSize(contentComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));

            }
        });


        toolBarManager = new ToolBarManager(new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL));
        GridDataFactory.fillDefaults().grab(false, false).applyTo(toolBarManager.getControl());

        // Both extra actions exist only for multi-selection viewers; the separator is added either
        // way.
        if ((style & SWT.MULTI) != 0) {
            multiSelection = true;
            toolBarManager.add(new Action(Messages.getString("SelectAll_Label", RWT.getLocale())) {
                @Override
                public void run() {
                    // Only displayed tiles are selected, not elements held back by the page limit.
                    for (GalleryItem item : displayedItems) {
                        if (!item.isSelected()) {
                            item.setSelected(true);
                        }
                    }
                    updateSelection(getSelection());

                }
            });
            toolBarManager.add(new Action(Messages.getString("ClearSelection_Label", RWT.getLocale())) {
                @Override
                public void run() {
                    clearSelection();
                    updateSelection(getSelection());

                }
            });
        }
        toolBarManager.add(new Separator());
        // Pushes the added actions into the ToolBar widget.
        toolBarManager.update(true);

        showMoreButton = new Button(contentComposite, SWT.PUSH);
        showMoreButton.setText(Messages.getString("GalleryViewer_ShowMore", RWT.getLocale()));
        showMoreButton.setData("org.eclipse.rap.rwt.customVariant", "galleryViewer");
        GridDataFactory.fillDefaults().grab(true, false).applyTo(showMoreButton);
        showMoreButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Raises the limit and refills from the start of the same list, e.g. 10 to 60
                // shows the first 60; the filter is not rerun.
                displayed += P_SIZE;
                updateViewerItemsContent(displayedObjects, displayed);
            }
        });

    }


    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


    /**
     * Only displayed tiles are touched; it sends no event, so callers follow it with
     * updateSelection when needed.
     */
    private void clearSelection() {
        for (GalleryItem item : displayedItems) {
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }

    }


    private void processSearchText() {
        String origPattern = textFilter.getText();
        // Empty text clears the filter; otherwise the text is quoted and each * or % becomes .*,
        // with .* on both ends, so ab*c gives (?i).*\Qab\E.*\Qc\E.*, matching any caption holding
        // ab and later c in any case.
        if (Strings.isNullOrEmpty(origPattern)) {
            searchPattern = null;
        } else {
            // '*' and '%' are wildcards, everything else is matched literally
            searchPattern = Pattern.compile("(?i).*" + Pattern.quote(origPattern).replace("*", "\\E.*\\Q").replace("%", "\\E.*\\Q") + ".*");
        }
        // Reapplying also resets the page limit to INIT_SIZE.
        filter();

    }

    /**
     * Writing the pattern into the search box first keeps the box and the applied filter in
     * agreement.
     */
    public void filter(String origPattern) {
        textFilter.setText(origPattern);
        processSearchText();
    }

    @Override
    public ISelection getSelection() {
        // Holds the data of selected displayed tiles in display order; a refill deselects every
        // tile it hides, so only shown tiles can appear here.
        return new StructuredSelection(Iterables.toArray(Iterables.transform(Iterables.filter(displayedItems, new Predicate<GalleryItem>() {
            @Override
            public boolean apply(GalleryItem item) {
                return item.isSelected();
            }

        }), new Function<GalleryItem, Object>() {

            @Override
            public Object apply(GalleryItem item) {
                return item.getData();
            }

        }), Object.class));

    }

    /**
     * Gets the tool bar manager of this viewer
     * 
     * @return the tool bar manager
     */
    public ToolBarManager getToolBarManager() {
        return toolBarManager;
    }

    /**
     * Sets the content provider for this viewer
     * 
     * @param galleryContentProvider
     */
    public void setContentProvider(IStructuredContentProvider galleryContentProvider) {
        this.galleryContentProvider = galleryContentProvider;
    }

    /**
     * Set the label provider for this viewer
     * 
     * @param labelProvider
     */
    public void setLabelProvider(GalleryLabelProvider labelProvider) {
        this.labelProvider = labelProvider;
    }


    /**
     * Set the input of this viewer
     * 
     * @param input
     */
    public void setInput(Object input) {
        // ImmutableList.copyOf copies the provider's array, so later changes to it do not reach
        // the viewer, and it throws if any element is null.
        allObjects.clear();
        allObjects.addAll(ImmutableList.copyOf(galleryContentProvider.getElements(input)));
        filter();
    }


    /**
     * Goes back to the first page and picks the source list: allObjects itself without a pattern,
     * otherwise a new list of elements whose caption matches the whole pattern; a null caption
     * never matches.
     */
    private void filter() {
        displayed = INIT_SIZE;
        if (searchPattern == null) {
            updateViewerItemsContent(allObjects, displayed);
        } else {
            showMoreButton.setText(Messages.getString("GalleryViewer_ShowMore", RWT.getLocale()));
            List<Object> dObjects = Lists.newArrayList(Iterables.filter(allObjects, new Predicate<Object>() {
                public boolean apply(Object obj) {
                    String display = labelProvider.getItemText(obj);
                    if (display != null && searchPattern.matcher(display).matches()) {
                        return true;
                    }
                    return false;
                }
            }));
            updateViewerItemsContent(dObjects, displayed);
        }
    }



    /**
     * Update viewer items content.
     * 
     * @param displayedObjects
     * @param limitToMax
     */
    private void updateViewerItemsContent(List<Object> displayedObjects, int limitToMax) {
        // Kept so that show more can refill from the same list.
        this.displayedObjects = displayedObjects;
        //hide all currently displayed items
        for (GalleryItem item : displayedItems) {
            removeGalleryItem(item);
        }
        displayedItems.clear();
        // E.g. a limit of 60 with 25 elements shows 25 tiles, and with 100 elements shows 60.
        int max = Math.min(limitToMax, displayedObjects.size());
        for (int i = 0; i < max; i++) {
            Object object = displayedObjects.get(i);
            // Called before the add, so it returns pool slot i, reusing that tile or creating a
            // new one.
            GalleryItem galleryItem = getGalleryItem();
            galleryItem.setData(object);
            displayedItems.add(galleryItem);

            galleryItem.setImageLabel(labelProvider.getItemText(object));
            galleryItem.setImageMarkup(labelProvider.getMarkup(object, itemWidth));
        }

        // Show more appears only while elements remain unshown; exclude also frees its space in
        // the layout.
        boolean showMoreVisible = displayedItems.size() < displayedObjects.size();
        showMoreButton.setVisible(showMoreVisible);
        GridData layoutData = (GridData) showMoreButton.getLayoutData();
        layoutData.exclude = !showMoreVisible;

        // Listeners hear of the refill because earlier selections were cleared.
        updateSelection(getSelection());

        updateViewerItemsLayout();

    }

    /**
     * Update viewer layout according to the available width
     */
    private void updateViewerItemsLayout() {

        // Columns come from (width + spacing) / itemWidth, e.g. (905 + 1) / 300 = 3; a width below
        // itemWidth - spacing gives 0, and then nothing is laid out.
        int containerWidth = itemContentComposite.getBounds().width;
        int newcol = (containerWidth + gridSpacing) / itemWidth;
        if (newcol > 0) {
            if (newcol != currentColumnSize) {
                currentColumnSize = newcol;
                // Equal widths split the space evenly so tiles line up in columns.
                GridLayoutFactory.fillDefaults().numColumns(newcol).equalWidth(true).spacing(gridSpacing, gridSpacing).applyTo(itemContentComposite);
            }
            // Lays out all descendants, then resizes the content to its new height so the scroll
            // range follows.
            contentComposite.layout(true, true);
            contentComposite.setSize(contentComposite.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
        }
    }


    /**
     * The tile stays in the pool for reuse, with its element and selection cleared.
     */
    private void removeGalleryItem(GalleryItem item) {
        item.setData(null);
        item.setVisible(false);
        item.setSelected(false);

    }


    /**
     * A new tile is added to itemContentComposite after all existing ones, so its position in the
     * grid matches its pool index.
     */
    private GalleryItem getGalleryItem() {
        int poolIndice = displayedItems.size();
        if (poolIndice < itemPool.size()) {
            GalleryItem item = itemPool.get(poolIndice);
            item.setVisible(true);
            return item;
        } else {
            GalleryItem galleryItem = new GalleryItem(itemContentComposite);
            itemPool.add(galleryItem);
            return galleryItem;
        }
    }

    /**
     * One tile: a composite with a markup image label above a caption label, plus its element and
     * selected flag.
     */
    private class GalleryItem {

        private Label imageViewer;
        private Label label;
        private Composite composite;

        private boolean selected = false;
        private Object data;

        public GalleryItem(Composite parentComposite) {


            composite = new Composite(parentComposite, SWT.NONE);
            GridLayoutFactory.fillDefaults().margins(itemMargin, itemMargin).applyTo(composite);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

            MouseAdapter mouseAdapter = new MouseAdapter() {


                @Override
                public void mouseDown(MouseEvent e) {

                    // Shift-click selects this tile and then fills everything between the first
                    // and last selected tiles, e.g. tiles 2 and 7 give 2 through 7; ctrl-click
                    // adds without clearing; a plain click, or any click in single mode, leaves
                    // only this tile.
                    if (multiSelection) {
                        if ((e.stateMask & SWT.SHIFT) != 0) {
                            setSelected(true);

                            // maxSelected stays -1 when just one tile is selected, so no range is
                            // filled.
                            int minSelected = -1;
                            int maxSelected = -1;

                            for (int i = 0; i < displayedItems.size(); i++) {
                                if (displayedItems.get(i).isSelected()) {
                                    if (minSelected == -1) {
                                        minSelected = i;
                                    } else {
                                        maxSelected = i;
                                    }
                                }
                            }
                            if (maxSelected != -1) { //we have a range
                                for (int i = minSelected; i <= maxSelected; i++) {
                                    displayedItems.get(i).setSelected(true);
                                }
                            }
                        } else {

                            if ((e.stateMask & SWT.CTRL) == 0) {
                                clearSelection();
                            }
                            setSelected(true);
                        }
                    } else {
                        clearSelection();
                        setSelected(true);
                    }
                    updateSelection(getSelection());

                }

            };

            imageViewer = new Label(composite, SWT.LEFT);
            // Markup lets the label render the img tag built by getMarkup.
            imageViewer.setData("org.eclipse.rap.rwt.markupEnabled", true);
            GridDataFactory.fillDefaults().grab(true, true).applyTo(imageViewer);
            imageViewer.addMouseListener(mouseAdapter);


            label = new Label(composite, SWT.LEFT);

            GridDataFactory.fillDefaults().applyTo(label);
            label.addMouseListener(mouseAdapter);


        }

        public void setData(Object data) {
            this.data = data;

        }

        public void setImageMarkup(String markup) {
            imageViewer.setText(markup);
        }


        public void setImageLabel(String text) {

            label.setText(text);

        }

        public void dispose() {
            composite.dispose();
        }


        public Object getData() {
            return data;

        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Exclude keeps a hidden tile from taking a grid cell.
         */
        public void setVisible(boolean visible) {
            composite.setVisible(visible);
            GridData layoutData = (GridData) composite.getLayoutData();
            layoutData.exclude = !visible;
        }

        public void setSelected(boolean selected) {
            // Selection shows through the RAP custom variant on both the tile and its caption,
            // which the theme styles; null restores the default look.
            composite.setData("org.eclipse.rap.rwt.customVariant", selected ? "galleryViewerItemSelected" : null);
            label.setData("org.eclipse.rap.rwt.customVariant", selected ? "galleryViewerItemSelected" : null);
            this.selected = selected;

        }

    }


    //Selection provider implementation
    private ListenerList selectionChangedListeners = new SerializableListenerList();



    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    @Override
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        selectionChangedListeners.add(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener
     * )
     */
    @Override
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        selectionChangedListeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void setSelection(ISelection selection) {
        // Only marks displayed tiles whose element is in the selection; other tiles keep their
        // state, other selection kinds are ignored, and no event is sent.
        if (selection instanceof IStructuredSelection) {
            List<Object> objectSelected = ((IStructuredSelection) selection).toList();
            for (GalleryItem item : displayedItems) {
                // contains compares with equals, so an equal element marks the tile even if it is
                // a different instance.
                if (objectSelected.contains(item.getData())) {
                    item.setSelected(true);
                }
            }
        }

    }

    /**
     * Each listener runs inside SafeRunnable, so an exception from one is reported and the rest
     * are still notified.
     */
    private void fireSelectionChanged(final SelectionChangedEvent event) {
        // Loops over an array of the listeners registered at this moment, so a listener that adds
        // or removes listeners does not disturb the loop.
        Object[] listeners = selectionChangedListeners.getListeners();
        for (int i = 0; i < listeners.length; ++i) {
            final ISelectionChangedListener l = (ISelectionChangedListener) listeners[i];
            SafeRunnable.run(new SafeRunnable() {
                @Override
                public void run() {
                    l.selectionChanged(event);
                }
            });
        }
    }

    private void updateSelection(ISelection selection) {
        // The event names this viewer as its source.
        SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
        fireSelectionChanged(event);
    }

}
