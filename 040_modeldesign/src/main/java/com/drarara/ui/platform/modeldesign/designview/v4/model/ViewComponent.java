/*
 * Editable view of one design component backed by a domain subject. Name, label, position and
 * value expression can be read and written, and registry properties can be managed. The support
 * flags tell callers which of these apply; AbstractDesignViewModel checks them before registering
 * change listeners.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.model;

import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.ui.platform.modeldesign.properties.DomainSubjectPropertiesProvider;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public interface ViewComponent extends DomainSubjectPropertiesProvider{
	
	String getDisplayName();
	
	String getName();

	int getPosition();
	
	void setPosition(int position);
	
	void setName(String name);
	
	boolean supportName();

	boolean supportLabel();
	
	String getLabel();
	
	void setLabel(String label);

	String valueExpressionProperty();
	
	String getValueExpression();
	
	void setValueExpression(String value);
	
	boolean supportRegistryProperties();
	
	boolean hasRegistryProperties(String category);
	
	Collection<ComponentProperty> properties();
	
	Collection<String> getDisplayNameProperties();
	
	ComponentProperty addProperty(String propName);
	
	void removeProperties(Collection<ComponentProperty> properties);
	
	String getConfiguration();
	
	Image getImage();
}
