/*
 * Keeps JFace actions enabled only while every boolean browser model property they depend on is
 * true. On construction it subscribes to the model and introspects the model's runtime class,
 * mapping property names to descriptors. When a change arrives, only the actions guarded by that
 * property are re-evaluated, by calling the read methods reflectively. Calling dispose stops the
 * listening.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.commons.util.lang.Assert;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;

public class BrowserActionGuard implements PropertyChangeListener {
  private final BusinessObjectBrowserModel browserModel;
  
  /**
   * Maps each bean property name to its descriptor, built once from the model's runtime class.
   */
  private final Map<String, PropertyDescriptor> browserProperties = new HashMap<>();
  
  /**
   * Holds the full set of property names for each action, with at most one entry per action.
   */
  private final Map<IAction, Set<String>> guardedActions = new HashMap<>();
  
  public BrowserActionGuard(BusinessObjectBrowserModel browserModel) {
    this.browserModel = Assert.<BusinessObjectBrowserModel>assertArgumentNotNull(browserModel, "browserModel");
    this.browserModel.addPropertyChangeListener(this);
    try {
      BeanInfo beanInfo = Introspector.getBeanInfo(browserModel.getClass());
      for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors())
        this.browserProperties.put(pd.getName(), pd); 
    } catch (IntrospectionException e) {
      throw new RuntimeException(e);
    } 
  }
  
  public void addGuardedAction(IAction action, String browserProperty) {
    addGuardedAction(action, new String[] { browserProperty });
  }
  
  /**
   * Names not found among the introspected properties fail the assertion. Adding an action again
   * replaces its earlier set, and its enabled state is set right away instead of waiting for the
   * next change.
   */
  public void addGuardedAction(IAction action, String[] browserProperties) {
    Set<String> propertySet = new HashSet<>(Arrays.asList(browserProperties));
    Assert.assertArgumentCondition(this.browserProperties.keySet().containsAll(propertySet), "Invalid browser properties");
    this.guardedActions.put(action, propertySet);
    action.setEnabled(isTrue(propertySet));
  }
  
  /**
   * The removed action keeps whatever enabled state it last received.
   */
  public void removeGuardedAction(IAction action) {
    this.guardedActions.remove(action);
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    updateActions(evt.getPropertyName());
  }
  
  /**
   * Example: action A is guarded by {movableNext} and action B by {movableNext,
   * clearableSelection}. A movableNext event recomputes both actions, while a clearableSelection
   * event recomputes only B.
   */
  private void updateActions(String propertyName) {
    Collection<IAction> actions = getGuardedActions(propertyName);
    for (IAction action : actions)
      action.setEnabled(isTrue(this.guardedActions.get(action))); 
  }
  
  private Collection<IAction> getGuardedActions(String propertyName) {
    Collection<IAction> actions = new ArrayList<>();
    for (Map.Entry<IAction, Set<String>> entry : this.guardedActions.entrySet()) {
      if (entry.getValue().contains(propertyName))
        actions.add(entry.getKey()); 
    } 
    return actions;
  }
  
  /**
   * ANDs the results of all the read methods, so an empty set yields true. Each property must
   * return a Boolean, or the cast fails. Reflection failures are rethrown unchecked.
   */
  private boolean isTrue(Set<String> propertyNames) {
    try {
      boolean isTrue = true;
      for (String property : propertyNames)
        isTrue &= (Boolean)this.browserProperties.get(property).getReadMethod().invoke(this.browserModel); 
      return isTrue;
    } catch (IllegalArgumentException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (InvocationTargetException e) {
      throw new RuntimeException(e);
    } 
  }
  
  /**
   * Guarded actions stay in the map, but they stop being updated.
   */
  public void dispose() {
    this.browserModel.removePropertyChangeListener(this);
  }
}
