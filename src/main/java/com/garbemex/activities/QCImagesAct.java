/*
 * Shows the photos named in QCHelper.PhotosListToShow as a strip of thumbnails above one large
 * view. The user can draw or place text on the large photo, save the result over the photo file,
 * and delete photos still marked new. File names come from that shared list and are resolved
 * against QCHelper.PathPhotosOfProject. The large view's tag holds the current name, and the zoom,
 * save, delete and edit-check steps all read it. QCHelper.TaskSelected picks which image table
 * holds a photo's New status, for both editing and deletion; drawing mode, note text and colour go
 * out through static QCHelper fields that this class only writes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblPivotActImageArrayList;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblPivotMatImageArrayList;
import com.garbemex.tables.tblPivotNcImageArrayList;
import com.garbemex.tables.tblPivotProgressActImageArrayList;
import com.garbemex.tables.tblPivotRfiImageArrayList;
import com.garbemex.tables.tblPivotSnagImageArrayList;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QCImagesAct extends Activity {
	/**
	 * Created in onStart and used by DeletePhoto, which opens a writable database from it and
	 * closes it after the delete, so deletion relies on onStart having run.
	 */
	private QCSQLiteDB _SQLiteDB;
	private SQLiteDatabase _SQLiteDatabase = null;

	Button btnSave;
	/**
	 * Name of the photo whose context menu was last opened; DeletePhoto deletes by this name.
	 */
	String PhotoName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcimages);
		FillColorNames();
		// Save stays hidden until drawing or text mode is turned on, and btnClear_click hides it
		// again.
		btnSave = (Button) findViewById(R.id.btnSaveImg);
		btnSave.setVisibility(View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		_SQLiteDB = new QCSQLiteDB(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Runs on every resume, so the strip and the large view are rebuilt from the current
			// list each time the activity comes back.
			LoadImageNames();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void FillColorNames() {
		List<String> list = new ArrayList<String>();
		list.add("Red");
		list.add("Blue");
		list.add("Green");
		list.add("Yellow");
		list.add("White");

		Spinner cmbColor = (Spinner) findViewById(R.id.cmbColor);
		cmbColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The initial selection made when the adapter is attached is ignored
			boolean isFirstTime = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!isFirstTime)
					try {
						// Each selection after the first updates the shared colour at once.
						SetColor();
					} catch (Exception e) {
						e.printStackTrace();
					}
				isFirstTime = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		cmbColor.setAdapter(dataAdapter);
	}

	/**
	 * Maps the spinner's label to a Color constant in QCHelper.mColor; a label outside the five
	 * leaves the previous colour in place.
	 */
	private void SetColor() {
		Spinner cmbColor = (Spinner) findViewById(R.id.cmbColor);
		String ColorName = cmbColor.getSelectedItem().toString();
		if (ColorName.equals("Red"))
			QCHelper.mColor = Color.RED;
		else if (ColorName.equals("Blue"))
			QCHelper.mColor = Color.BLUE;
		else if (ColorName.equals("Green"))
			QCHelper.mColor = Color.GREEN;
		else if (ColorName.equals("Yellow"))
			QCHelper.mColor = Color.YELLOW;
		else if (ColorName.equals("White"))
			QCHelper.mColor = Color.WHITE;
	}

	private void LoadImageNames() {
		try {
			((HorizontalScrollView) findViewById(R.id.Scrl_Image)).setBackgroundColor(Color.parseColor("#063F56"));

			final LinearLayout LL_Images_Scrl = (LinearLayout) findViewById(R.id.LL_Images_Scrl);
			// Clearing first keeps a reload after a save or delete from adding a second copy of
			// each thumbnail.
			LL_Images_Scrl.removeAllViews();

			for (int i = 0; i < QCHelper.PhotosListToShow.size(); i++) {

				final ImageView iv = new ImageView(this);

				// Thumbnails are 180 by 180 pixels with a 20-pixel left gap, the same size
				// GetResizePic produces.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(180, 180);
				layoutParams.leftMargin = 20;
				layoutParams.topMargin = 5;
				iv.setLayoutParams(layoutParams);

				String PicName = QCHelper.PhotosListToShow.get(i);
				// The file name rides on the tag, so the click handler loads the photo this
				// thumbnail was built for.
				iv.setTag(PicName);
				iv.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SetImage((String) iv.getTag());
					}
				});

				// An empty name or a missing file gets the noimage drawable instead of a decoded
				// bitmap.
				if (!"".equals(PicName))
				{
					File mFile = new File(QCHelper.PathPhotosOfProject + "/" + PicName);
					if (mFile.exists()) {
						iv.setImageBitmap(GetResizePic(mFile));
					} else {
						iv.setImageResource(R.drawable.noimage);
					}
				} else {
					iv.setImageResource(R.drawable.noimage);
				}
				LL_Images_Scrl.addView(iv);
			}

			// After the strip is built, the first photo in the list fills the large view. On an
			// empty list get(0) throws, and the catch shows the message in a toast.
			SetImage(QCHelper.PhotosListToShow.get(0));

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "1. " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes at a quarter of each dimension and then stretches to 180 by 180 without keeping the
	 * aspect ratio. For example, a 4000 by 3000 photo decodes to 1000 by 750 and is then squeezed
	 * into the square. If decodeFile cannot decode the file it returns null, the scaling call then
	 * throws, and the method returns null.
	 */
	private Bitmap GetResizePic(File mFile) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
			bitmap = Bitmap.createScaledBitmap(bitmap, 180, 180, true);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Loads the named file at full resolution into the large view, with no sampling. The view is
	 * cleared before the new bitmap is set, and it is registered for the context menu again on
	 * each call.
	 */
	private void SetImage(String ImgName) {
		try {
			TouchView imageView1 = (TouchView) findViewById(R.id.imageView1);

			File mFile = new File(QCHelper.PathPhotosOfProject + "/" + ImgName);
			if (mFile.exists()) {
				Bitmap bitmap = null;

				BitmapFactory.Options options = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
				imageView1.ClearScreen();

				imageView1.setImageBitmap(bitmap);
				// Later steps read the file name from this tag: the context menu, zoom, save and
				// PicEditable. It is also set when the file is missing.
				imageView1.setTag(ImgName);
				imageView1.setLongClickable(true);
				registerForContextMenu(imageView1);
			} else {

				imageView1.setImageResource(R.drawable.noimage);
				imageView1.setTag(ImgName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The long-pressed view's tag is the name of the photo on screen, kept in PhotoName for
		// DeletePhoto.
		PhotoName = (String) v.getTag();
		super.onCreateContextMenu(menu, v, menuInfo);

		// The item reuses the view's id, so only its title tells it apart in
		// onContextItemSelected.
		menu.add(0, v.getId(), 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle() == "Delete") {
			DeletePhoto();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Shows a dialog the user cannot dismiss by cancelling. Set stores the note in
	 * QCHelper.txtToDraw only when it has text, so an empty note keeps whatever text was set
	 * before.
	 */
	private void AddNote() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.VERTICAL);

			final EditText txtNote = new EditText(this);
			txtNote.setTextSize(16);
			txtNote.setHint("Notes");
			TextView tvInstruction = new TextView(this);
			tvInstruction.setTextSize(14);
			tvInstruction.setText("(Touch on photo where you want to display this text)");
			ll.addView(txtNote);
			ll.addView(tvInstruction);

			alert.setView(ll);
			alert.setCancelable(false);
			alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String st = txtNote.getText().toString();
					if (st.length() > 0)
						QCHelper.txtToDraw = st;
				}
			});

			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DeletePhoto() {
		// Points the shared database path at the project database before the writable database is
		// opened; PicEditable makes the same assignment before it reads a status.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		_SQLiteDatabase = _SQLiteDB.getWritableDatabase();

		// Only photos not yet synchronised (New='Y', or 'Yes' as most image tables store it) can be deleted
		String Cnd = "ImageName=? AND (New='Y' OR New='Yes')";
		String[] CndArgs = new String[] { String.valueOf(PhotoName) };
		// Holds the number of rows removed by whichever delete ran; the file is touched only when
		// it is above zero.
		int resp = 0;
		try {
			String curTask = QCHelper.TaskSelected;

			// At most one branch matches a task; for example, Snag_Pending deletes from
			// tblPivotSnagImage. A task outside these five, such as BoQ, deletes nothing, so resp
			// stays 0 and the photo remains.
			if (curTask.equals("QA") || curTask.equals("QA_Pending"))
				resp = _SQLiteDatabase.delete("tblPivotChkListImage", Cnd, CndArgs);
			if (curTask.equals("HSE") || curTask.equals("HSE_Pending"))
				resp = _SQLiteDatabase.delete("tblPivotHsImage", Cnd, CndArgs);
			if (curTask.equals("Snag") || curTask.equals("Snag_Pending"))
				resp = _SQLiteDatabase.delete("tblPivotSnagImage", Cnd, CndArgs);
			if (curTask.equals("Obs") || curTask.equals("Obs_Pending"))
				resp = _SQLiteDatabase.delete("tblPivotNcImage", Cnd, CndArgs);
			if (curTask.equals("Wp") || curTask.equals("Wp_Pending"))
				resp = _SQLiteDatabase.delete("tblPivotWpChkListImage", Cnd, CndArgs);

			_SQLiteDB.close();

			// The file is removed only when a row was deleted. A photo already synchronised keeps
			// both its row and its file.
			if (resp > 0) {
				File mFile = new File(QCHelper.PathPhotosOfProject + "/" + PhotoName);
				if (mFile.exists()) {
					mFile.delete();
				}
				// Once the last photo is gone the activity ends. Otherwise the strip is rebuilt
				// and the first remaining photo is shown.
				QCHelper.PhotosListToShow.remove(PhotoName);
				if (QCHelper.PhotosListToShow.isEmpty())
					finish();
				else
					LoadImageNames();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.qcimages, menu);
		return true;
	}

	public void btnDraw_click(View v) {
		// Draw and text modes exclude each other: each button sets its own flag, clears the other
		// and then shows Save.
		if (PicEditable()) {
			QCHelper.DrawStarted = true;
			QCHelper.DrawTextStarted = false;
			btnSave.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "Editing not allowed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets both modes, hides Save and clears the large view; btnSaveImg_click also calls this
	 * after writing the file.
	 */
	public void btnClear_click(View v) {
		QCHelper.DrawStarted = false;
		QCHelper.DrawTextStarted = false;
		btnSave.setVisibility(View.GONE);
		TouchView imageView1 = (TouchView) findViewById(R.id.imageView1);
		imageView1.ClearScreen();
	}

	public void btnText_click(View v) {
		if (PicEditable()) {
			QCHelper.DrawTextStarted = true;
			QCHelper.DrawStarted = false;
			btnSave.setVisibility(View.VISIBLE);
			// The note dialog opens only after text mode is set, so the text entered is placed
			// while that mode is active.
			AddNote();
		} else {
			Toast.makeText(this, "Editing not alloweed.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hands the current photo to an external viewer as a content URI from FileProvider. The
	 * authority string must match the provider the app declares, and the read grant lets the
	 * viewer open the file.
	 */
	public void btnZoom_click(View v) {
		TouchView imageView1 = (TouchView) findViewById(R.id.imageView1);
		String PathName = imageView1.getTag().toString();
		
		File ImageFile = new File(QCHelper.PathPhotosOfProject + "/" + PathName);
		Uri path = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", ImageFile);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(path, "image/*");
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Captures what the large view currently shows, including anything drawn over the photo. It
	 * scales that image to 480 by 360 and writes it as a JPEG at quality 100 over the original
	 * file of the same name. The thumbnails are then rebuilt so the strip shows the edited file.
	 */
	public void btnSaveImg_click(View v) {
		TouchView photoView = (TouchView) findViewById(R.id.imageView1);
		photoView.setDrawingCacheEnabled(true);
		photoView.buildDrawingCache();
		Bitmap DrawnImg = null;
		try {
			String ImgName = photoView.getTag().toString();
			DrawnImg = Bitmap.createScaledBitmap(photoView.getDrawingCache(), 480, 360, true);

			File ImgFile = new File(QCHelper.PathPhotosOfProject + "/" + ImgName);
			FileOutputStream fOut = new FileOutputStream(ImgFile);
			DrawnImg.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			// The drawing cache is released only after the bitmap has been compressed to the file.
			photoView.setDrawingCacheEnabled(false);
			photoView.destroyDrawingCache();
			btnClear_click(btnSave);

			Toast.makeText(this, "Saved", Toast.LENGTH_LONG).show();
			LoadImageNames();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the New status of the large view's photo from the table chosen by
	 * QCHelper.TaskSelected. Each task name and its _Pending form map to the same table, and the
	 * table is opened and closed around the single lookup.
	 */
	private boolean PicEditable() {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		TouchView imageView1 = (TouchView) findViewById(R.id.imageView1);
		String PathName = imageView1.getTag().toString();
		// Stays empty when the task matches no table or the lookup throws SQLException, and either
		// case makes the photo not editable.
		String NewStat = "";

		String curTask = QCHelper.TaskSelected;

		if (curTask.equals("QA") || curTask.equals("QA_Pending")) {
			tblPivotChkListImageArrayList tblPivotChkListImg = new tblPivotChkListImageArrayList(this);
			try {
				tblPivotChkListImg.open();
				NewStat = tblPivotChkListImg.GetNewStatus(PathName);
				tblPivotChkListImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("HSE") || curTask.equals("HSE_Pending")) {
			tblPivotHsImageArrayList tblPivotHsImg = new tblPivotHsImageArrayList(this);
			try {
				tblPivotHsImg.open();
				NewStat = tblPivotHsImg.GetNewStatus(PathName);
				tblPivotHsImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		if (curTask.equals("Snag") || curTask.equals("Snag_Pending")) {
			tblPivotSnagImageArrayList tblPivotSnagImg = new tblPivotSnagImageArrayList(this);
			try {
				tblPivotSnagImg.open();
				NewStat = tblPivotSnagImg.GetNewStatus(PathName);
				tblPivotSnagImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("Obs") || curTask.equals("Obs_Pending")) {
			tblPivotNcImageArrayList tblPivotNcImg = new tblPivotNcImageArrayList(this);
			try {
				tblPivotNcImg.open();
				NewStat = tblPivotNcImg.GetNewStatus(PathName);
				tblPivotNcImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("BoQ") || curTask.equals("BoQ_Pending")) {
			tblPivotActImageArrayList tblPivotActImg = new tblPivotActImageArrayList(this);
			try {
				tblPivotActImg.open();
				NewStat = tblPivotActImg.GetNewStatus(PathName);
				tblPivotActImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("Pm") || curTask.equals("Pm_Pending")) {
			tblPivotProgressActImageArrayList tblPivotProgressActImg = new tblPivotProgressActImageArrayList(this);
			try {
				tblPivotProgressActImg.open();
				NewStat = tblPivotProgressActImg.GetNewStatus(PathName);
				tblPivotProgressActImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("RFI") || curTask.equals("RFI_Pending")) {
			tblPivotRfiImageArrayList tblPivotRfiImg = new tblPivotRfiImageArrayList(this);
			try {
				tblPivotRfiImg.open();
				NewStat = tblPivotRfiImg.GetNewStatus(PathName);
				tblPivotRfiImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("Mat") || curTask.equals("Mat_Pending")) {
			tblPivotMatImageArrayList tblPivotMatImg = new tblPivotMatImageArrayList(this);
			try {
				tblPivotMatImg.open();
				NewStat = tblPivotMatImg.GetNewStatus(PathName);
				tblPivotMatImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("Wdc") || curTask.equals("Wdc_Pending")) {
			tblPivotWdcImageArrayList tblPivotWdcImg = new tblPivotWdcImageArrayList(this);
			try {
				tblPivotWdcImg.open();
				NewStat = tblPivotWdcImg.GetNewStatus(PathName);
				tblPivotWdcImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (curTask.equals("Wp") || curTask.equals("Wp_Pending")) {
			tblPivotWpChkListImageArrayList tblPivotWpChkListImg = new tblPivotWpChkListImageArrayList(this);
			try {
				tblPivotWpChkListImg.open();
				NewStat = tblPivotWpChkListImg.GetNewStatus(PathName);
				tblPivotWpChkListImg.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// Either spelling of the new flag, Y or Yes, allows editing. Any other status, including
		// the empty default, returns false, for example N.
		boolean PicEditable = (NewStat.equals("Yes") || NewStat.equals("Y")) ? true : false;

		return PicEditable;
	}
}
