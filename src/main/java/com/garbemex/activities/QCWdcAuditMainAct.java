package com.garbemex.activities;

/**
 * The WDC report's trail screen: QCAuditMainAct, which lists QCHelper.tblWdcMain's trail when the
 * task is Wdc.
 */
public class QCWdcAuditMainAct extends QCAuditMainAct {
}
