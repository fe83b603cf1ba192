/*
 * Holds a parsed interchange with its id, interchange date and EDI type; EdiFile delegates
 * getEdiType and getICDate to it.
 */
package com.taldavel.dataport.execute.escort.edi;

import java.util.Calendar;

public interface EdiTypeFile {
    Object getInterchange();
    void setInterchange(Object obj);
    Integer getId();
    void setId(Integer id);
    Calendar getInterchangeDate(); 
    String getEdiType();
}
