/*
 * Converts a Log4j 1 properties configuration into a Log4j 2 XML configuration string. convert
 * writes the properties out in sorted order, runs them through Log4j1ConfigurationParser to get
 * XML, and parses that XML into a DOM. It then edits the DOM in a fixed order: strip Configuration
 * attributes, adjust console layouts, set rolling file names and patterns, and append a PDE
 * element. Some of these edits look up appender class and layout keys in the original Properties
 * by each appender's name attribute. Finally the DOM is serialized with indentation, and a comment
 * holding the disclaimer and the comment-free properties text is placed after the XML declaration.
 */
package com.drarara.ui.platform.console.tools

import com.drarara.commons.util.collections.MapUtil
import org.apache.log4j.config.Log4j1ConfigurationParser
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.StringWriter
import java.util.Properties
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class Log4jToLog4j2ConfigurationConverter {

    fun convert(log4jProperties: Properties, disclaimer: String): String {
        // Properties.store always writes a date comment line, even with a null comment;
        // removeComments strips it before the text is embedded in the output.
        val log4j1Configuration = ByteArrayOutputStream().use { out ->
            MapUtil.asSortedProperties(log4jProperties).store(out, null)
            out.toByteArray()
        }

        // The same bytes are read back by the Log4j 1 parser, so the XML it produces and the text
        // embedded in the comment come from one serialization.
        val log4j2Configuration = ByteArrayInputStream(log4j1Configuration).use { input ->
            ByteArrayOutputStream().use { output ->
                Log4j1ConfigurationParser().buildConfigurationBuilder(input).writeXmlConfiguration(output)
                output.toByteArray()
            }
        }

        // The DOM must be fully fixed before prettyPrint, because insertCommentBlock works on the
        // serialized string rather than on the DOM.
        return fixConfiguration(
                log4j2Configuration.decodeToString().toDocument(),
                log4jProperties)
                .prettyPrint()
                .insertCommentBlock(
                        disclaimer,
                        log4j1Configuration.decodeToString().removeComments())
    }

    private fun String.toDocument(): Document =
            InputSource(this.reader())
                    .let { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }

    private fun fixConfiguration(configurationXml: Document, log4jProperties: Properties) =
            configurationXml.apply {
                fixConfigurationTag()
                fixConsoleAppenders(log4jProperties)
                fixDailyRollingFileAppenders(log4jProperties)
                addPDEAppender()
            }

    private fun Document.fixConfigurationTag() = apply {
        // Called on the Document, so only the root element can match here.
        childrenByTagName(this, "Configuration").forEach { configuration ->
            configuration.removeAttribute("name")
            configuration.removeAttribute("packages")
        }
    }

    private fun Document.fixConsoleAppenders(log4jProperties: Properties) = apply {
        childrenByTagName(this, "Configuration").forEach { configuration ->
            childrenByTagName(configuration, "Appenders").forEach { appenders ->
                childrenByTagName(appenders, "Console").forEach { console ->
                    val name = console.getAttribute("name")
                    // The pattern is replaced only when the layout key equals the TTCCLayout class
                    // name exactly; other layouts keep the pattern the parser generated.
                    if ("org.apache.log4j.TTCCLayout" ==
                            log4jProperties.getProperty("log4j.appender.$name.layout")) {
                        childrenByTagName(console, "PatternLayout").forEach { patternLayout ->
                            patternLayout.setAttribute("pattern", "[%t] %p %c - %m%n")
                        }
                    }
                }
            }
        }
    }

    private fun Document.fixDailyRollingFileAppenders(log4jProperties: Properties) = apply {
        childrenByTagName(this, "Configuration").forEach { configuration ->
            childrenByTagName(configuration, "Appenders").forEach { appenders ->
                childrenByTagName(appenders, "RollingFile").forEach { rollingFile ->
                    val name = rollingFile.getAttribute("name")
                    // The bare key log4j.appender.NAME holds the appender class, so this selects
                    // only appenders declared as DailyRollingFileAppender.
                    if ("org.apache.log4j.DailyRollingFileAppender" ==
                            log4jProperties.getProperty("log4j.appender.$name")) {
                        val log4jFile = log4jProperties.getProperty("log4j.appender.$name.file")
                        val log4j2File = log4jFile.migrateSystemProperties()
                        // For example, a file of ${log.dir}/app.log becomes
                        // ${sys:log.dir}/app.log, and the pattern becomes
                        // ${sys:log.dir}/app.%d{yyyy-MM-dd}.log. A name without a trailing log
                        // keeps its full text before the date suffix.
                        val log4j2FilePattern = log4j2File.replace(Regex(".log$"), "") +
                                ".%d{yyyy-MM-dd}.log"
                        rollingFile.setAttribute("fileName", log4j2File)
                        rollingFile.setAttribute("filePattern", log4j2FilePattern)

                        childrenByTagName(rollingFile, "PatternLayout").forEach { patternLayout ->
                            if (patternLayout.hasAttribute("pattern")) {
                                val pattern = patternLayout.getAttribute("pattern")
                                // Removes the %ndc- token and rewrites the authenticatedUser
                                // property reference as an MDC lookup with %X.
                                patternLayout.setAttribute("pattern", pattern
                                        .replace("%ndc-", "")
                                        .replace("%properties{authenticatedUser}",
                                                "%X{authenticatedUser}"))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun Document.addPDEAppender() {
        childrenByTagName(this, "Configuration").forEach { configuration ->
            childrenByTagName(configuration, "Appenders").forEach { appenders ->
                val PDEAppender = createElement("PDE")
                PDEAppender.setAttribute("name", "PDE")
                appenders.appendChild(PDEAppender)
            }
        }
    }

    // Turns ${name} into ${sys:name}, the Log4j 2 system property lookup
    private fun String.migrateSystemProperties() =
            replace(Regex("""\$\{([^}]*)}"""), "\\\${sys:$1}")

    /**
     * Only direct child nodes are checked, with an exact nodeName match. The result is an empty
     * list when nothing matches.
     */
    private fun childrenByTagName(node: Node, tagName: String): List<Element> {
        val children = ArrayList<Element>()
        for (i in 0 until node.childNodes.length) {
            if (node.childNodes.item(i).nodeName == tagName) {
                (node.childNodes.item(i) as? Element)?.let {
                    children.add(it)
                }
            }
        }
        return children
    }

    private fun Document.prettyPrint(): String {
        val document = DOMSource(this)
        val xmlOutput = StreamResult(StringWriter())
        val tf = TransformerFactory.newInstance()
        val transformer = tf.newTransformer()
        transformer.setOutputProperty(OutputKeys.INDENT, "yes")
        transformer.transform(document, xmlOutput)
        return xmlOutput.writer.toString()
    }

    // Places the comment block right after the XML declaration
    private fun String.insertCommentBlock(disclaimer: String, content: String): String {
        val marker = "__INSERT_HERE__"
        // Without MULTILINE, ^ matches only at the start of the string. If the output does not
        // begin with an XML declaration, the marker is never inserted and the comment block is
        // dropped. The template is interpolated before trimIndent: each inserted line carries 16
        // spaces, the common indent of 12 is removed, and the text ends up 4 spaces inside the
        // comment markers.
        return replace(Regex("""^(<\?xml[^>]*>)"""), "$1\n" + marker).replace(marker, """
            <!--
                ${disclaimer.reindent(16)}
                ${content.reindent(16)}
            -->
            """.trimIndent())
    }

    /**
     * A final comment line with no trailing newline is not matched and stays.
     */
    private fun String.removeComments() =
            replace(Regex("""^#.*\n""", RegexOption.MULTILINE), "")

    /**
     * With spaces 16, every line gets 16 leading spaces. trim then removes them from the first
     * line, where the template already supplies the indent.
     */
    private fun String.reindent(spaces: Int) =
            replace(BEGINNING_OF_LINE, " ".repeat(spaces)).trim()

    companion object {
        private val BEGINNING_OF_LINE = Regex("^", RegexOption.MULTILINE)
    }
}
