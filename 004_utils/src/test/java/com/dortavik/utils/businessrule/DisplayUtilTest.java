/*
 * Pins the vehicle code DisplayUtil builds: the number, then one letter each for make, axle and
 * body, with "-" for a null part and "_" for an unrecognised one. The integer part of the laden
 * weight (9.7 gives 9, 21.2 gives 21) is added only for type 32 with an axle type and a non-reefer
 * body. A null type gives "----".
 */
package com.dortavik.utils.businessrule;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;

public class DisplayUtilTest {

  @Test
  public void oneLetterPerPartDashForNullUnderscoreForUnknown() {
    assertEquals(DisplayUtil.getDisplayVehicleType(19, "Bharat Benz", "multi", "reefer", 7.5f), "19BMR");
    assertEquals(DisplayUtil.getDisplayVehicleType(22, "volvo", "tandem", "open", null), "22___");
    assertEquals(DisplayUtil.getDisplayVehicleType(null, null, null, null, 9.7f), "----");
  }

  @Test
  public void ladenWeightOnlyFor32WithAnAxleTypeAndNotForAReefer() {
    assertEquals(DisplayUtil.getDisplayVehicleType(32, "tata", "single", "dry", 9.7f), "32TSD9");
    assertEquals(DisplayUtil.getDisplayVehicleType(32, "al", "multi", null, 21.2f), "32AM-21");
    assertEquals(DisplayUtil.getDisplayVehicleType(32, "eicher", "single", "reefer", 9.7f), "32ESR");
    assertEquals(DisplayUtil.getDisplayVehicleType(32, "tata", null, "dry", 9.7f), "32T-D");
    assertEquals(DisplayUtil.getDisplayVehicleType(24, "tata", "single", "dry", 9.7f), "24TSD");
  }
}
