/*
 * Holds one parsed 837 interchange bean together with a database id and a start timestamp. Passing
 * a bean to setInterchange casts it to Interchange and merges its start segment's separate date
 * and time values into one Calendar. That Calendar is written back into both fields of the bean
 * and returned by getInterchangeDate.
 */
package com.taldavel.dataport.execute.escort.edi.fmt837;

import com.taldavel.dataport.execute.escort.edi.EdiTypeFile;

import escort.server.edi.edi837.model.Interchange;

import java.util.Calendar;
import java.util.Date;

public class Edi837File implements EdiTypeFile {

	public final static String EDI_837_FORMAT="837";

	private Integer id;
	private Interchange interchange;  //OUR 837 BEAN (interchange)
	private Calendar interchangeDate;

	public Edi837File() {
		super();
	}

	public Edi837File(Integer id) {
		super();
		this.setId(id);
	}

	@Override
	public Interchange getInterchange() {
		return interchange;
	}

	@Override
	public Integer getId() {
		return this.id;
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
		setICDate(this.interchange);
	}

	private void setICDate(Interchange ic) {
		// A null bean leaves interchangeDate unchanged, so it keeps any value an earlier call
		// stored.
		if(ic == null) { return; }

		Date icDate = ic.getInterchangeStart().getDate();
		Date icTime = ic.getInterchangeStart().getTime();

		Calendar calD = Calendar.getInstance(); //Interchange Date representation
		interchangeDate = Calendar.getInstance(); //Interchange Time representation

		calD.setTime(icDate);
		interchangeDate.setTime(icTime);

		// Only year, month and day come from the date value, while hour, minute, second and
		// millisecond stay from the time value. A date of day D at midnight and a time of 14:30 on
		// any day therefore give day D at 14:30.
		interchangeDate.set(calD.get(Calendar.YEAR), calD.get(Calendar.MONTH), calD.get(Calendar.DAY_OF_MONTH));

		ic.getInterchangeStart().setDate(interchangeDate.getTime());
		ic.getInterchangeStart().setTime(interchangeDate.getTime());
	}

	@Override
	public String getEdiType() {
		return EDI_837_FORMAT;
	}

}
