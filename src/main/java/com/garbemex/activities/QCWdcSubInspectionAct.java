/*
 * Builds one card per checklist item of the current WDC or work permit. On each card the raiser
 * and the checker set a status and a comment, and either role can attach camera photos. onCreate
 * reads the header from QCHelper and the group and item names from the master database, then loads
 * the item rows from the project database, creating them first if there are none, and draws the
 * cards. SubList, NotesList and the card views share one index order, which SaveAllItems and the
 * saved-state restore rely on. A photo capture runs from TakePhotos through the camera to
 * onActivityResult, with the pending item, file and image id kept in fields and in the saved
 * instance state.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;
import com.garbemex.tables.tblPivotWdcImageArrayList;
import com.garbemex.tables.tblPivotWpChkListImageArrayList;
import com.garbemex.tables.tblWdcGroup;
import com.garbemex.tables.tblWdcGroupArrayList;
import com.garbemex.tables.tblWdcWorkMain;
import com.garbemex.tables.tblWdcWorkSub;
import com.garbemex.tables.tblWdcWorkSubArrayList;
import com.garbemex.tables.tblWdcWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblWpChkListGroupArrayList;
import com.garbemex.tables.tblWpChkListItem;
import com.garbemex.tables.tblWpChkListItemArrayList;
import com.garbemex.tables.tblWpWorkMain;
import com.garbemex.tables.tblWpWorkSub;
import com.garbemex.tables.tblWpWorkSubArrayList;
import com.garbemex.tables.tblWpWorkSubAuditTrailArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The items of the WDC in QCHelper.tblWdcMain or, for the Wp task, of the work permit in
 * QCHelper.tblWpMain, one card each: the raiser's status (Status_Cont Yes/No/NA) and comment, the
 * checker's status (Status_Client Yes/No) and comment, and photos. The items are made the first
 * time the record is opened: a WDC has one, its checklist group (tblWdcGroup, whose PhotoReq asks
 * for a photo before the PM's Yes); a work permit has the items of its tblWpChkListItem group. The
 * work permit's rows (tblWpWorkSub) are tblWdcWorkSub rows in a table of their own, so the screen
 * shows both alike. The layout is the material sub screen's.
 */
public class QCWdcSubInspectionAct extends Activity {

