package com.drarara.ui.platform.commons.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Helper class to emulate undo/redo support.
 * Indeed, SWT text does not feature undo/redo.
 * <p>
 * This means when editing a text input that supports undo/redo, we must listen on the text component and keep
 * history ourselves.
 * <p>
 * Use {@link #addEntry(Text)} to add to the history on any change, and enable the observables to update with redoable and undoable.
 * <p>
 * In turn, use {@link #undo(Text)} and {@link #redo(Text)} to restore past entries.
 */
public class TextUndoSupport {

  /**
   * Both flags start false; they are refreshed after every history change, redo first and then
   * undo.
   */
  private IObservableValue mUndoable = new WritableValue(Boolean.FALSE, Boolean.class);
  private IObservableValue mRedoable = new WritableValue(Boolean.FALSE, Boolean.class);

  /**
   * Observes whether there are history items we can undo.
   */
  public IObservableValue getUndoable() {
    return mUndoable;
  }

  /**
   * Observes whether there are history items we can redo.
   */
  public IObservableValue getRedoable() {
    return mRedoable;
  }

  static class HistoryEntry {
    private String mText;
    private Point mSelectionPoint;

    public String getText() {
      return mText;
    }

    public Point getSelection() {
      return mSelectionPoint;
    }

    public HistoryEntry(String pText, Point pSelection) {
      mText = pText;
      mSelectionPoint = pSelection;
    }
  }

  private List<HistoryEntry> mHistory = new ArrayList<>();
  /**
   * At most 30 entries; the oldest entry is dropped when the limit is exceeded.
   */
  private int mMaxUndo = 30;
  /**
   * -1 means empty history; otherwise it points at the entry that matches the current text.
   */
  private int mCurrentIndex = -1;

  /**
   * A null text is stored as "" and a null selection as (0,0). Consecutive identical texts are
   * ignored even when the selection differs.
   */
  public void addEntry(String pText, Point pSelection) {
    synchronized (this) {
      if (pText == null) {
        pText = "";
      }
      if (pSelection == null) {
        pSelection = new Point(0, 0);
      }

      if (mHistory.size() != 0) {

        // The history is non-empty here, so mCurrentIndex is at least 0.
        HistoryEntry currentEntry = mHistory.get(mCurrentIndex);
        if (currentEntry.mText.equals(pText)) {
          // nothing to do
          return;
        }

        if (mCurrentIndex != mHistory.size() - 1) {
          // we have undone actions that were not redone, so we need to throw away redo stack
          mHistory.subList(mCurrentIndex + 1, mHistory.size()).clear();
        }
      }
      mHistory.add(new HistoryEntry(pText, pSelection));
      mCurrentIndex = mHistory.size() - 1;

      // Undo needs at least two entries, since the first entry is the baseline; after trimming,
      // the index still points at the newest entry.
      if (mHistory.size() > mMaxUndo) {
        mHistory.remove(0);
        mCurrentIndex--;
      }

      updateObservables();
      dumpStatus("add entry");
    }
  }

  /**
   * Update observables
   */
  private void updateObservables() {
    mRedoable.setValue(canRedo());
    mUndoable.setValue(canUndo());
  }

  /**
   * @return true if we can undo a previous edition of the field
   */
  public boolean canUndo() {
    // Index 0 is the original state, so undoing is possible only from index 1 upward.
    if (mCurrentIndex > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @return true if we can redo a previous edition of the field
   */
  public boolean canRedo() {
    if (mCurrentIndex < mHistory.size() - 1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Callers must check canRedo first; otherwise an unchecked exception is thrown.
   */
  HistoryEntry redo() {
    synchronized (this) {
      if (canRedo()) {
        mCurrentIndex++;
        HistoryEntry entry = mHistory.get(mCurrentIndex);
        updateObservables();
        dumpStatus("redo");
        return entry;
      }
      throw new RuntimeException("No more redo");
    }
  }

  private void dumpStatus(String pActionMade) {
  }

  /**
   * Moves back one entry and returns the state to show; throws if the index is already 0 or below.
   */
  HistoryEntry undo() {
    synchronized (this) {
      if (canUndo()) {
        mCurrentIndex--;
        HistoryEntry entry = mHistory.get(mCurrentIndex);
        updateObservables();
        dumpStatus("undo");
        return entry;
      }
      throw new RuntimeException("No more undo");
    }
  }

  public void addEntry(Text pTextComponent) {
    addEntry(pTextComponent.getText(), pTextComponent.getSelection());
  }

  /**
   * Restoring the text may fire modify listeners; the text then equals the current entry, so
   * addEntry ignores it.
   */
  public void undo(Text pTextComponent) {
    restoreEntry(pTextComponent, undo());
  }

  public void redo(Text pTextComponent) {
    restoreEntry(pTextComponent, redo());

  }

  private void restoreEntry(Text pTextComponent, HistoryEntry pEntry) {
    pTextComponent.setText(pEntry.getText());
    pTextComponent.setSelection(pEntry.getSelection());
    pTextComponent.setFocus();
  }

  /**
   * Clear the history (when undo/redo actions must not be performed anymore)
   */
  public void clearHistory() {
    synchronized (this) {
      mHistory.clear();
      mCurrentIndex = -1;
      updateObservables();
      dumpStatus("clear");
    }
  }

}
