package com.garbemex.activities;

/**
 * The work permit report's trail screen: QCWdcAuditMainAct, which lists QCHelper.tblWpMain's
 * trail when the task is Wp.
 */
public class QCWpAuditMainAct extends QCWdcAuditMainAct {
}
