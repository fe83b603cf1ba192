/*
 * Holds one parsed 835 interchange together with a numeric id and a single start timestamp for
 * that interchange. Passing an interchange to setInterchange merges its separate start date and
 * start time into one Calendar and writes that instant back into the interchange, so
 * getInterchangeDate reflects the last non-null interchange set.
 */
package com.taldavel.dataport.execute.escort.edi.fmt835;

import com.taldavel.dataport.execute.escort.edi.EdiTypeFile;

import escort.server.edi.edi835.model.Interchange;

import java.util.Calendar;
import java.util.Date;

public class Edi835File implements EdiTypeFile {

  public static final String EDI_835_FORMAT = "835";

  private Integer id;
  private Interchange interchange;
  private Calendar interchangeDate;

  public Edi835File() {
  }

  public Edi835File(Integer id) {
    setId(id);
  }

  @Override
  public Interchange getInterchange() {
    return interchange;
  }

  @Override
  public Integer getId() {
    return id;
  }

  @Override
  public void setId(Integer id) {
    this.id = id;
  }

  @Override
  public Calendar getInterchangeDate() {
    return interchangeDate;
  }

  @Override
  public void setInterchange(Object interchange) {
    this.interchange = (Interchange) interchange;
    this.setICDate(this.interchange);
  }

  private void setICDate(Interchange ic) {
    if (ic == null) return;
    Date icDate = ic.getInterchangeStart().getDate();
    Date icTime = ic.getInterchangeStart().getTime();
    Calendar calD = Calendar.getInstance();
    interchangeDate = Calendar.getInstance();
    calD.setTime(icDate);
    interchangeDate.setTime(icTime);
    // Year, month and day come from the date value, while hour, minute, second and millisecond
    // stay from the time value: a date at midnight plus a time holding 14:30 gives that day at
    // 14:30, in the JVM default zone.
    interchangeDate.set(calD.get(Calendar.YEAR),
                        calD.get(Calendar.MONTH),
                        calD.get(Calendar.DAY_OF_MONTH));
    ic.getInterchangeStart().setDate(interchangeDate.getTime());
    ic.getInterchangeStart().setTime(interchangeDate.getTime());
  }

  @Override
  public String getEdiType() {
    return EDI_835_FORMAT;
  }
}
