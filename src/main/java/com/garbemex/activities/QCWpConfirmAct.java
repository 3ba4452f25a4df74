package com.garbemex.activities;

/**
 * The work permit report's confirm screen: QCWdcConfirmAct, which confirms QCHelper.tblWpMain
 * when the task is Wp.
 */
public class QCWpConfirmAct extends QCWdcConfirmAct {
}
