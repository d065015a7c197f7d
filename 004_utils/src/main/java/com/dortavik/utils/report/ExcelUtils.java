/*
 * Reads sheets into typed objects or header-keyed string maps, and writes objects to timestamped
 * .xlsx files under /tmp. readFromSheet post-processes what GenericReportReaderImpl.read returns.
 * The collection-based writeToFile fills a streaming workbook through
 * GenericReportGeneratorImpl.write and passes it to the workbook-based writeToFile. getData builds
 * on getHeaders, which relies on getColumnCount and cellToString.
 */
package com.dortavik.utils.report;

import com.dortavik.utils.annotation.NoSpaceString;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {

  private static final Logger log = LoggerFactory.getLogger(ExcelUtils.class);
  private static final String REPORT_BASE_DIR = "/tmp/";

  private ExcelUtils() {
    // Utility class; no instantiation allowed
  }

  public static <T> List<T> readFromSheet(Workbook wb, String sheetName, Class<T> clazz)
      throws IOException, IllegalAccessException {
    Sheet sh = null;
    if (null != sheetName) {
      sh = wb.getSheet(sheetName);
    } else {
      sh = wb.getSheetAt(0); // reads first sheet by default
    }
    Collection c = GenericReportReaderImpl.read(sh, clazz, null);
    List<T> cList = new ArrayList<>(c);
    int emptyObject = 0;
    if (cList != null) {
      Iterator<T> it = cList.iterator();
      while (it.hasNext()) {
        T obj = it.next();
        boolean hasNonNull = false;
        for (Field field : obj.getClass().getDeclaredFields()) {
          field.setAccessible(true);
          if (field.isAnnotationPresent(NoSpaceString.class) && field.getType() == String.class) {
            String value = (String) field.get(obj);
            if (value != null) {
              // Only the plain space character is removed, so "AB 12" becomes "AB12" while tabs
              // stay; a value reduced to "" still counts as non-null in the check below.
              field.set(obj, value.replaceAll(" ", ""));
            }
          }
          if (field.get(obj) != null) {
            hasNonNull = true;
          }
        }
        if (!hasNonNull) {
          emptyObject++;
          it.remove();
        }
      }
    }
    log.info("Returning {} instances of {} after rejecting {} empty row", cList.size(),
        clazz.getSimpleName(), emptyObject);
    return cList;
  }

  /**
   * The name gets the /tmp/ prefix, then a dd_MMM_HH_mm_ss timestamp taken at the fixed +05:30
   * offset, then ".xlsx" if it does not already end with it; the full path is returned.
   */
  public static String writeToFile(SXSSFWorkbook wb, String fileName) throws IOException {

    fileName = REPORT_BASE_DIR + fileName;
    DateTime now = new DateTime(DateTimeZone.forOffsetHoursMinutes(5, 30));
    DateTimeFormatter dateAndTimeFormatter = DateTimeFormat.forPattern("dd_MMM_HH_mm_ss");
    String time = dateAndTimeFormatter.print(now);
    fileName = fileName + time;

    if (!fileName.endsWith(".xlsx")) {
      fileName = fileName + ".xlsx";
    }

    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
    wb.write(fileOutputStream);
    fileOutputStream.close();

    return fileName;
  }

  /**
   * Objects go into one sheet named "t1"; dispose runs even if writing fails, releasing the
   * temporary files a streaming workbook keeps on disk.
   */
  public static <T> String writeToFile(
      Class<T> schemaClass, Collection<T> objects, String fileName) throws IOException {
    SXSSFWorkbook wb = new SXSSFWorkbook();
    GenericReportGeneratorImpl.write(wb.createSheet("t1"), schemaClass, objects);
    try {
      return writeToFile(wb, fileName);
    } finally {
      wb.dispose();
    }
  }

  public static String cellToString(Cell cell) { // method to convert cell to String
    // Changing the cell type alters the cell in the workbook itself, so a numeric cell read this
    // way stays stored as text afterwards.
    cell.setCellType(Cell.CELL_TYPE_STRING);
    return cell.getStringCellValue();
  }

  public static int getRowCount(Sheet sheet) { // method to get the row count of used sheet
    // getLastRowNum is zero-based, so a last row index of 9 gives 10, including any empty rows in
    // between.
    return sheet.getLastRowNum() + 1;
  }

  /**
   * Expects a header row at index 0; getLastCellNum is already one past the last cell index.
   */
  public static int getColumnCount(Sheet sheet) { // method to get the column count of used
    // sheet
    return sheet.getRow(0).getLastCellNum();
  }

  public static HashMap<String, Integer> getHeaders(Sheet sheet) {
    int totalColumns = getColumnCount(sheet);
    HashMap<String, Integer> colMapByName = new HashMap<>();
    // Maps each header text to its column index; a repeated header keeps the rightmost index
    // because later puts overwrite earlier ones.
    if (sheet.getRow(0).cellIterator().hasNext()) {
      for (int j = 0; j < totalColumns; j++) {
        Cell cell = sheet.getRow(0).getCell(j);
        colMapByName.put(cellToString(cell), j);
      }
    }
    return colMapByName;
  }

  // Get data from Excel sheet in List of HashMap. Map contains key-value for each header and it's cell value
  // [1st row is assumed as header]
  public static List<HashMap<String, String>> getData(Sheet sheet) {

    int totalRows = getRowCount(sheet);

    HashMap<String, Integer> headers = getHeaders(sheet);
    List<HashMap<String, String>> data = new ArrayList<>();

    Row row = null;
    Cell cell = null;

    // Starting at 1 skips the header; a missing row or cell gives "" for each header, so blank
    // rows still add a map.
    for (int i = 1; i < totalRows; i++) {
      row = sheet.getRow(i);
      HashMap<String, String> rowMap = new HashMap<>();

      for (Map.Entry<String, Integer> colData : headers.entrySet()) {
        cell = row == null ? null : row.getCell(colData.getValue());
        rowMap.put(colData.getKey(), cell == null ? "" : cellToString(cell));
      }
      data.add(rowMap);
    }
    return data;
  }
}
