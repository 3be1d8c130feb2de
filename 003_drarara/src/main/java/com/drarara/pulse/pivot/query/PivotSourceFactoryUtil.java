/*
 * Builds an in-memory pivot source from CSV in two passes. The first row gives the field names,
 * and every later row is stored raw. Meanwhile each column's candidate types (STRING, NUMBER,
 * DATE) shrink to those whose parsers accept every value in it. keepBest then picks DATE over
 * NUMBER over STRING per column. A second pass parses each stored value with the chosen type's
 * parsers and hands the rows to MemoryPivotSource.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.memory.MemoryPivotSource;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PivotSourceFactoryUtil
{
   /**
    * The reader must stand at the header row, and all data rows are held in memory before fields
    * are built. A data row longer than the header makes guessedTypes.get(i) throw
    * IndexOutOfBoundsException. A shorter row simply leaves the later columns untouched.
    */
   public static PivotSource createFromCSV(CSVReader csvReader,
         final List<Format> numberParsers,
         final List<Format> dateParsers)
   {
      String[] headers = csvReader.readRow();

      // BuildFieldParsers
      final Map<PivotFieldType, List<Format>> parsers = new HashMap<PivotFieldType, List<Format>>();
      parsers.put(PivotFieldType.NUMBER, numberParsers);
      parsers.put(PivotFieldType.DATE, dateParsers);
      parsers.put(PivotFieldType.STRING, Collections.<Format> emptyList());

      // Guess Types...

      List<Set<PivotFieldType>> guessedTypes = new ArrayList<Set<PivotFieldType>>(headers.length);

      for (int i = 0; i < headers.length; i++) {
         // Each column starts with all three candidates and can only lose them.
         Set<PivotFieldType> possibleTypes = new HashSet<PivotFieldType>();
         possibleTypes.add(PivotFieldType.STRING);
         possibleTypes.add(PivotFieldType.NUMBER);
         possibleTypes.add(PivotFieldType.DATE);
         guessedTypes.add(possibleTypes);
      }

      List<String[]> rawData = new ArrayList<String[]>();
      while (csvReader.hasNext()) {
         String[] row = csvReader.readRow();
         rawData.add(row);
         // Cell i narrows column i. A blank or null cell narrows nothing, because parse returns
         // null for it before trying any format.
         for (int i = 0; i < row.length; i++) {
            String value = row[i];
            updatePossibleTypes(parsers, value, guessedTypes.get(i));
         }
      }

      // Build fields
      List<PivotField> fields = new ArrayList<PivotField>();
      for (int i = 0; i < guessedTypes.size(); i++) {
         // Worked cases, assuming the date parsers reject "12" and "3.5". A column with "12" and
         // "3.5" loses DATE, keeps NUMBER and STRING, and becomes NUMBER. A column with "12" and
         // "abc" also loses NUMBER and becomes STRING. A column of only blank cells keeps all
         // three, becomes DATE, and converts every value to null.
         fields.add(new PivotField(headers[i], keepBest(guessedTypes.get(i))));
      }
      PivotSourceMetaData metadata = new PivotSourceMetaData(fields);
      List<List<Object>> convertedData = new ArrayList<List<Object>>();
      for (Object[] row : rawData) {

         List<Object> convertedRow = new ArrayList<Object>(row.length);
         for (int i = 0; i < row.length; i++) {
            String rawValue = (String) row[i];
            PivotField pivotField = fields.get(i);
            // The chosen type already accepted every non-blank value of this column, using the
            // same parsers, so a ParseException is not expected here.
            try {
               Object parsedValue = parse(rawValue, parsers.get(pivotField.getFieldType()));
               convertedRow.add(parsedValue);
            } catch (ParseException e) {
               // Should not happen
               throw new AssertionError("THis should not happen");
            }
         }
         convertedData.add(convertedRow);
      }
      return new MemoryPivotSource(metadata, convertedData);
   }

   /**
    * Defaults: one US-locale number format, where "1,234.5" is read with comma grouping, and one
    * US long-style date format, with the month written out.
    */
   public static PivotSource createFromCSV(CSVReader csvReader)
   {

      NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
      DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
      return createFromCSV(csvReader, Collections.singletonList((Format) numberFormat), Collections.singletonList((Format) dateFormat));

   }

   /**
    * Preference order is DATE, then NUMBER, then STRING. Since STRING is never removed during
    * guessing, the null return is not reached from createFromCSV.
    */
   private static PivotFieldType keepBest(Collection<PivotFieldType> finalTypes)
   {
      if (finalTypes.contains(PivotFieldType.DATE)) {
         return PivotFieldType.DATE;
      }
      if (finalTypes.contains(PivotFieldType.NUMBER)) {
         return PivotFieldType.NUMBER;
      }
      if (finalTypes.contains(PivotFieldType.STRING)) {
         return PivotFieldType.STRING;
      }

      return null;
   }

   private static void updatePossibleTypes(final Map<PivotFieldType, List<Format>> parsers,
         String value, Set<PivotFieldType> pivotFieldTypes)
   {
      // Reduce
      for (Iterator<PivotFieldType> iterator = pivotFieldTypes.iterator(); iterator.hasNext();) {
         PivotFieldType pivotFieldType = iterator.next();
         try {

            // A failing type is removed through the iterator, which is the only way to delete from
            // the set while iterating it.
            parse(value, parsers.get(pivotFieldType));
         } catch (ParseException e) {
            iterator.remove();

         }
      }
   }

   private static Object parse(String value, List<Format> formatList) throws ParseException
   {
      // Blank cells become null under every type, whatever the parsers are.
      if (value == null || "".equals(value)) {
         return null;
      }
      // An empty parser list keeps the original, untrimmed string.
      if (formatList.isEmpty()) {
         return value;
      }
      ParseException lastException = null;

      // Formats are tried in list order, and the first one that consumes the whole trimmed text
      // wins.
      for (Format format : formatList) {
         try {
            String trimmed = value.trim();
            ParsePosition position = new ParsePosition(0);
            Object parsed = format.parseObject(trimmed, position);
            // Requiring the whole text to be consumed catches partial parses: "12abc" parses as 12
            // but stops before "abc", so it is rejected. Surrounding spaces are ignored.
            if (parsed != null && position.getIndex() == trimmed.length()) {
               return parsed;
            } else {
               // parseObject with a ParsePosition signals failure by returning null rather than
               // throwing, so both a null result and a partial parse are turned into an exception
               // here.
               throw new ParseException("PartialParse", 0);
            }

         } catch (ParseException e) {

            lastException = e;
         }
      }
      // This is reached only when the list is non-empty and every format failed, so lastException
      // is set.
      throw lastException;

   }
}
