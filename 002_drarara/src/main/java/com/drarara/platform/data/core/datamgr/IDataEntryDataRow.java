package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * Extends the {@link IEntityDataRow} interface to add support for data entry.
 */
public interface IDataEntryDataRow extends IEntityDataRow {

  /**
   * @return <code>true</code> if this row was recorded as a new row in the associated <code>IDataManager</code>, <code>false</code> otherwise.
   */
  boolean isNew();

  /**
   * @return <code>true</code> if this row has changes since it was loaded or last committed, <code>false</code> otherwise.
   */
  boolean isDirty();

  /**
   * Updates the value of a view attribute in this row.
   *
   * @param pViewAttribute the view attribute which value is to be updated.
   * @param pValue         the new value to set to the attribute.
   * @throws DataAccessPermissionDeniedException if the view attribute cannot be written.
   */
  void setValue(IViewAttribute<? extends IAttribute> pViewAttribute, Object pValue)
          throws DataAccessPermissionDeniedException;

  /**
   * Updates the value of a view attribute in this row.
   *
   * @param pName  the name or alias of the attribute which value is to be updated.
   * @param pValue the new value to set to the attribute.
   * @throws DataAccessPermissionDeniedException if the view attribute cannot be written.
   */
  void setValue(String pName, Object pValue) throws DataAccessPermissionDeniedException;

  /**
   * Sets a reference to a given row.
   *
   * @param pNode The reference / many to one to update.
   * @param pRow  The target row.
   * @throws IllegalArgumentException if pRow is not a row of the referenced view.
   * @throws DataAccessPermissionDeniedException If the given reference is not writable.
   */
  void setReference(IManyToOneNode pNode, IEntityDataRow pRow) throws DataAccessPermissionDeniedException;

  /**
   * Sets a reference to a given row.
   *
   * @param pNodeName The name or alias of the navigation node used to set the reference.
   * @param pRow      The row to set as the referenced row.
   * @throws IllegalArgumentException if pRow is not a row of the referenced view.
   * @throws DataAccessPermissionDeniedException If the given reference is not writable.
   */
  void setReference(String pNodeName, IEntityDataRow pRow) throws DataAccessPermissionDeniedException;

  /**
   * @param pViewAttribute the view attribute for which to determine if its value can be updated.
   * @return <code>true</code> if the attribute can be updated, <code>false</code> otherwise.
   */
  boolean isWritable(IViewAttribute<?> pViewAttribute);

  /**
   * @param pAttributeName the name or alias of the view attribute for which to determine if its value can be updated.
   * @return <code>true</code> if the attribute can be updated, <code>false</code> otherwise.
   */
  boolean isWritable(String pAttributeName);

  /**
   * @param pNode the navigation for which to determine if its value can be updated.
   * @return <code>true</code> if the navigation can be updated, <code>false</code> otherwise.
   */
  boolean isWritable(IManyToOneNode pNode);

  /**
   * Removes a property change listener on the specific attribute.
   *
   * @param pExpression The expression for the listener.
   * @param pListener   The property change listener.
   */
  void removePropertyChangeListener(String pExpression, PropertyChangeListener pListener);

  /**
   * Adds a property change listener on the specific attribute tree expression.
   * The expression is a tree of nodes separated by dot without spaces. A node is either
   * a simple attribute or a navigation using the syntax <TABLE><TR><TD><code>[</code></TD><TD>the navigation name or alias</TD><TD><code>].</code></TD></TR></TABLE>
   * e.g. <TABLE><TR><TD><code>id</code></TD><TD>is a simple expression with a single node that is the ID attribute.</TD></TR>
   * <TR></TR><TR><TD><code>productFk.code</code></TD><TD>is a complex expression with two nodes that are the navigation productFk and the code attribute of the target row.</TD></TR>
   * </TABLE>
   * <p>The listener will be called only if the expression is resolvable and when the leaf property changes. However the API is currently not able to detect
   * cascading changes of the reference path if the expression has more than one node. It means that if a row traverses N references to access the leaf attribute, the listener
   * will always test for the current leaf value and never be called if a reference change (e.g. a setter called on {@link IDataEntryDataRow#setReference(IManyToOneNode, IEntityDataRow)}
   * will not call the listener on the <code>IDataEntryDataRow</code> having this navigation.</p>
   * <p>The listener will be called only once even if the attribute is accessible by several expressions in this row (e.g. via an alias)</p>
   *
   * @param pExpression The expression for the listener.
   * @param pListener The property change listener.
   */
  void addPropertyChangeListener(String pExpression, PropertyChangeListener pListener);

  /**
   * Removes a change listener from all the properties.
   *
   * @param pListener The property change listener.
   */
  void removePropertyChangeListener(PropertyChangeListener pListener);

  /**
   * Adds a property change listener on all the properties.
   *
   * @param pListener The property change listener.
   */
  void addPropertyChangeListener(PropertyChangeListener pListener);

  /**
   * Returns information if property has been changed since the last IDataManager.create/update operation.
   *
   * @return true if data has been changed, false otherwise
   */
  boolean isDirty(String pExpression);

  /**
   * Returns the expressions which has changed since the last IDataManager.create/update operation.
   *
   * @return the set of expressions. A mix of attribute and navigation (e.g. CustomerXref ; Firstname ; Lastname ; GroupFk)
   */
  Set<String> getDirtyExpressions();

  /**
   * Returns the original value of the expression for this row. This value
   * is retrieved either from the query if it is queried as an information or from the right column (reference to)
   * in the procedure.GETENTITYXXX table output. The Original value is actually  the value which has been read in the database
   * (DB) by the {@link IDataManager}. Under certain circumstances, after an <code>IDataManager</code> create/update operation,
   * the original value won't be immediately refreshed (e.g.
   * in case of auto corrections of entity's attributes by the MDM core engine). Therefore the original value could be different from
   * the attribute value in the DB. In other words, the original value can only be trusted if {@link IDataEntryDataRow#isDirty()} returns false.
   *
   * @param pExpression
   *          the attribute name. It could be an expression of 1 token to refer to an attribute
   *          (e.g. {@code Firstname}) or an attribute of a <code>0:N : 0:1</code> reference
   *          (e.g. {@code CustomerXref}). It could be a more complex expression that would
   *          contain references traversals to get to the leaf attribute.
   * @return the original value of the data from the underlying DB. In case of reference traversal, it could be a list of <code>Object[]</code> prefixed by the corresponding IView type
   *         and representing the row of the underlying SQL table.
   */
  Object getOriginalValue(String pExpression);

  /**
   * Reverts this data row to its last persisted state.
   */
  void revert() throws InvalidDataAccessAPIUsageException;

}
