/*
 * Joins the calendar day of one Date with the time of day of another into a single Date, and
 * leaves it null when either input is null.
 */
package escort.server.edi.edi837;

import java.util.Calendar;
import java.util.Date;

public class ComboDateTime {
    
    private Date comboDate;
    
    
    public ComboDateTime() {
        
    }
    
    public ComboDateTime(Date submitDate, Date submitTime) {
        if(submitDate==null || submitTime==null) {
            return;
        }
        Calendar calD = Calendar.getInstance();
        Calendar calT = Calendar.getInstance();
        calD.setTime(submitDate);
        calT.setTime(submitTime);
        // Only year, month and day are overwritten, so hours through milliseconds stay from
        // submitTime; day D at any time combined with 14:30 on any day gives D at 14:30.
        calT.set(calD.get(Calendar.YEAR), calD.get(Calendar.MONTH), calD.get(Calendar.DAY_OF_MONTH));
        this.comboDate = calT.getTime();
    }

    public Date getComboDate() {
        return comboDate;
    }

    public void setComboDate(Date comboDate) {
        this.comboDate = comboDate;
    }

}
