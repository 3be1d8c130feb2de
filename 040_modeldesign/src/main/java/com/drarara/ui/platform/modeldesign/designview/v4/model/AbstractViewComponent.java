/*
 * Base view component that reads and writes its fields by name as simple bean properties of a
 * wrapped domain subject, through InvocationUtils. The name, label and position map to "name",
 * "label" and "posInParent". The value expression uses whatever property valueExpressionProperty
 * names, which is none by default. The class also builds a short configuration summary from
 * registry properties, and equality follows the wrapped subject.
 */
package com.drarara.ui.platform.modeldesign.designview.v4.model;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.ui.commons.mda.MDAUIContext;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractViewComponent implements ViewComponent {

    private final IDomainSubject domainSubject;

    @Override
    public Collection<String> getDisplayNameProperties() {
        return Collections.emptySet();
    }

    public AbstractViewComponent(IDomainSubject domainSubject) {
        this.domainSubject = domainSubject;
    }

    @Override
    public IDomainSubject getDomainSubjectPropertiesSource() {
        return domainSubject;
    }

    @Override
    public String getName() {
        String res = (String) getProperty("name");
        // A missing name is returned as "" rather than null.
        if (res == null) {
            res = "";
        }
        return res;
    }

    @Override
    public int getPosition() {
        final Object pos = getProperty("posInParent");
        // Returns -1 when posInParent is unset. A non-null value must be an Integer, or the cast
        // throws.
        if (pos != null) {
            return (Integer) pos;
        }
        return -1;

    }

    @Override
    public void setPosition(int position) {
        setProperty("posInParent", position);

    }

    @Override
    public void setName(String name) {
        setProperty("name", name);

    }

    private Object getProperty(String prop) {
        return InvocationUtils.getSimpleProperty(this.domainSubject, prop);
    }

    public void setProperty(String prop, Object val) {
        InvocationUtils.setSimpleProperty(this.domainSubject, prop, val);
    }

    @Override
    public String getLabel() {
        String res = "";
        // The label is read only when supportLabel is true; otherwise "" is returned without
        // touching the subject.
        if (supportLabel()) {
            res = (String) getProperty("label");
            if (res == null) {
                res = "";
            }
        }
        return res;
    }

    @Override
    public void setLabel(String label) {
        setProperty("label", label);
    }

    @Override
    public String getValueExpression() {
        String prop = valueExpressionProperty();
        if (!Strings.isNullOrEmpty(prop)) {
            // Can return null when the named property is unset, unlike getName and getLabel.
            return (String) getProperty(prop);
        }
        return "";
    }

    @Override
    public void setValueExpression(String value) {
        String prop = valueExpressionProperty();
        // When there is no value-expression property, the call does nothing.
        if (!Strings.isNullOrEmpty(prop)) {
            setProperty(prop, value);
        }

    }

    @Override
    public boolean supportRegistryProperties() {
        return false;
    }

    @Override
    public boolean hasRegistryProperties(String category) {
        return false;
    }

    /**
     * Registry operations throw unless a subclass overrides them. getConfiguration calls
     * properties() only when supportRegistryProperties is true.
     */
    @Override
    public Collection<ComponentProperty> properties() {
        throw new IllegalAccessError();
    }

    @Override
    public ComponentProperty addProperty(String propName) {
        throw new IllegalAccessError();
    }

    @Override
    public void removeProperties(Collection<ComponentProperty> properties) {
        throw new IllegalAccessError();
    }

    @Override
    public String valueExpressionProperty() {
        return null;
    }

    @Override
    public String getConfiguration() {
        // Joins at most NUMBER_OF_CONFIG_PROP entries with ", ". For example, "width" LITERAL
        // "100" and "visible" SEMQL "Status = 'ACTIVE'" give "width:100, visible:{Status...}".
        if (this.supportRegistryProperties()) {

            final Collection<ComponentProperty> props = properties();
            return (Joiner.on(", ").join(
                    Iterables.transform(Iterables.limit(props, NUMBER_OF_CONFIG_PROP), property -> toString(property, props))));
        }
        return "";
    }

    /**
     * Formats a property as "name:value". LITERAL values are shown as they are, SEMQL values in
     * braces, and a null or other interpreter shows only "name:". Values are shortened only when
     * the component has more than one property.
     */
    private String toString(ComponentProperty prop, Collection<ComponentProperty> props) {
        StringBuilder builder = new StringBuilder();
        builder.append(prop.getName()).append(':');

        if (prop.getValueInterpreter() != null) {
            switch (prop.getValueInterpreter()) {
            case LITERAL:
                builder.append(toString(prop.getValue(), (props.size() > 1)));
                break;
            case SEMQL:

                builder.append('{').append(toString(prop.getValue(), (props.size() > 1))).append('}');

                break;
            default:
                break;
            }

        }

        return builder.toString();
    }

    public RegistryProperty getRegistryProperty(ComponentProperty componentProperty) {
        return null;
    }

    /**
     * A null value becomes "null". When truncate is set, a value longer than 10 characters keeps
     * its first 6 characters plus "...", so "abcdefghijkl" becomes "abcdef...".
     */
    protected String toString(String value, boolean truncate) {

        if (value == null) {
            return String.valueOf(value);
        }
        if (truncate && value.length() > 10) {
            return value.substring(0, 6) + "...";
        }
        return value;
    }

    @Override
    public Image getImage() {
        return MDAUIContext.instance().getImageProvider().getImageForClass(getDomainSubjectPropertiesSource().getClass());
    }

    protected static final int NUMBER_OF_CONFIG_PROP = 5;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((domainSubject == null) ? 0 : domainSubject.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AbstractViewComponent other = (AbstractViewComponent) obj;
        if (domainSubject == null) {
            if (other.domainSubject != null)
                return false;
        } else if (!domainSubject.equals(other.domainSubject))
            return false;
        return true;
    }

}
