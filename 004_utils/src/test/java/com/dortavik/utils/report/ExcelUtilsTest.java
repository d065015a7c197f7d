package com.dortavik.utils.report;

import static org.testng.Assert.assertEquals;

import com.dortavik.utils.annotation.NoSpaceString;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.testng.annotations.Test;

public class ExcelUtilsTest {

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Trip {
    /**
     * Reading strips the spaces from this field, so "MH 12 AB" comes back as "MH12AB".
     */
    @NoSpaceString
    private String vehicleNumber;
    private Integer length;
    private Long tripId;
    private Double freight;
    private Float ladenWeight;
    private Boolean active;
    private LocalTime startTime;
    private DateTime createdAt;
  }

  private static Sheet sheet(String[]... rows) {
    Sheet sheet = new XSSFWorkbook().createSheet("t1");
    for (int r = 0; r < rows.length; r++) {
      Row row = sheet.createRow(r);
      for (int c = 0; c < rows[r].length; c++) {
        // A null entry leaves the cell absent, which is not the same as an empty string.
        if (rows[r][c] != null) {
          row.createCell(c).setCellValue(rows[r][c]);
        }
      }
    }
    return sheet;
  }

  @Test
  public void writtenReportReadsBackIntoEqualValues() throws Exception {
    List<Trip> trips = Arrays.asList(
        new Trip("MH12AB1234", 32, 9876543210L, 1500.5, 9.7f, true, new LocalTime(6, 30, 15),
            new DateTime(2024, 3, 1, 10, 45, DateTimeZone.forOffsetHoursMinutes(5, 30))),
        new Trip("KA01", 19, 7L, null, null, false, null, null));

    File poiFiles = new File(System.getProperty("java.io.tmpdir"), "poifiles");
    // POI's temp files are counted first because other runs may have left some, and the folder may
    // not exist yet.
    int temporaryFiles = poiFiles.exists() ? poiFiles.list().length : 0;

    String file = ExcelUtils.writeToFile(Trip.class, trips, "trips");

    assertEquals(poiFiles.list().length, temporaryFiles, "the streaming workbook's temporary files are removed");

    try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
      assertEquals(ExcelUtils.readFromSheet(wb, "t1", Trip.class), trips);
    }
  }

  @Test
  public void cellThatCannotBeConvertedIsReportedAndRowStillRead() {
    List<ExcelReadErrorWrapper> errors = new ArrayList<>();

    // "long" cannot become the Integer length. One error is recorded with the column title and the
    // row's object, and the row is still returned with vehicleNumber filled.
    List<Trip> read = GenericReportReaderImpl.read(
        sheet(new String[] {"length", "vehicleNumber"}, new String[] {"long", "MH12"}), Trip.class, errors);

    assertEquals(errors.size(), 1);
    assertEquals(errors.get(0).getColumnTitle(), "length");
    assertEquals(errors.get(0).getObject(), read.get(0));
    assertEquals(read.get(0).getVehicleNumber(), "MH12");
  }

  @Test
  public void getDataGivesOneMapPerRowUnderTheHeaders() {
    List<HashMap<String, String>> data = ExcelUtils.getData(
        sheet(new String[] {"vehicleNumber", "length"}, new String[] {"MH 12", "32"}, new String[] {"KA 01", "19"}));

    assertEquals(data, List.of(Map.of("vehicleNumber", "MH 12", "length", "32"),
        Map.of("vehicleNumber", "KA 01", "length", "19")));
  }

  @Test
  public void getDataGivesEmptyValuesForABlankRowAndAnEmptyCell() {
    Sheet sheet = sheet(new String[] {"vehicleNumber", "length"}, new String[] {"MH 12", null}, new String[] {},
        new String[] {"KA 01", "19"});
    // Removing row 2 makes it missing rather than empty, yet getData still gives it a map of empty
    // values.
    sheet.removeRow(sheet.getRow(2));

    assertEquals(ExcelUtils.getData(sheet), List.of(Map.of("vehicleNumber", "MH 12", "length", ""),
        Map.of("vehicleNumber", "", "length", ""), Map.of("vehicleNumber", "KA 01", "length", "19")));
  }

  @Test
  public void readFromSheetDropsEmptyRowsAndStripsSpacesOfNoSpaceStrings() throws Exception {
    Sheet sheet = sheet(new String[] {"vehicleNumber", "length"}, new String[] {"MH 12 AB", "32"},
        new String[] {null, null}, new String[] {"KA 01", null});

    // A null sheet name still reads the workbook's only sheet.
    List<Trip> read = ExcelUtils.readFromSheet(sheet.getWorkbook(), null, Trip.class);

    assertEquals(read.size(), 2);
    assertEquals(read.get(0).getVehicleNumber(), "MH12AB");
    assertEquals(read.get(0).getLength(), Integer.valueOf(32));
    assertEquals(read.get(1).getVehicleNumber(), "KA01");
  }
}
