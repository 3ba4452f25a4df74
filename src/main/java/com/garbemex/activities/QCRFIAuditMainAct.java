package com.garbemex.activities;

/**
 * The RFI report's trail screen: QCAuditMainAct, which lists QCHelper.tblRfiMain's trail when the
 * task is RFI.
 */
public class QCRFIAuditMainAct extends QCAuditMainAct {
}