	/**
	 * True for the Wp task; every table call then goes to the Wp list and casts the tblWdcWorkSub
	 * reference to tblWpWorkSub.
	 */
	private boolean IsWp;
	/**
	 * Copied from the main record in onCreate; LoadItems filters on PrjID, MainID and TabID, and
	 * new rows take all four.
	 */
	private int PrjID, MainID, TabID, GroupID;
	/**
	 * Only the WDC branch sets it from its group, so for a work permit it stays "" and the
	 * checker's photo rule in SetStatus never applies.
	 */
	private String PhotoReq = "";
	// Item names by ItemID, in checklist order.
	private LinkedHashMap<Integer, String> Items = new LinkedHashMap<Integer, String>();
	/**
	 * Rows of this record in query order; card i and NotesList entry i belong to SubList entry i.
	 */
	private ArrayList<tblWdcWorkSub> SubList = new ArrayList<tblWdcWorkSub>();
	// The raiser and checker comment boxes of each card, in the order of SubList.
	private ArrayList<EditText[]> NotesList = new ArrayList<EditText[]>();
	/**
	 * A user who is both raiser and checker counts only as the raiser; a user who is neither gets
	 * disabled boxes, buttons and camera.
	 */
	private boolean IsMaker = false, IsChecker = false;
	/**
	 * Card labels for raiser and checker; a button's label is compared to Roles[0] to tell which
	 * role it belongs to.
	 */
	private String[] Roles;
	/**
	 * onActivityResult ignores results with any other request code.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	// The item and gallery icon of the photo being taken; onActivityResult gets no reference.
	private tblWdcWorkSub ptblWorkSub;
	private ImageView ivGallery;
	/**
	 * Full path the camera writes to; StampImage later overwrites the same file.
	 */
	private String PictureFile = "";
	/**
	 * Picked in TakePhotos and used in onActivityResult for the image row and the stamp.
	 */
	private int newImageId = 0;
	private String newImageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcmatinspection_sub);
		// QCHelper.TaskSelected must be set before this screen starts; it fixes WDC or Wp for the
		// whole screen.
		IsWp = QCHelper.TaskSelected.startsWith("Wp");
		int RaisedBy, IntimatedTo;
		String Location = "";
		if (IsWp) {
			// This flag is set as soon as the screen opens, whatever the user does next.
			QCHelper.ReturnFromWpSub = true;
			tblWpWorkMain pMain = QCHelper.tblWpMain;
			PrjID = pMain.PrjID; MainID = pMain.MainID; TabID = pMain.TabID; GroupID = pMain.GroupID;
			RaisedBy = pMain.RaisedBy; IntimatedTo = pMain.IntimatedTo;
			// Only a work permit has a location; for a WDC the label stays empty.
			Location = pMain.Location1;
			Roles = new String[] { "Maker", "Checker" };
		} else {
			QCHelper.ReturnFromWdcSub = true;
			tblWdcWorkMain pMain = QCHelper.tblWdcMain;
			PrjID = pMain.PrjID; MainID = pMain.MainID; TabID = pMain.TabID; GroupID = pMain.GroupID;
			RaisedBy = pMain.RaisedBy; IntimatedTo = pMain.IntimatedTo;
			Roles = new String[] { "BE", "PM" };
		}
		// The uid is narrowed to int to compare with the header's RaisedBy and IntimatedTo.
		int ActiveUserID = (int) QCHelper.ActiveUser.uid;
		if (RaisedBy == ActiveUserID) {
			IsMaker = true;
		} else if (IntimatedTo == ActiveUserID) {
			IsChecker = true;
		}
		((TextView) findViewById(R.id.lblMatSubLocation)).setText(Location);

		try {
			// Groups and items are master data; the work rows are in the project database.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			String GroupName;
			if (IsWp) {
				tblWpChkListGroupArrayList pGroups = new tblWpChkListGroupArrayList(this);
				pGroups.open();
				GroupName = pGroups.GetSingleRec(GroupID).GroupName;
				pGroups.close();
				tblWpChkListItemArrayList pItems = new tblWpChkListItemArrayList(this);
				pItems.open();
				pItems.getChkListItems(this, GroupID);
				pItems.close();
				for (tblWpChkListItem pItem : pItems) {
					Items.put(pItem.ItemID, pItem.ItemName);
				}
			} else {
				tblWdcGroupArrayList pGroups = new tblWdcGroupArrayList(this);
				pGroups.open();
				tblWdcGroup pGroup = pGroups.GetSingleRec(GroupID);
				pGroups.close();
				GroupName = pGroup.GroupName;
				PhotoReq = pGroup.PhotoReq;
				// A WDC has a single item, whose ItemID is the GroupID and whose name is the group
				// name.
				Items.put(GroupID, GroupName);
			}
			((TextView) findViewById(R.id.lblMatSubHeading)).setText(GroupName);

			// Switched back before the work rows are read or created.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			LoadItems();
			// On the first opening there are no rows, so one is added per item and the list is
			// reloaded to hold the rows as stored. For example, a work permit group with 5 items
			// gives 5 rows and the cards "1/5" to "5/5".
			if (SubList.size() == 0) {
				AddNewCheckItems();
				LoadItems();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The cards are appended in SubList order, so child i of this layout is the card of
		// SubList entry i.
		LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
		ll_MainList.removeAllViews();
		for (int i = 0; i < SubList.size(); i++) {
			ll_MainList.addView(MakeCard(SubList.get(i), (i + 1) + "/" + SubList.size()));
		}
		// The camera can run while this activity is destroyed. On recreation the pending item is
		// restored together with its gallery icon, which is child 1 (after the camera icon) of the
		// card's child 2, the photo row that follows the header and item texts. A stored -1 means
		// no photo was pending and is skipped.
		if (savedInstanceState != null) {
			int Pending = savedInstanceState.getInt("PendingItem", -1);
			if (Pending >= 0 && Pending < SubList.size()) {
				ptblWorkSub = SubList.get(Pending);
				ivGallery = (ImageView) ((LinearLayout) ((LinearLayout) ll_MainList.getChildAt(Pending)).getChildAt(2)).getChildAt(1);
			}
			PictureFile = savedInstanceState.getString("PictureFile", "");
			newImageId = savedInstanceState.getInt("newImageId", 0);
			newImageName = savedInstanceState.getString("newImageName", "");
		}
		// The button is added after the cards, so the card indexes 0 to n-1 still match SubList.
		Button btnLast = new Button(this);
		btnLast.setTypeface(btnLast.getTypeface(), Typeface.BOLD);
		btnLast.setBackgroundColor(Color.parseColor("#833524"));
		btnLast.setTextColor(Color.WHITE);
		btnLast.setText("Save & Next  >");
		btnLast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SaveAllItems();
			}
		});
		ll_MainList.addView(btnLast);
	}

	/**
	 * Clears SubList and refills it from the table that IsWp selects; rows read from the Wp list
	 * are tblWpWorkSub but are held as tblWdcWorkSub.
	 */
	private void LoadItems() throws SQLException {
		SubList.clear();
		String Where = " PrjID=" + PrjID + " And MainID=" + MainID + " And TabID=" + TabID;
		if (IsWp) {
			tblWpWorkSubArrayList pList = new tblWpWorkSubArrayList(this);
			pList.open();
			pList.QuerySelectAll4SelectedLocation(Where);
			// The list is closed before its rows are copied; addAll reads the rows already loaded
			// into it.
			pList.close();
			SubList.addAll(pList);
		} else {
			tblWdcWorkSubArrayList pList = new tblWdcWorkSubArrayList(this);
			pList.open();
			pList.QuerySelectAll4SelectedLocation(Where);
			pList.close();
			SubList.addAll(pList);
		}
	}

	/**
	 * One New row per item, with the IDs taken as QCMatInspectionSubAct takes them.
	 */
	private void AddNewCheckItems() throws SQLException {
		// Each new InspID is written into tblMaxIDs and stored with UpdateMaxIDs right after its
		// row is added, before the next item asks GetNextMainID for an ID.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
		// Both lists are built so that the loop can pick one, but only the one that IsWp selects
		// is opened.
		tblWdcWorkSubArrayList pWdcList = new tblWdcWorkSubArrayList(this);
		tblWpWorkSubArrayList pWpList = new tblWpWorkSubArrayList(this);
		if (IsWp) {
			pWpList.open();
		} else {
			pWdcList.open();
		}
		for (int ItemID : Items.keySet()) {
			// The row type follows IsWp, so the cast at the Wp add call always holds.
			tblWdcWorkSub pSub = IsWp ? new tblWpWorkSub() : new tblWdcWorkSub();
			pSub.InspID = QCHelper.GetNextMainID(this, IsWp ? "WpSub" : "WdcSub");
			pSub.GroupID = GroupID;
			pSub.ItemID = ItemID;
			pSub.MainID = MainID;
			pSub.PrjID = PrjID;
			pSub.TabID = TabID;
			// A row starts at cycle 0 with the status New; AddRole shows no saved button for New,
			// and SaveAllItems counts the row as attended only once it is answered.
			pSub.Cycle = 0;
			pSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
			pSub.ChkdDate = QCHelper.GetCurrentDateTime();
			pSub.CurrentStatus = "New";
			pSub.NewRec = "Yes";
			pSub.isExiting = true;
			if (IsWp) {
				pWpList.AddWpWorkSub((tblWpWorkSub) pSub);
				QCHelper.tblMaxIDs.WpSubMaxID = pSub.InspID;
			} else {
				pWdcList.AddWdcWorkSub(pSub);
				QCHelper.tblMaxIDs.WdcSubMaxID = pSub.InspID;
			}
			QCHelper.UpdateMaxIDs(this);
		}
		// Closing the list that was not opened does nothing.
		pWpList.close();
		pWdcList.close();
	}

	/**
	 * The card's children are the header text, the item name, the photo row and then each role's
	 * views; the restore in onCreate depends on the photo row being child 2.
	 */
	private LinearLayout MakeCard(final tblWdcWorkSub pSub, String SrlNo) {
		LinearLayout LL_Rpt_Details = new LinearLayout(this);
		LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpMain.setMargins(20, 30, 20, 0);
		LL_Rpt_Details.setLayoutParams(lpMain);
		LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
		LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
		LL_Rpt_Details.setPadding(20, 10, 20, 10);
		LL_Rpt_Details.setTag(pSub);

		TextView tvHead = new TextView(this);
		tvHead.setTextColor(Color.BLUE);
		tvHead.setText(SrlNo + "   " + pSub.CurrentStatus + "   " + pSub.ChkdDate);
		TextView tvItem = new TextView(this);
		tvItem.setTextColor(Color.BLACK);
		tvItem.setText(Items.get(pSub.ItemID));

		LinearLayout ll_Photos = new LinearLayout(this);
		ll_Photos.setOrientation(LinearLayout.HORIZONTAL);
		final ImageView ivShowPhotos = new ImageView(this);
		ivShowPhotos.setImageResource(R.drawable.gallery_icon);
		// Visibility comes from a database query for each card; the icon appears only if the item
		// already has photos.
		ivShowPhotos.setVisibility(PhotosList(pSub).size() > 0 ? View.VISIBLE : View.GONE);
		ivShowPhotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowPhotos(pSub);
			}
		});
		ImageView ivTakePhotos = new ImageView(this);
		ivTakePhotos.setImageResource(R.drawable.camera_rec);
		// The camera follows the role alone, so either role can add photos even to a closed item.
		ivTakePhotos.setEnabled(IsMaker || IsChecker);
		ivTakePhotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TakePhotos(pSub, ivShowPhotos);
			}
		});
		// The camera icon is added first and the gallery icon second, the order the restore in
		// onCreate assumes.
		ll_Photos.addView(ivTakePhotos, new LinearLayout.LayoutParams(100, 100));
		ll_Photos.addView(ivShowPhotos, new LinearLayout.LayoutParams(100, 100));

		LL_Rpt_Details.addView(tvHead);
		LL_Rpt_Details.addView(tvItem);
		LL_Rpt_Details.addView(ll_Photos);
		// A closed item is settled: neither role may change it.
		boolean IsOpen = !pSub.CurrentStatus.equals("Closed");
		// The raiser edits Specification and Status_Cont with Yes, No or NA; the checker edits
		// Description and Status_Client with Yes or No. MakeCard runs in SubList order, so
		// NotesList keeps that order too.
		EditText txtMaker = AddRole(LL_Rpt_Details, Roles[0], pSub, pSub.Specification, pSub.Status_Cont, new String[] { "Yes", "No", "NA" }, IsMaker && IsOpen);
		EditText txtChecker = AddRole(LL_Rpt_Details, Roles[1], pSub, pSub.Description, pSub.Status_Client, new String[] { "Yes", "No" }, IsChecker && IsOpen);
		NotesList.add(new EditText[] { txtMaker, txtChecker });
		return LL_Rpt_Details;
	}

	/**
	 * Adds a role's comment box and its status buttons to the card and returns the comment box.
	 * The saved status is shown selected unless the item is still New.
	 */
	private EditText AddRole(LinearLayout Card, final String Role, final tblWdcWorkSub pSub, String Comment, String Status, String[] Labels, boolean Enabled) {
		TextView tvRole = new TextView(this);
		tvRole.setTextColor(Color.BLACK);
		tvRole.setText(Role);
		final EditText txtComment = new EditText(this);
		txtComment.setBackgroundResource(R.drawable.edit_notes);
		txtComment.setTextColor(Color.BLACK);
		txtComment.setHint(Role + " comment");
		txtComment.setText(Comment);
		txtComment.setEnabled(Enabled);
		final LinearLayout ll_Buttons = new LinearLayout(this);
		ll_Buttons.setOrientation(LinearLayout.HORIZONTAL);
		// One button per label; with width 0 and weight 1 the buttons share the row equally.
		for (final String Label : Labels) {
			final Button btn = new Button(this);
			btn.setText(Label);
			btn.setTransformationMethod(null);
			btn.setEnabled(Enabled);
			// At build time a saved status is drawn with button_selected; a click that SetStatus
			// accepts uses button_set instead.
			boolean IsSaved = !pSub.CurrentStatus.equals("New") && Label.equals(Status);
			btn.setBackgroundResource(IsSaved ? R.drawable.button_selected : R.drawable.button_grey);
			btn.setTextColor(IsSaved ? Color.WHITE : Color.DKGRAY);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only when SetStatus accepts the click are all buttons in the row greyed and
					// the clicked one marked; a refused click changes neither the row nor the
					// buttons.
					if (SetStatus(pSub, Role.equals(Roles[0]), Label, txtComment)) {
						for (int i = 0; i < ll_Buttons.getChildCount(); i++) {
							ll_Buttons.getChildAt(i).setBackgroundResource(R.drawable.button_grey);
							((Button) ll_Buttons.getChildAt(i)).setTextColor(Color.DKGRAY);
						}
						btn.setBackgroundResource(R.drawable.button_set);
						btn.setTextColor(Color.WHITE);
					}
				}
			});
			ll_Buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		Card.addView(tvRole);
		Card.addView(txtComment);
		Card.addView(ll_Buttons);
		return txtComment;
	}

	/**
	 * The raiser's answer makes the item Completed; the checker's Yes closes it and No re-opens
	 * it. A No needs a comment, the raiser's Yes on a re-opened item needs a new photo, and the
	 * checker's Yes needs a photo when the WDC group's PhotoReq is "Y". Returns false when refused.
	 */
	private boolean SetStatus(tblWdcWorkSub pSub, boolean ByMaker, String Status, EditText txtComment) {
		// The checks run in order and the first that fails is shown. For example, a checker's Yes
		// on a WDC whose PhotoReq is "Y", on an item with no photos, gives "Please capture photo
		// first" and leaves the row unchanged.
		String Msg = "";
		// The comment is read from the box at the time of the click, not from the row's saved
		// field.
		if (Status.equals("No") && txtComment.getText().toString().length() == 0) {
			Msg = "A Comment is must for a NO status";
		} else if (ByMaker && Status.equals("Yes") && pSub.CurrentStatus.equals("Re-Open") && NewPhotosCount(pSub) == 0) {
			Msg = "A Photo is must for closing a 'Re-Opened' record.";
		} else if (!ByMaker && Status.equals("Yes") && PhotoReq.equals("Y") && PhotosList(pSub).size() == 0) {
			Msg = "Please capture photo first";
		}
		if (Msg.length() > 0) {
			Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Any answer from the raiser, even No or NA, makes the item Completed.
		if (ByMaker) {
			pSub.Status_Cont = Status;
			pSub.CurrentStatus = "Completed";
		} else {
			pSub.Status_Client = Status;
			pSub.CurrentStatus = Status.equals("Yes") ? "Closed" : "Re-Open";
		}
		// Modified set to Yes is what SaveAllItems counts as attended.
		pSub.Modified = "Yes";
		pSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
		pSub.ChkdDate = QCHelper.GetCurrentDateTime();
		return true;
	}

	/**
	 * Copies the comments into the items and saves every item. The screen closes only when each
	 * item was answered now or is already closed.
	 */
	private void SaveAllItems() {
		// The rows are saved even when the screen then refuses to close.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		int Attended = 0;
		try {
			tblWdcWorkSubArrayList pWdcList = new tblWdcWorkSubArrayList(this);
			tblWpWorkSubArrayList pWpList = new tblWpWorkSubArrayList(this);
			if (IsWp) {
				pWpList.open();
			} else {
				pWdcList.open();
			}
			for (int i = 0; i < SubList.size(); i++) {
				tblWdcWorkSub pSub = SubList.get(i);
				// The text of both boxes is copied for every item, answered or not.
				pSub.Specification = NotesList.get(i)[0].getText().toString();
				pSub.Description = NotesList.get(i)[1].getText().toString();
				// For example, with 3 items where one was answered now, one was already closed and
				// one is untouched, Attended is 2, which is less than 3, so the message shows and
				// the screen stays. A row whose stored Modified is already Yes also counts.
				if (pSub.Modified.equals("Yes") || pSub.CurrentStatus.equals("Closed")) {
					Attended++;
				}
				if (IsWp) {
					pWpList.UpdateWpWorkSub((tblWpWorkSub) pSub);
				} else {
					pWdcList.UpdateWdcWorkSub(pSub);
				}
			}
			pWdcList.close();
			pWpList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (Attended < SubList.size()) {
			QCHelper.ShowInformationMessage(this, "All items must be attended");
		} else {
			finish();
		}
	}

	/**
	 * On a SQL error the empty list is returned, so callers treat a failure as no photos.
	 */
	private List<String> PhotosList(tblWdcWorkSub pSub) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		List<String> PhotosList = new ArrayList<String>();
		try {
			if (IsWp) {
				tblPivotWpChkListImageArrayList pImages = new tblPivotWpChkListImageArrayList(this);
				pImages.open();
				PhotosList = pImages.queryGetPhotosList((tblWpWorkSub) pSub);
				pImages.close();
			} else {
				tblPivotWdcImageArrayList pImages = new tblPivotWdcImageArrayList(this);
				pImages.open();
				PhotosList = pImages.queryGetPhotosList(pSub);
				pImages.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return PhotosList;
	}

	/**
	 * Counts the item's image rows that GetNewRecordsAreYes selects; size is read after the list
	 * is closed. A SQL error returns 0, which makes SetStatus refuse the raiser's Yes on a
	 * re-opened item.
	 */
	private int NewPhotosCount(tblWdcWorkSub pSub) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			if (IsWp) {
				tblPivotWpChkListImageArrayList pImages = new tblPivotWpChkListImageArrayList(this);
				pImages.open();
				pImages.GetNewRecordsAreYes((tblWpWorkSub) pSub);
				pImages.close();
				return pImages.size();
			}
			tblPivotWdcImageArrayList pImages = new tblPivotWdcImageArrayList(this);
			pImages.open();
			pImages.GetNewRecordsAreYes(pSub);
			pImages.close();
			return pImages.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * QCImagesAct shows QCHelper.PhotosListToShow.
	 */
	private void ShowPhotos(tblWdcWorkSub pSub) {
		// The item is placed in the QCHelper field that matches the task before QCImagesAct
		// starts; with no photos only a toast is shown.
		QCHelper.PhotosListToShow = PhotosList(pSub);
		if (QCHelper.PhotosListToShow.size() > 0) {
			if (IsWp) {
				QCHelper.tblWpSub = (tblWpWorkSub) pSub;
			} else {
				QCHelper.tblWdcSub = pSub;
			}
			startActivity(new Intent(this, QCImagesAct.class));
		} else {
			Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The camera writes the picture straight into PictureFile through the FileProvider.
	 */
	private void TakePhotos(tblWdcWorkSub pSub, ImageView ivShowPhotos) {
		ivGallery = ivShowPhotos;
		ptblWorkSub = pSub;
		// The item's InternalID is handed to QCHelper before the image id is requested.
		QCHelper.InternalID = pSub.InternalID;
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			// On a SQL error newImageId keeps its previous value, and the name below is built from
			// it.
			newImageId = IsWp ? QCHelper.GetNextImageId(this, (tblWpWorkSub) pSub) : QCHelper.GetNextImageId(this, pSub);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		newImageName = IsWp ? QCHelper.GetImageName((tblWpWorkSub) pSub, newImageId) : QCHelper.GetImageName(pSub, newImageId);
		// The picture goes into the project's photo folder under the generated image name.
		PictureFile = QCHelper.PathPhotosOfProject + File.separator + newImageName;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match the app's declared FileProvider, or getUriForFile throws.
		Uri contentUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// indexOf gives -1 when no photo has been started, and the restore skips that value.
		outState.putInt("PendingItem", SubList.indexOf(ptblWorkSub));
		outState.putString("PictureFile", PictureFile);
		outState.putInt("newImageId", newImageId);
		outState.putString("newImageName", newImageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			return;
		}
		if (resultCode == RESULT_OK) {
			try {
				// The image row is linked to the item's latest audit trail revision.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				if (IsWp) {
					tblWpWorkSubAuditTrailArrayList pAuditList = new tblWpWorkSubAuditTrailArrayList(this);
					pAuditList.open();
					// The revision is the item's latest audit trail id at the time the photo is
					// saved.
					int RevisionNo = pAuditList.queryGetAuditTrailIdLatest((tblWpWorkSub) ptblWorkSub);
					pAuditList.close();
					tblPivotWpChkListImageArrayList pImages = new tblPivotWpChkListImageArrayList(this);
					pImages.open();
					pImages.insertNewImageDataToSQLite((tblWpWorkSub) ptblWorkSub, RevisionNo, newImageId, newImageName);
					pImages.close();
				} else {
					tblWdcWorkSubAuditTrailArrayList pAuditList = new tblWdcWorkSubAuditTrailArrayList(this);
					pAuditList.open();
					int RevisionNo = pAuditList.queryGetAuditTrailIdLatest(ptblWorkSub);
					pAuditList.close();
					tblPivotWdcImageArrayList pImages = new tblPivotWdcImageArrayList(this);
					pImages.open();
					pImages.insertNewImageDataToSQLite(ptblWorkSub, RevisionNo, newImageId, newImageName);
					pImages.close();
				}
				// The image row is inserted before stamping, so if stamping throws, the row
				// already exists while the toast reports a failure.
				StampImage();
				Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
				// The gallery icon of the item photographed becomes visible once its photo is
				// saved.
				ivGallery.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rewrites the camera's file at 480x360 with the name, time and role ("M" raiser, "C"
	 * checker) stamped at its top left, as the material sub screen does.
	 */
	private void StampImage() throws Exception {
		// The decode options come from QCHelper and are used for the file just written by the
		// camera.
		BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
		// The picture is scaled to exactly 480 by 360, whatever its aspect ratio.
		Bitmap b2 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(PictureFile, options), 480, 360, true);
		Canvas canvas = new Canvas(b2);
		Paint p = new Paint();
		p.setColor(Color.YELLOW);
		p.setTextSize(14);
		// The text's baseline is at x 10, y 20 in yellow at size 14; "C" is stamped for anyone who
		// is not the raiser.
		canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp() + " - " + (IsMaker ? "M" : "C"), 10, 20, p);
		// The stamped JPEG at quality 90 overwrites the camera's file under the same name.
		FileOutputStream fos = new FileOutputStream(PictureFile);
		b2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.flush();
		fos.close();
	}
}
