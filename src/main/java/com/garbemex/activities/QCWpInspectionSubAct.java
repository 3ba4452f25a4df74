package com.garbemex.activities;

/**
 * The work permit report's item screen: QCWdcSubInspectionAct, which shows QCHelper.tblWpMain's
 * items when the task is Wp.
 */
public class QCWpInspectionSubAct extends QCWdcSubInspectionAct {
}
