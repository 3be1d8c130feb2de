package com.drarara.ui.platform.commons.draw2d;

import java.text.MessageFormat;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * Rounded task node showing the icon with the role text, then the task label, then an empty
 * trailing label.
 */
public class TaskFigure extends RoundedRectangle
{
  /**
   * Wraps the role in parentheses with a leading space, so "Admin" shows as " (Admin)".
   */
  private static final String ROLE_FORMAT = " ({0})"; //$NON-NLS-1$
  private Image mTaskIcon;
  private String mTaskLabel;
  private Label mDrawtaskLabel;
  private Label mRoleNameLabel;
  private Color mDefaultBG;
  private Color mSelectedBG;
  private Color mCurrentBG;
  private boolean mSelected;
  private boolean mCurrent;


  public TaskFigure(Image pTaskIcon,
                    String pTaskLabel,
                     Color initialBackgroundColor)
  {
    super();
    mTaskIcon = pTaskIcon;
    mTaskLabel = pTaskLabel;
    doCreate();
    setBackgroundColor(initialBackgroundColor);
    mDefaultBG = initialBackgroundColor;
    mSelectedBG = initialBackgroundColor;
    mCurrentBG = initialBackgroundColor;
  }

  /**
   * A task of a workflow whose tasks are highlighted: pDefaultBG normally, pSelectedBG once the
   * task is in the history of the activity, pCurrentBG while it is its current task.
   */
  public TaskFigure(Image pTaskIcon,
                    String pTaskLabel,
                    Color pDefaultBG,
                    Color pSelectedBG,
                    Color pCurrentBG)
  {
    this(pTaskIcon, pTaskLabel, pDefaultBG);
    mDefaultBG = pDefaultBG;
    mSelectedBG = pSelectedBG;
    mCurrentBG = pCurrentBG;
  }

  /**
   * Marks the task as being in the history of the activity, or not.
   */
  public void setSelectedTask(boolean pSelected)
  {
    mSelected = pSelected;
    updateBackground();
  }

  /**
   * Marks the task as the current task of the activity, or not.
   */
  public void setCurrentTask(boolean pCurrent)
  {
    mCurrent = pCurrent;
    updateBackground();
  }

  private void updateBackground()
  {
    // The current color wins over the history color.
    setBackgroundColor(mCurrent ? mCurrentBG : mSelected ? mSelectedBG : mDefaultBG);
  }

  public void setTaskLabel(String pLabel)
  {
    mTaskLabel = pLabel;
    mDrawtaskLabel.setText(mTaskLabel);
  }

  public void setRoleLabel(String pLabel)
  {
	  // MessageFormat treats single quotes in the pattern as quoting, but not in the argument, so
	  // role names print as given.
	  mRoleNameLabel.setText(MessageFormat.format(ROLE_FORMAT, pLabel));
  }

  /**
   * Must run before the background is set and before the setters, since it creates the labels they
   * write to.
   */
  private void doCreate(){
    this.setCornerDimensions(new Dimension(10, 10));
    this.setOpaque(true);

    // This three-column layout is replaced a few lines below, so only the single-column layout set
    // afterwards takes effect.
    this.setLayoutManager(new GridLayout(3, false));
    GridLayout layout = new GridLayout();
    layout.marginWidth = 7;
    layout.marginHeight = 7;
    layout.verticalSpacing = 1;
    this.setLayoutManager(layout);

     // The icon label also carries the role text later set by setRoleLabel.
     mRoleNameLabel = new Label(mTaskIcon);
    mRoleNameLabel.setForegroundColor(ColorConstants.black);
    mRoleNameLabel.setLabelAlignment(Label.LEFT);

     mDrawtaskLabel = new Label(mTaskLabel);
    mDrawtaskLabel.setForegroundColor(ColorConstants.black);
    mDrawtaskLabel.setLabelAlignment(Label.CENTER);
    add(mRoleNameLabel);
    add(mDrawtaskLabel);
    // Empty label that takes a third grid cell below the task label.
    add(new Label(""));
    // A width and height of -1 mark the size as unset, so the figure's preferred size is used.
    this.setBounds(new Rectangle(0, 0, -1, -1));
  }



}
