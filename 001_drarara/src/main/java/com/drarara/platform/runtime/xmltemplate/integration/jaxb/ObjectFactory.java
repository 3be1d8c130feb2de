package com.drarara.platform.runtime.xmltemplate.integration.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB scans this registry to find the classes it can build while reading this package's XML. A
 * class that is not listed here or reachable from a listed one is not known to the context.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.platform.runtime.xmltemplate.integration.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IntegrationTaskTemplate }
     * 
     */
    public IntegrationTaskTemplate createIntegrationTaskTemplate() {
        // Each factory method returns a fresh empty instance with every field left null or unset.
        return new IntegrationTaskTemplate();
    }

    /**
     * Create an instance of {@link SemQLEnricherTpl }
     * 
     */
    public SemQLEnricherTpl createSemQLEnricherTpl() {
        return new SemQLEnricherTpl();
    }

    /**
     * Create an instance of {@link PluginEnrichTask }
     * 
     */
    public PluginEnrichTask createPluginEnrichTask() {
        return new PluginEnrichTask();
    }

    /**
     * Create an instance of {@link PluginValidatorTask }
     * 
     */
    public PluginValidatorTask createPluginValidatorTask() {
        return new PluginValidatorTask();
    }

    /**
     * Create an instance of {@link PluginValidationTpl }
     * 
     */
    public PluginValidationTpl createPluginValidationTpl() {
        return new PluginValidationTpl();
    }

    /**
     * Create an instance of {@link AbstractPluginTask }
     * 
     */
    public AbstractPluginTask createAbstractPluginTask() {
        // AbstractPluginTask is instantiated here directly, so it has to stay a concrete class for
        // this method to compile.
        return new AbstractPluginTask();
    }

    /**
     * Create an instance of {@link PluginMatchTask }
     * 
     */
    public PluginMatchTask createPluginMatchTask() {
        return new PluginMatchTask();
    }

    /**
     * Create an instance of {@link CheckValidationTpl }
     * 
     */
    public CheckValidationTpl createCheckValidationTpl() {
        return new CheckValidationTpl();
    }

    /**
     * Create an instance of {@link FinalTpl }
     * 
     */
    public FinalTpl createFinalTpl() {
        return new FinalTpl();
    }

    /**
     * Create an instance of {@link MandatoryValidationTpl }
     * 
     */
    public MandatoryValidationTpl createMandatoryValidationTpl() {
        return new MandatoryValidationTpl();
    }

    /**
     * Create an instance of {@link ForeignValidationTpl }
     * 
     */
    public ForeignValidationTpl createForeignValidationTpl() {
        return new ForeignValidationTpl();
    }

    /**
     * Create an instance of {@link DBUpdate }
     * 
     */
    public DBUpdate createDBUpdate() {
        return new DBUpdate();
    }

    /**
     * Create an instance of {@link ConsolidateTpl }
     * 
     */
    public ConsolidateTpl createConsolidateTpl() {
        return new ConsolidateTpl();
    }

    /**
     * Create an instance of {@link MatcherTpl }
     * 
     */
    public MatcherTpl createMatcherTpl() {
        return new MatcherTpl();
    }

    /**
     * Create an instance of {@link PluginEnricherTpl }
     * 
     */
    public PluginEnricherTpl createPluginEnricherTpl() {
        return new PluginEnricherTpl();
    }

    /**
     * Create an instance of {@link DBQuery }
     * 
     */
    public DBQuery createDBQuery() {
        return new DBQuery();
    }

    /**
     * Create an instance of {@link DBDDL }
     * 
     */
    public DBDDL createDBDDL() {
        return new DBDDL();
    }

    /**
     * Create an instance of {@link SemQLMatcherTpl }
     * 
     */
    public SemQLMatcherTpl createSemQLMatcherTpl() {
        return new SemQLMatcherTpl();
    }

    /**
     * Create an instance of {@link WriteGoldTpl }
     * 
     */
    public WriteGoldTpl createWriteGoldTpl() {
        return new WriteGoldTpl();
    }

    /**
     * Create an instance of {@link PluginMatcherTpl }
     * 
     */
    public PluginMatcherTpl createPluginMatcherTpl() {
        return new PluginMatcherTpl();
    }

    /**
     * Create an instance of {@link EnrichTpl }
     * 
     */
    public EnrichTpl createEnrichTpl() {
        return new EnrichTpl();
    }

    /**
     * Create an instance of {@link UniqueKeyValidationTpl }
     * 
     */
    public UniqueKeyValidationTpl createUniqueKeyValidationTpl() {
        return new UniqueKeyValidationTpl();
    }

    /**
     * Create an instance of {@link IntegrateTpl }
     * 
     */
    public IntegrateTpl createIntegrateTpl() {
        return new IntegrateTpl();
    }

    /**
     * Create an instance of {@link LovValidationTpl }
     * 
     */
    public LovValidationTpl createLovValidationTpl() {
        return new LovValidationTpl();
    }

    /**
     * Create an instance of {@link ValidationTpl }
     * 
     */
    public ValidationTpl createValidationTpl() {
        return new ValidationTpl();
    }

    /**
     * Create an instance of {@link InitTpl }
     * 
     */
    public InitTpl createInitTpl() {
        return new InitTpl();
    }

}
