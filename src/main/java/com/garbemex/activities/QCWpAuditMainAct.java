package com.garbemex.activities;

/**
 * The work permit report's trail screen: QCAuditMainAct, which lists QCHelper.tblWpMain's trail
 * when the task is Wp.
 */
public class QCWpAuditMainAct extends QCAuditMainAct {
}
