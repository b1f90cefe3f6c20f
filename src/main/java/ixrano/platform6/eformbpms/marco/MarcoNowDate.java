/*
 * Supplies the current date as text, formatted year-month-day, and has no macro expression.
 */
package ixrano.platform6.eformbpms.marco;

import ixrano.platform6.eformbpms.service.EformMarco;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
* @Description (当前系统日期)！！！获取当前系统的日期
*/
public class MarcoNowDate extends EformMarco {


    @Override
    public Object getReturnValue(){
        Date date = new Date();
        // Gives a four-digit year, then two-digit month and day, joined by hyphens, in the default
        // time zone. A new formatter per call avoids sharing a SimpleDateFormat across threads.
        SimpleDateFormat myFmt=new SimpleDateFormat("yyyy-MM-dd");
        return myFmt.format(date);
    }
    @Override
    public String marcoExp(){
        return null;
    }
}
