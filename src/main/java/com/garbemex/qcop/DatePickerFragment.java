package com.garbemex.qcop;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.garbemex.classes.QCHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for the expected-date fields: the screen puts its field in QCHelper.txtExpDate and
 * the picked date is written there as dd/MM/yyyy.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        QCHelper.SetExpDate(String.format(Locale.UK, "%02d/%02d/%04d", day, month + 1, year));
    }
}
