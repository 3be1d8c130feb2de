package com.drarara.mdm.runtime.model.dbschema.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Source code implementation.
 *
 */
public class DBSourceCode implements IDBSourceCode {

  private String mCode;
  private String mSourceCodeName;
  private SourceCodeType mType;
  private boolean mPublic;

  DBSourceCode(String pSourceCodeName, SourceCodeType pType) {
    super();
    this.mSourceCodeName = pSourceCodeName;
    this.mType = pType;
  }

  @Override
  public String getSourceCodeName() {
    return this.mSourceCodeName;
  }

  @Override
  public String getCode() {
    return this.mCode;
  }

  @Override
  public SourceCodeType getType() {
    return this.mType;
  }

  /**
   * Setter for the source code.
   *
   * @param pCode
   *          the source code.
   */
  public void setCode(String pCode) {
    this.mCode = pCode;
  }

  @Override
  public String toString() {
    return mSourceCodeName + " " + mType;
  }

  /**
   * A package body is never reported as public, whatever value was passed to setPublic.
   */
  @Override
  public boolean isPublic() {
    if (getType() != SourceCodeType.PACKAGE_BODY) {
      return mPublic;
    } else {
      return false;
    }
  }

  public void setPublic(boolean pPublic) {
    // Calls on a package body are ignored, so its flag stays false.
    if (getType() != SourceCodeType.PACKAGE_BODY) {
      mPublic = pPublic;
    }
  }

  /**
   * Two null codes are equivalent, but a null and a non-null code are not. Setting the system
   * property DBSourceCode.oldCompareMethod to any value other than "false" switches to the
   * line-based comparison.
   */
  public static boolean codeEquivalent(String pCode, String pCode2) {
    if (pCode == null && pCode2 == null)
      return true;

    if (pCode == null || pCode2 == null)
      return false;

    String oldStd = System.getProperty("DBSourceCode.oldCompareMethod", "false");
    if (!"false".equals(oldStd)) {
      return getStandardizedLines(pCode).equals(getStandardizedLines(pCode2));
    } else {
      return standardizeCode(pCode).equals(standardizeCode(pCode2));
    }

  }

  /**
   * Line-based comparison: trims each line and drops blank lines and lines starting with "--".
   * Case and whitespace inside a line still matter.
   */
  private static List<String> getStandardizedLines(String pCode) {
    pCode = pCode.replace("\r\n", "\n");
    String[] lineArray = pCode.split("\n");
    List<String> cleanedUp = new ArrayList<>();
    for (String line : lineArray) {
      line = line.trim();
      if (line.length() > 0 && !line.startsWith("--")) {
        cleanedUp.add(line);
      }
    }
    return cleanedUp;
  }

  /**
   * Whitespace next to any of these characters is dropped during standardisation. The backslash
   * escapes the regex-free string only in Java source, so the set is ; ( ) : = , * \ + -.
   */
  private static final String SEPARATORS = ";():=,*\\+-";

