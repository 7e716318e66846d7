package com.ixvovan.ecartoon.customview.calendar;

/**
 * Click on a day cell of CalendarView; position is the cell's index in the month grid (see
 * CalendarView.getStrDateAtPosition).
 */
public interface AbOnItemClickListener {

    void onClick(int position);
}
