package com.garbemex.activities;

import android.app.Activity;

/**
 * Only the type of QCHelper.QCWorkersAct. Nothing starts this screen and no code shows what it
 * would display, so it has no content of its own.
 */
public class QCWorkersAct extends Activity
{
}
