/*
 * Builds one form section (required, optional or choice) for a metatype configuration by turning
 * its attribute definitions into child viewers. createContent takes the attributes matching the
 * section's ObjectClassDefinition filter. In REQUIRED and OPTIONAL sections, each attribute whose
 * ID does not start with "choice_" gets a viewer from createComponentContent. The CHOICE section
 * takes every attribute, keeps only the "choice_" ones, groups them by their second ID segment and
 * hands each group to a RadioConfigurationViewer. The section composite is created lazily for the
 * first child, so a section with no matching attributes never builds it.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.metatype.AttributeDefinition;
import org.osgi.service.metatype.ObjectClassDefinition;

/**
 * Form section viewer displaying a Section of a metatype configuration
 * definition and its attributes definitions. The section displayed is the one
 * that matches the specified sectionType from the configuration options. The
 * attributes are sub-viewers created from the Configuration options.
 */
public class MetatypeConfigurationSectionViewer
        extends
        AbstractUIFormSectionViewer<IMetatypeConfiguration, IObservableMap> {

    /**
     * Separator used to split attribute IDs into segments.
     */
    private static final String KEY_SEPARATOR = "_"; //$NON-NLS-1$

    /**
     * Attributes whose ID starts with this prefix appear only in the CHOICE section.
     */
    private static final String CHOICE_PREFIX = "choice" + KEY_SEPARATOR;  //$NON-NLS-1$
    /**
     * <p>
     * Possible sections for a metatype configuration. <ul> <li><code>MetatypeConfigurationSectionViewer
     * .SectionType#REQUIRED</code> for the required configuration
     * part</li> <li><code>MetatypeConfigurationSectionViewer.SectionType
     * #OPTIONAL</code> for the optional configuration part</li> <li><code>
     * MetatypeConfigurationSectionViewer.SectionType#CHOICE</code> for the
     * optional and excluded configuration part</li>
     * </ul>
     * </p>
     */
    public static enum SectionType {
	REQUIRED, CHOICE, OPTIONAL
    }

    /**
     * Value of ID segment 3 that selects the time viewer.
     */
    private static final String TIME_COMPONENT = "time"; //$NON-NLS-1$

    private SectionType mSectionType;

    private Composite mSectionComposite = null;

    /**
     * Creates the section on the first call, using that call's label, and returns the same
     * composite on every later call.
     */
    private Composite getSectionComposite(final Composite pParent, final String label)
    {
        if (mSectionComposite == null)
        {
            mSectionComposite = this.createSectionContent(pParent, label);
        }
        return mSectionComposite;
    }

    /**
     * @param pConfig
     * @param pComponentDef
     * @param pSectionType
     */
    public MetatypeConfigurationSectionViewer(final UICompContext pConfig,
            final IMetatypeConfiguration pComponentDef,
            final SectionType pSectionType) {
	// Every section type except OPTIONAL passes true as the last constructor flag.
	super(pConfig, pComponentDef, 2, !SectionType.OPTIONAL
		.equals(pSectionType));
	mSectionType = pSectionType;

    }

    @Override
    public void createContent(final Composite pParent) {
    int classDef = 0;
	String label = null;
	// retrieve the Configuration options depending on the selected section
	switch (this.mSectionType) {
        // REQUIRED and CHOICE share the configuration label, and CHOICE reads ALL attributes, so
        // choice attributes are found whether they are required or optional.
        case REQUIRED:
            label = Messages.getString(
                    "MetatypeConfigurationSectionViewer_Configuration", //$NON-NLS-1$
                    RWT.getLocale());
            classDef = ObjectClassDefinition.REQUIRED;
            break;

        case CHOICE:
            label = Messages.getString(
                    "MetatypeConfigurationSectionViewer_Configuration", //$NON-NLS-1$
                    RWT.getLocale());
            classDef = ObjectClassDefinition.ALL;
            break;

        case OPTIONAL:
            label = Messages.getString(
                    "MetatypeConfigurationSectionViewer_Advanceed", //$NON-NLS-1$
                    RWT.getLocale());
            classDef = ObjectClassDefinition.OPTIONAL;
            break;

        default:
            return;

    }

	// The definition is read for the context's locale.
	final AttributeDefinition[] attrList = mComponentDef
		.getObjectClassDefinition(getContext().getLocale())
		.getAttributeDefinitions(classDef);
	// Creates components from these attributes definitions
	final Map<String, List<ExtendedAttributeDefinition>> extendedMap = new HashMap<>();

	for (int i = 0; i < attrList.length; i++) {
	    final AttributeDefinition attribute = attrList[i];
	    // Choice attributes are shown only in the CHOICE section, and all others only outside it.
	    final boolean choice = attribute.getID().startsWith(CHOICE_PREFIX);
	    // if the current section requires to display a choice component
	    if (SectionType.CHOICE.equals(this.mSectionType)) {
		if (choice) {
		    // parse ID
		    final String[] ids = StringUtils.split(attribute.getID(),
			    KEY_SEPARATOR);
            // The group key is the second ID segment, so "choice_mode_auto" is grouped under
            // "mode".
            List<ExtendedAttributeDefinition> list =
                    extendedMap.get(ids[1]);
		    if (list == null) {
		        list = new ArrayList<ExtendedAttributeDefinition>();
			extendedMap.put(ids[1], list);
		    }
                    ExtendedAttributeDefinition attrDef =
                            new ExtendedAttributeDefinition(ids, attribute);
		    // go up the list to see whether same prefix is available
		    int j = i + 1;
		    // Scans the following attributes while they are choice attributes with the same third
		    // segment. For IDs "choice_m_a_time", "choice_m_a_x", "choice_m_b", the first two
		    // become one MultiExtendedAttributeDefinition and the scan stops at "choice_m_b".
		    boolean choiceNext = true;
		    while (choiceNext && j < attrList.length) {

                        final AttributeDefinition attributeNext =
                                attrList[j];
                        choiceNext =
                                attributeNext.getID().startsWith(
                                        CHOICE_PREFIX);
			if (choiceNext) {
                            final String[] idNext = StringUtils.split(attributeNext
                                    .getID(), KEY_SEPARATOR);
			    if (idNext[2].equals(ids[2])) {
                                if (!(attrDef instanceof MultiExtendedAttributeDefinition)) {
                                    // On the first match, the single definition is converted into
                                    // a multi definition that already holds it.
                                    attrDef = new MultiExtendedAttributeDefinition(
                                                    attrDef);
				}
                        ((MultiExtendedAttributeDefinition) attrDef)
                                        .getExtendedDef().add(
                                                new ExtendedAttributeDefinition(
                                                        idNext,
                                                        attributeNext));
				j++;
			    } else {
				choiceNext = false;
			    }
			}
		    }
		    // iterate over next attributes
		    i = j - 1;

		    // Because i was moved to j - 1, the outer loop resumes after the last merged
		    // attribute, so each attribute is handled only once.
		    list.add(attrDef);
		}
	    } else {
		// Non-choice attributes get their own viewer with no parsed ID, so they never become time
		// viewers.
		if (!choice) {
		    // add component directly
		    this.mChildComponents
			    .add(MetatypeConfigurationSectionViewer
				    .createComponentContent(
					    getContext(),
					    attribute,
					    this
						    .getSectionComposite(
							    pParent,
							    label),
					    null));
		}
	    }
	}
	// add choice components

        for (final List<ExtendedAttributeDefinition> extendedDef : extendedMap
                .values()) {
            // One radio viewer per group; groups are created in HashMap iteration order, not in
            // attribute order.
            final RadioConfigurationViewer viewer = new RadioConfigurationViewer(
                            getContext(), extendedDef);
            viewer.createContent(this.getSectionComposite(pParent, label));
            this.mChildComponents.add(viewer);
        }
    }

    /**
     * Chooses the viewer for one attribute. A time viewer is used when segment 3 of the parsed ID
     * is "time", with its format taken from segment 4 or left empty, which gives hours and
     * minutes. Otherwise an attribute with option values gets a combo, BOOLEAN gets a check box,
     * and every other type gets a text field. For example, {"choice","s","d","time","m"} gives a
     * minute/second time viewer. The viewer builds its content in pSectionComposite before it is
     * returned.
     */
    static AbstractUIComponentViewer<AttributeDefinition, IObservableMap> createComponentContent(
            final UICompContext pConfig, final AttributeDefinition pAttribute,
            final Composite pSectionComposite, final String[] pExtended) {
        AbstractUIComponentViewer<AttributeDefinition, IObservableMap> viewer = null;
        if ((pExtended != null) && (pExtended.length > 3)
                && MetatypeConfigurationSectionViewer.TIME_COMPONENT
                        .equals(pExtended[3])) {
            String format = ""; //$NON-NLS-1$
            if (pExtended.length > 4) {
                format = pExtended[4];
            }
            viewer = new MetatypeAttributeTimeViewer(pConfig, pAttribute,
                    format);
        }
        if (viewer == null) {
            if (pAttribute.getOptionValues() != null) {
                viewer = new MetatypeAttributeOptionViewer(pConfig,
                        pAttribute);
            } else {
                switch (pAttribute.getType()) {
                    case AttributeDefinition.BOOLEAN:
                        viewer = new MetatypeAttributeCheckBoxViewer(pConfig,
                                pAttribute);
                        break;
                    default:
                        viewer = new MetatypeAttributeTextViewer(pConfig,
                                pAttribute);
                        break;
                }
            }
        }
        viewer.createContent(pSectionComposite);
        return viewer;
    }

    @Override
    protected String getId() {
        // The section ID is the object class definition's ID for the context's locale.
        return mComponentDef.getObjectClassDefinition(getContext().getLocale()).getID();
    }

}