  /**
   * Standardize the way code is written to avoid having differences in the code when different naming conventions are
   * used.
   * <ul>
   * <li>Removes Comments
   * <li>Forces all non quoted identifiers to upper case e.g. test=TEST
   * <li>Removes quotes from quoted identifiers that do not require them. For example "TOTO"."TOTO" simplifies to
   * TOTO.TOTO but "toto" stays quoted
   * <li>Collapses whitespace (including CR/LF) to a single space and removes it around separators
   * </ul>
   *
   * @param code
   *          code to standardize
   * @return standardized code
   */
  public static String standardizeCode(String code) {
    // step 1, remove comments
    StringBuilder bldr = new StringBuilder(code.length());
    int index = 0;
    while (index < code.length()) {
      // A "--" outside quotes starts a comment that runs to the end of the line. The line break
      // itself is consumed too, so the text on either side of it joins with no whitespace between.
      if (code.substring(index).startsWith("--")) {
        while (index < code.length() && !code.substring(index).startsWith("\r\n")
            && !code.substring(index).startsWith("\n")) {
          index++;
        }
        if (index < code.length()) {
          if (code.substring(index).startsWith("\r\n")) {
            index += 2;
          } else if (code.substring(index).startsWith("\n")) {
            index++;
          }

        }
      } else if (code.charAt(index) == '"') {
        // Quotes are kept in this pass, so that step 2 still sees the quoted identifier and can
        // decide whether it needs them.
        index = rewriteQuotedIdentifier(code, bldr, index, true);
      } else if (code.charAt(index) == '\'') {
        index = rewriteLiteral(code, bldr, index);
      } else {
        bldr.append(code.charAt(index));
        index++;

      }
    }
    // code has comments removed

    code = bldr.toString();
    index = 0;
    bldr.setLength(0);
    // step 2, normalize whitespace, upper case unquoted text and remove quotes from identifiers that do not need them
    // e.g. rewrite "blabla"."Test"."TOTO" to "blabla"."Test".TOTO
    while (index < code.length()) {
      if (Character.isWhitespace(code.charAt(index))) {
        // Index -1 and the end of the string both count as separators, so leading and trailing
        // whitespace is removed entirely.
        boolean isSepBefore = isSeparator(code, index - 1);
        while (index < code.length() && Character.isWhitespace(code.charAt(index))) {
          index++;
        }
        boolean isSepAfter = isSeparator(code, index);
        // A run of whitespace becomes one space only when neither neighbour is a separator. For
        // example "a = b" becomes "A=B".
        if (!isSepBefore && !isSepAfter) {
          bldr.append(" ");
        }
      } else if (code.charAt(index) == '"') {
        index = rewriteQuotedIdentifier(code, bldr, index, false);
      } else if (code.charAt(index) == '\'') {
        // literal, rewrite everything between quotes until other quote has been found
        index = rewriteLiteral(code, bldr, index);
      } else {
        // Only unquoted text is uppercased, while literals and quoted identifiers keep their case.
        bldr.append(Character.toUpperCase(code.charAt(index)));
        index++;
      }

    }
    return bldr.toString();

  }

  private static int rewriteQuotedIdentifier(String code, StringBuilder bldr, int index, boolean keepQuotes) {
    // look for identifier, everything within the quote,
    // it can contain more quotes e.g. "test""test"
    index++;
    StringBuilder bldrIdentifier = new StringBuilder();
    boolean requiresQuotes = false;
    boolean endOfIdentifier = false;
    while (index < code.length() && !endOfIdentifier) {
      // A doubled quote is an escaped quote inside the identifier, and it always forces the quotes
      // to be kept.
      if (code.substring(index).startsWith("\"\"")) {
        bldrIdentifier.append("\"\"");
        requiresQuotes = true;
        index += 2;
      } else if (code.charAt(index) == '"') {
        endOfIdentifier = true;
        index++;
      } else { // add content of quote, a bit slower to do it char by char...
        char c = code.charAt(index);
        // A lowercase letter or a non-identifier character keeps the quotes. For example "TOTO"
        // becomes TOTO, but "toto" and "A B" stay quoted.
        if (!isIdentifierChar(c) || Character.isLowerCase(c)) {
          requiresQuotes = true;
        }
        bldrIdentifier.append(c);
        index++;
      }
    }
    if (!requiresQuotes && !keepQuotes) {
      bldr.append(bldrIdentifier.toString());
    } else {
      bldr.append("\"").append(bldrIdentifier).append("\"");
    }

    return index;
  }

  private static int rewriteLiteral(String code, StringBuilder bldr, int index) {
    // literal, rewrite everything between quotes
    index++;
    bldr.append("'");
    boolean endOfLiteral = false;
    // An unterminated literal runs to the end of the code and has no closing quote appended.
    while (index < code.length() && !endOfLiteral) {
      // A doubled quote is an escaped quote, so it is copied as is and does not end the literal.
      if (code.substring(index).startsWith("''")) {
        bldr.append("''");
        index += 2;
      } else if (code.substring(index).startsWith("'")) {
        endOfLiteral = true;
        bldr.append("'");
        index++;
      } else { // add content of quote
        bldr.append(code.charAt(index));
        index++;
      }
    }
    return index;

  }

  private static boolean isSeparator(String pCode, int index) {
    if (index < 0 || index >= pCode.length()) {
      return true;
    }
    char c = pCode.charAt(index);
    if (SEPARATORS.indexOf(c) != -1) {
      return true;
    }
    return false;
  }

  private static boolean isIdentifierChar(char pChar) {
    if (Character.isLetter(pChar) || Character.isDigit(pChar) || pChar == '_') {
      return true;
    } else {
      return false;
    }

  }

}
