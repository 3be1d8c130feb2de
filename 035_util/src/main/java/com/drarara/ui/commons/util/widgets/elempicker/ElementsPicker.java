/*
 * Provides a two-list picker: a source viewer offers candidates of type S, a converter turns the
 * picked ones into elements of type T, and those go into an observable target list shown by the
 * target viewer. Each change to the target list re-filters the source-derived lists through the
 * converter, so candidates already in the target drop out, and then notifies the source viewer.
 * createContent builds the source viewer, the button column and the target viewer, along with the
 * filtered lists, the target selection observable and the binding context that the buttons use.
 * Button enabled states follow computed values over these lists. The target order is either kept
 * sorted by a comparator or changed by hand with move buttons, and the button flags and comparator
 * must be set before createContent to shape which buttons it creates.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import com.drarara.ui.commons.util.i18n.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * S is the source element type and T is the target element type, linked by the converter.
 */
public class ElementsPicker<S, T> {

	/**
	 * Whether the "Add All" button must be created. Default is true.
	 */
	private boolean mCreateAddAllButton = true;

	/**
	 * Whether the "Remove All" button must be created. Default is true.
	 */
	private boolean mCreateRemoveAllButton = true;

	/**
	 * Comparator for target elements. Null for manually ordered target
	 * elements.
	 */
	private Comparator<? super T> mTargetElementsComparator;
	/**
	 * Candidate elements viewer.
	 */
	private ISourceElementsViewer<S, T> mSourceViewer;
	/**
	 * Selected elements viewer.
	 */
	private ITargetElementListViewer mTargetViewer;

	/**
	 * Selected subjects internal list.
	 */
	private WritableList mTargetWritableList = new WritableList();
	/**
	 * Created in createContent and disposed with the container; it holds the enable-state bindings
	 * of the buttons.
	 */
	private DataBindingContext mDataBindingContext;

	/**
	 * Multi-selection of the target viewer; it is null until createContent runs, and the remove
	 * and move actions read it.
	 */
	private IObservableList mTargetSelection;
	private IElementPickerConverter<S, T> mConverter;
	/**
	 * Source elements not yet in the target; it stays null when the source viewer has no
	 * all-elements list, and then no Add All button is made.
	 */
	private WritableList mAllSourceElements;

	/**
	 * Current source selection minus elements already in the target; this is what Add adds.
	 */
	private WritableList mSourceSelectedElements;
	/**
	 * Aliases the Remove All computed value, so it is true while the target list is non-empty.
	 */
	private IObservableValue mTargetHasElementObservable;

	/**
	 * Returns null until createContent has built the buttons.
	 */
	public IObservableValue getTargetHasElementObservable() {
		return mTargetHasElementObservable;
	}

	/**
	 * Hands the converter to the source viewer and the writable target list to the target viewer
	 * before any content exists.
	 */
	public ElementsPicker(ISourceElementsViewer<S, T> pSourceViewer,
			ITargetElementListViewer pTargetViewer,
			IElementPickerConverter<S, T> pConverter) {
		super();
		mSourceViewer = pSourceViewer;
		mTargetViewer = pTargetViewer;
		mConverter = pConverter;
		mSourceViewer.setElementPickerConverter(mConverter);
		mTargetViewer.setTargetList(mTargetWritableList);
		mTargetWritableList.addListChangeListener(new IListChangeListener() {

			@Override
			public void handleListChange(ListChangeEvent pEvent) {
				updateAllSourceElements();
				updateSourceSelectedElements();
				mSourceViewer.targetListUpdated(pEvent);
			}
		});
	}

