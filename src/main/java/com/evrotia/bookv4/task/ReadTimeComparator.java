/*
 * Orders ReadRecords newest first by parsing read_time with StringUtils.parseDate. Equal times
 * compare 0, so a stable sort keeps their order.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ReadRecord;

import java.util.Comparator;
import java.util.Date;

public class ReadTimeComparator implements Comparator
{

    public int compare(Object obj1, Object obj2)
    {
        ReadRecord ar1 = (ReadRecord)obj1;
        ReadRecord ar2 = (ReadRecord)obj2;
        Date d1 = StringUtils.parseDate(ar1.read_time);
        Date d2 = StringUtils.parseDate(ar2.read_time);
        // Example: 10:05 against 09:00 gives -1, placing 10:05 first.
        return d1.getTime() > d2.getTime() ? -1 : (d1.getTime() == d2.getTime() ? 0 : 1);
    }

    final ReadHistoryTask owner;

    public ReadTimeComparator(ReadHistoryTask readhistorytask)
    {
        super();
        owner = readhistorytask;
    }
}