	/**
	 * Returns whether the target elements are ordered manually.
	 *
	 * @return boolean
	 */
	public boolean isTargetManuallyOrdered() {
		if (mTargetElementsComparator == null) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the target elements comparator. The specified comparator will be
	 * used to order the target element list. Set to null if the list of target
	 * elements is to be manually ordered.
	 *
	 * @param pTargetItemComparator
	 *            a Comparator or null for manually ordered target lists.
	 */
	public void setTargetElementsComparator(
			Comparator<? super T> pTargetItemComparator) {
		// A null comparator leaves the current order as it is and switches to manual ordering.
		mTargetElementsComparator = pTargetItemComparator;
		if (mTargetWritableList != null && mTargetElementsComparator != null) {
			Collections.sort(mTargetWritableList, mTargetElementsComparator);
		}
	}

	/**
	 * Returns the target elements comparator.
	 *
	 * @return Comparator null for manually ordered target lists.
	 */
	public Comparator<? super T> getTargetElementsComparator() {
		return mTargetElementsComparator;
	}

	/**
	 * Filtered lists start empty and are refilled whenever the source viewer's lists change; the
	 * all-elements copy exists only if the viewer supplies that list.
	 */
	private void initSourceFilteredObservables() {
		if (mSourceViewer.getAllElementsList() != null) {
			mAllSourceElements = new WritableList();
			mSourceViewer.getAllElementsList().addListChangeListener(
					new IListChangeListener() {

						@Override
						public void handleListChange(ListChangeEvent pEvent) {
							updateAllSourceElements();
						}
					});
		}
		mSourceSelectedElements = new WritableList();
		mSourceViewer.getSelectedElementsList().addListChangeListener(
				new IListChangeListener() {

					@Override
					public void handleListChange(ListChangeEvent pEvent) {
						updateSourceSelectedElements();
					}
				});
	}

	/**
	 * Rebuilds the list by clear and addAll; for example, with the same-type converter, selection
	 * [a, b] and target [b] give [a]. The null guard covers target changes made before
	 * createContent.
	 */
	protected void updateSourceSelectedElements() {
		if (mSourceSelectedElements != null) {
			mSourceSelectedElements.clear();
			mSourceSelectedElements.addAll(mConverter
					.filterSourceElements(mSourceViewer
							.getSelectedElementsList(), mTargetWritableList));
		}
	}

	/**
	 * Same rebuild as for the selection, applied to the viewer's full element list.
	 */
	protected void updateAllSourceElements() {
		if (mAllSourceElements != null) {
			mAllSourceElements.clear();
			mAllSourceElements.addAll(mConverter
					.filterSourceElements(mSourceViewer.getAllElementsList(),
							mTargetWritableList));
		}
	}

	/**
	 * Sets the initial target element list.
	 *
	 * @param pTargetElements
	 */
	public void setTargetList(List<? extends T> pTargetElements) {
		// Copies the input so the caller's list is never sorted, then replaces the whole target
		// list, which fires the target change listener.
		List<? extends T> listCopy = new ArrayList(pTargetElements);
		if (!isTargetManuallyOrdered()) {
			Collections.sort(listCopy, mTargetElementsComparator);
		}
		mTargetWritableList.clear();
		mTargetWritableList.addAll(listCopy);
	}

	/**
	 * Order matters here: the filtered lists and the target selection must exist before the
	 * buttons are created, because the button actions and computed values read them.
	 */
	public Composite createContent(Composite pParent) {
		Composite container = new Composite(pParent, SWT.NONE);

		// A new context is made on each call and disposed when this container is disposed.
		mDataBindingContext = new DataBindingContext();

		container.addDisposeListener(new DisposeListener(){

			@Override
			public void widgetDisposed(DisposeEvent pEvent) {
				mDataBindingContext.dispose();

			}

		});

		GridLayout layout = new GridLayout();
		// Three columns: source viewer, button column, target viewer.
		layout.numColumns = 3;
		layout.marginBottom = 5;
		layout.marginLeft = 5;
		layout.marginRight = 5;

		container.setLayout(layout);

		Control sourceControl = mSourceViewer.createContent(container);
		GridData sourceControlLayoutData = createViewerLayoutData();
		sourceControl.setLayoutData(sourceControlLayoutData);

		mSourceViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// Adds the filtered source selection kept in mSourceSelectedElements, not the
				// event's own selection, and filters it against the target once more.
				if (pEvent.getSelection() instanceof IStructuredSelection) {
					List<S> sourceFilteredElements = mConverter
							.filterSourceElements(mSourceSelectedElements,
									mTargetWritableList);
					addElements(sourceFilteredElements);
				}
			}

		});
		initSourceFilteredObservables();

		// create button composite
		Composite buttonComposite = new Composite(container, SWT.NONE);
		GridData butCompositeLayoutData = new GridData(SWT.CENTER,
				SWT.CENTER, false, true);
		butCompositeLayoutData.widthHint = 90;
		buttonComposite.setLayoutData(butCompositeLayoutData);

		GridLayout butCompositeLayout = new GridLayout(1, false);
		butCompositeLayout.marginTop = 20;

		buttonComposite.setLayout(butCompositeLayout);

		Control targetControl = mTargetViewer.createContent(container);
		targetControl.setLayoutData(createViewerLayoutData());
		mTargetViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// Removes exactly the elements double-clicked in the target viewer.
				if (pEvent.getSelection() instanceof IStructuredSelection) {
					List elems = ((IStructuredSelection) pEvent.getSelection())
							.toList();
					removeElements(elems);
				}
			}
		});
		mTargetSelection = ViewersObservables
				.observeMultiSelection(mTargetViewer);

		createButtonCompositeContent(buttonComposite);

		// Fills the all-elements list once; the selected list fills on the next selection or
		// target change.
		updateAllSourceElements();
		return container;
	}

	private void createButtonCompositeContent(Composite buttonComposite) {
		Button addButton = createButton(buttonComposite, Messages
				.getString("ElementsPicker_Add", RWT.getLocale())); //$NON-NLS-1$

		addButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				addElements(mSourceSelectedElements);
			}
		});

		Button addAllButton = null;
		// Add All needs both the flag and a source all-elements list.
		if (mCreateAddAllButton && mAllSourceElements != null) {
			addAllButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_AddAll", RWT.getLocale())); //$NON-NLS-1$

			addAllButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent pE) {
					addElements(mAllSourceElements);
				}

			});
		}

		Button removeButton = createButton(buttonComposite, Messages
				.getString("ElementsPicker_Remove", RWT.getLocale())); //$NON-NLS-1$

		removeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent pE) {
				removeElements(mTargetSelection);
			}
		});

		Button removeAllButton = null;
		if (mCreateRemoveAllButton) {
			removeAllButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_RemoveAll", RWT.getLocale()));
			removeAllButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent pE) {
					// Passes a copy rather than the list itself, so removeAll does not read the
					// list it is changing.
					removeElements(new ArrayList(mTargetWritableList));
				}
			});
		}

		Button upButton = null;
		Button downButton = null;
		Button topButton = null;
		Button bottomButton = null;
		// Move buttons exist only without a comparator, since a sorted list keeps its own order.
		if (isTargetManuallyOrdered()) {
			// Use a label as separator
			new Label(buttonComposite, SWT.NONE);

			upButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_MoveUp", RWT.getLocale()));
			upButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent pE) {
					moveTargetElements(true, 1);
				}
			});

			downButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_MoveDown", RWT.getLocale()));
			downButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent pE) {
					moveTargetElements(false, 1);
				}
			});
			topButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_MoveTop", RWT.getLocale()));
			topButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent pE) {
					// An offset equal to the list size always reaches the top, because the new
					// index is clamped at 0.
					moveTargetElements(true, mTargetWritableList.size());
				}
			});

			bottomButton = createButton(buttonComposite, Messages
					.getString("ElementsPicker_MoveBottom", RWT.getLocale()));
			bottomButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent pE) {
					moveTargetElements(false, mTargetWritableList.size());
				}
			});
		}

		// Enabled only while the viewer's full list is non-empty, even if every element there is
		// already in the target.
		if (addAllButton != null && mSourceViewer.getAllElementsList() != null) {
			ComputedValue enableAddAllButton = new ComputedValue() {

				@Override
				protected Object calculate() {
					return !(mSourceViewer.getAllElementsList().isEmpty());
				}
			};
			initAndBindEnableState(addAllButton, enableAddAllButton);
		}

		// Each computed value recalculates when the observables it reads inside calculate change,
		// which keeps the button states current.
		ComputedValue enabledAddButton = new ComputedValue() {

			@Override
			protected Object calculate() {
				return !(mSourceSelectedElements.isEmpty());

			}
		};
		initAndBindEnableState(addButton, enabledAddButton);

		ComputedValue enableRemoveButton = new ComputedValue() {

			@Override
			protected Object calculate() {
				return !(mTargetSelection.isEmpty());
			}
		};
		initAndBindEnableState(removeButton, enableRemoveButton);

		ComputedValue enableRemoveAll = new ComputedValue() {

			@Override
			protected Object calculate() {
				return !(mTargetWritableList.isEmpty());
			}
		};

		if (removeAllButton != null) {
			initAndBindEnableState(removeAllButton, enableRemoveAll);
		}
		mTargetHasElementObservable = enableRemoveAll;
		if (upButton != null) {
			ComputedValue selectedTargetmovable = new ComputedValue() {

				@Override
				protected Object calculate() {
					// Moving needs at least two target elements and a non-empty selection.
					boolean moreThanOne = mTargetWritableList.size() > 1;
					boolean selectionNotEmpty = !mTargetSelection.isEmpty();
					if (moreThanOne && selectionNotEmpty) {
						return true;
					}
					return false;
				}
			};

			initAndBindEnableState(upButton, selectedTargetmovable);
			initAndBindEnableState(topButton, selectedTargetmovable);
			initAndBindEnableState(downButton, selectedTargetmovable);
			initAndBindEnableState(bottomButton, selectedTargetmovable);
		}
	}

	/**
	 * Binds the button's enabled state to the computed value and also sets it directly from the
	 * current value.
	 */
	protected void initAndBindEnableState(final Button pButton,
			ComputedValue pEnableButton) {
		mDataBindingContext
				.bindValue(SWTObservables.observeEnabled(pButton),
						pEnableButton);
		pButton.setEnabled(((Boolean) pEnableButton.getValue()).booleanValue());
	}

	/**
	 * Both viewers take their width hint from the target viewer, with a height hint of 220.
	 */
	protected GridData createViewerLayoutData() {
		GridData sourceControlLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		sourceControlLayoutData.heightHint = 220;
		sourceControlLayoutData.widthHint = mTargetViewer.getWidth();
		return sourceControlLayoutData;
	}

	private Button createButton(Composite parent, String label) {
		Button but = new Button(parent, SWT.PUSH);
		but.setText(label);
		but.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		return but;
	}

	/**
	 * Removes every element equal to one in the argument; elements missing from the target are
	 * ignored.
	 */
	protected void removeElements(List<Object> pElementsToRemove) {
		mTargetWritableList.removeAll(pElementsToRemove);
	}

	/**
	 * Converts every element first, so the target changes, which rebuild mSourceSelectedElements
	 * or mAllSourceElements, come only after the argument has been fully read.
	 */
	protected void addElements(List<? extends S> pSrcElementsToAdd) {
		List<T> targetElements = new ArrayList();
		for (S s : pSrcElementsToAdd) {
			targetElements.add(mConverter.createTargetElement(s));
		}
		if (!isTargetManuallyOrdered()) {
			for (T element : targetElements) {
				// a non-negative result means an equal element exists; insert at its index
				int searchResult = Collections.binarySearch(
						mTargetWritableList, element,
						mTargetElementsComparator);
				int insertionPoint = searchResult >= 0 ? searchResult
						: -(searchResult + 1);

				mTargetWritableList.add(insertionPoint, element);
			}
		} else {
			mTargetWritableList.addAll(targetElements);
		}
	}

	/**
	 * Moves the selected target elements by pOffSet places without letting them pass one another,
	 * then selects them again.
	 */
	private void moveTargetElements(boolean pMoveUp, int pOffSet) {
		if (mTargetSelection.size() > 0) {
			List<Object> selectionCopy = new ArrayList(mTargetSelection);
			int[] selectionIndices = new int[selectionCopy.size()];
			for (int i = 0; i < selectionCopy.size(); i++) {
				selectionIndices[i] = mTargetWritableList.indexOf(selectionCopy
						.get(i));
			}
			// Sorted indices make each move leave the indices still to be processed unchanged:
			// upward moves go lowest-first and downward moves go highest-first.
			Arrays.sort(selectionIndices);
			int[] targetIndices = new int[selectionIndices.length];
			if (pMoveUp) {
				int newIndexLimit = 0;
				int newIndex;
				for (int i = 0; i < selectionIndices.length; i++) {
					Integer oldIndex = selectionIndices[i];
					// Example: in [a, b, c, d, e] with c and e selected, moving up by 1 sends c
					// from 2 to 1 and e from 4 to 3, giving [a, c, b, e, d]; moving to the top
					// sends c to 0 and e to 1.
					newIndex = Math.max(newIndexLimit, oldIndex - pOffSet);
					newIndexLimit = newIndex + 1;
					targetIndices[i] = newIndex;
					mTargetWritableList.move(oldIndex, newIndex);
				}
			} else {
				int newIndexLimit = mTargetWritableList.size() - 1;
				int newIndex;
				for (int i = selectionIndices.length - 1; i >= 0; i--) {
					Integer oldIndex = selectionIndices[i];
					// Mirror image of the upward case: each element is clamped below the slot
					// taken by the element moved just before it.
					newIndex = Math.min(newIndexLimit, oldIndex + pOffSet);
					newIndexLimit = newIndex - 1;
					targetIndices[i] = newIndex;
					mTargetWritableList.move(oldIndex, newIndex);
				}
			}
			mTargetViewer.setSelection(new StructuredSelection(selectionCopy));
		}

	}

	/**
	 * @return the mTargetWritableList
	 */
	public IObservableList getTargetList() {
		return mTargetWritableList;
	}

	/**
	 * @return the mSourceViewer
	 */
	public ISourceElementsViewer<S, T> getSourceViewer() {
		return mSourceViewer;
	}

	/**
	 * @return the mTargetViewer
	 */
	public ITargetElementListViewer getTargetViewer() {
		return mTargetViewer;
	}

	public boolean isCreateAddAllButton() {
		return mCreateAddAllButton;
	}

	public void setCreateAddAllButton(boolean pCreateAddAllButton) {
		mCreateAddAllButton = pCreateAddAllButton;
	}

	public boolean isCreateRemoveAllButton() {
		return mCreateRemoveAllButton;
	}

	public void setCreateRemoveAllButton(boolean pCreateRemoveAllButton) {
		mCreateRemoveAllButton = pCreateRemoveAllButton;
	}

}
