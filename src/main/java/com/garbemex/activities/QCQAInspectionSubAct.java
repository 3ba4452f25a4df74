/*
 * Shows one card per checklist item of an inspection, lets the maker and checker set a status,
 * comment and attach photos, and saves every item. onCreate picks the QA or HSE inspection, reads
 * the group name and checklist items from the master database, switches to the project database,
 * loads the sub rows and creates New rows when there are none. Cards are built in list order, and
 * NotesList keeps their comment boxes in that same order so SaveAllItems can copy them back by
 * index. HSE rows become QA rows through CopyFields on load and go back through Hs before each
 * write. TakePhotos keeps the pending item, image id and file path in fields, which
 * onActivityResult reads; onSaveInstanceState and onCreate carry them across re-creation.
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
import com.garbemex.tables.tblChkListGroupArrayList;
import com.garbemex.tables.tblChkListItem;
import com.garbemex.tables.tblChkListItemArrayList;
import com.garbemex.tables.tblHseGroup;
import com.garbemex.tables.tblHseGroupArrayList;
import com.garbemex.tables.tblHseItem;
import com.garbemex.tables.tblHseItemArrayList;
import com.garbemex.tables.tblHsWorkSub;
import com.garbemex.tables.tblHsWorkSubArrayList;
import com.garbemex.tables.tblHsWorkSubAuditTrailArrayList;
import com.garbemex.tables.tblPivotHsImageArrayList;
import com.garbemex.tables.tblPivotChkListImageArrayList;
import com.garbemex.tables.tblQaWorkMain;
import com.garbemex.tables.tblQaWorkSub;
import com.garbemex.tables.tblQaWorkSubArrayList;
import com.garbemex.tables.tblQaWorkSubAuditTrailArrayList;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The checklist items of the inspection in QCHelper.tblQaMain, one card each: the maker's status
 * (Status_Cont) and comment, the checker's status (Status_Client) and comment, and photos. The
 * items are made from the group's checklist the first time the inspection is opened. The layout
 * is the material sub screen's, which shows the same views. For the HSE task it serves the
 * inspection in QCHelper.tblHsMain: its HSE rows are shown and edited as QA rows (CopyFields) and
 * written back to the HSE tables.
 */
public class QCQAInspectionSubAct extends Activity {

	/**
	 * The inspection header. For QA it is the same object as QCHelper.tblQaMain; for HSE it is a
	 * new QA-typed copy of QCHelper.tblHsMain, so assigning its fields does not change tblHsMain.
	 */
	private tblQaWorkMain ptblWorkMain;
	/**
	 * The rows the cards show and edit, in both tasks; for HSE they are copies built from
	 * ptblHsSubList's query results.
	 */
	private tblQaWorkSubArrayList ptblQaSubList;
	/**
	 * For HSE, the list whose AddHsWorkSub and UpdateHsWorkSub write the rows; it is opened and
	 * closed in the QA task too.
	 */
	private tblHsWorkSubArrayList ptblHsSubList;
	// The graph screens open QA items with no task chosen yet.
	private boolean IsHs = String.valueOf(QCHelper.TaskSelected).startsWith("HSE");
	/**
	 * Checklist items of the group, HSE items converted to this type; GetItem searches them by
	 * ItemID.
	 */
	private tblChkListItemArrayList ptblItemList;
	// The maker and checker comment boxes of each card, in the order of ptblQaSubList.
	private ArrayList<EditText[]> NotesList = new ArrayList<EditText[]>();
	/**
	 * Set once in onCreate. A user who raised the inspection is the maker and is never tested as
	 * checker; a user who is neither gets disabled comment and status controls and a disabled
	 * camera.
	 */
	private boolean IsMaker = false, IsChecker = false;
	/**
	 * Any value works as long as onActivityResult compares against the same one.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	// The item and gallery icon of the photo being taken; onActivityResult gets no reference.
	private tblQaWorkSub ptblQaWorkSub;
	private ImageView ivGallery;
	/**
	 * Full path the camera writes to and StampImage later overwrites; set by TakePhotos.
	 */
	private String PictureFile = "";
	/**
	 * Image id from GetNextImageId and the name built from it; both go into the image row in
	 * onActivityResult.
	 */
	private int newImageId = 0;
	private String newImageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcmatinspection_sub);
		if (IsHs) {
			QCHelper.ReturnFromHsSub = true;
			// HSE header fields of the same name are copied in; fields the QA type has but the HSE
			// type lacks keep their defaults.
			ptblWorkMain = CopyFields(QCHelper.tblHsMain, new tblQaWorkMain());
		} else {
			QCHelper.ReturnFromQaSub = true;
			ptblWorkMain = QCHelper.tblQaMain;
		}

		int ActiveUserID = (int) QCHelper.ActiveUser.uid;
		// The checker test only runs when the user did not raise the inspection.
		if (ptblWorkMain.RaisedBy == ActiveUserID) {
			IsMaker = true;
		} else if (ptblWorkMain.IntimatedTo == ActiveUserID) {
			IsChecker = true;
		}
		((TextView) findViewById(R.id.lblMatSubLocation)).setText(ptblWorkMain.Location1);

		try {
			// Group and items are master data; the work rows are in the project database.
			QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
			TextView tvHeading = (TextView) findViewById(R.id.lblMatSubHeading);
			ptblItemList = new tblChkListItemArrayList(this);
			if (IsHs) {
				tblHseGroupArrayList pGroupList = new tblHseGroupArrayList(this);
				pGroupList.open();
				// Loads the groups of the inspection's category; the loop below picks the one
				// matching GroupID, and when none matches the heading keeps the layout's text.
				pGroupList.GetChklists(ptblWorkMain.CategoryID);
				pGroupList.close();
				for (tblHseGroup pGroup : pGroupList) {
					if (pGroup.GroupID == ptblWorkMain.GroupID) {
						tvHeading.setText(pGroup.GroupName);
					}
				}
				tblHseItemArrayList pHsItemList = new tblHseItemArrayList(this);
				pHsItemList.open();
				pHsItemList.getChkListItems(this, ptblWorkMain.GroupID);
				pHsItemList.close();
				// Each HSE item is converted so GetItem, MakeCard and SetStatus can treat both
				// tasks alike.
				for (tblHseItem pItem : pHsItemList) {
					ptblItemList.add(CopyFields(pItem, new tblChkListItem()));
				}
			} else {
				tblChkListGroupArrayList pGroupList = new tblChkListGroupArrayList(this);
				pGroupList.open();
				tvHeading.setText(pGroupList.GetSingleRec(ptblWorkMain.GroupID).GroupName);
				pGroupList.close();
				ptblItemList.open();
				ptblItemList.getChkListItems(this, ptblWorkMain.GroupID);
				ptblItemList.close();
			}

			// Every sub and image row is read and written in the project database, so this switch
			// must come before the sub lists open.
			QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
			// For PrjID 3, MainID 12 and TabID 1 this gives " PrjID=3 And MainID=12 And TabID=1".
			String WhereSrc = " PrjID=" + ptblWorkMain.PrjID + " And MainID=" + ptblWorkMain.MainID + " And TabID=" + ptblWorkMain.TabID;
			ptblQaSubList = new tblQaWorkSubArrayList(this);
			ptblHsSubList = new tblHsWorkSubArrayList(this);
			if (IsHs) {
				ptblHsSubList.open();
				ptblHsSubList.QuerySelectAll4SelectedLocation(WhereSrc);
				for (tblHsWorkSub pHsSub : ptblHsSubList) {
					ptblQaSubList.add(CopyFields(pHsSub, new tblQaWorkSub()));
				}
			} else {
				ptblQaSubList.open();
				ptblQaSubList.QuerySelectAll4SelectedLocation(WhereSrc);
			}
			// A first opening finds no rows, so one New row per checklist item is created while
			// the lists are still open.
			if (ptblQaSubList.size() == 0) {
				AddNewCheckItems();
			}
			ptblQaSubList.close();
			ptblHsSubList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LinearLayout ll_MainList = (LinearLayout) findViewById(R.id.LL_MatSub_ListMain);
		// Card serials read position over total, e.g. the third of eight items shows "3/8".
		for (int i = 0; i < ptblQaSubList.size(); i++) {
			ll_MainList.addView(MakeCard(ptblQaSubList.get(i), (i + 1) + "/" + ptblQaSubList.size()));
		}
		// Restores a photo that was being taken when the screen was re-created; PendingItem is -1
		// when none was.
		if (savedInstanceState != null) {
			int Pending = savedInstanceState.getInt("PendingItem", -1);
			if (Pending >= 0 && Pending < ptblQaSubList.size()) {
				ptblQaWorkSub = ptblQaSubList.get(Pending);
				// Card children are header, item name, then the photo row, whose second child is
				// the gallery icon; card i is child i of the list because the save button is added
				// after all cards.
				ivGallery = (ImageView) ((LinearLayout) ((LinearLayout) ll_MainList.getChildAt(Pending)).getChildAt(2)).getChildAt(1);
			}
			PictureFile = savedInstanceState.getString("PictureFile", "");
			newImageId = savedInstanceState.getInt("newImageId", 0);
			newImageName = savedInstanceState.getString("newImageName", "");
		}
		// Added last so the cards keep indexes matching ptblQaSubList.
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
	 * One New row per checklist item of the group, with the IDs taken as QCMatInspectionSubAct
	 * takes them. Runs while the task's sub list is open on the project database.
	 */
	private void AddNewCheckItems() throws SQLException {
		// The stored maxima are loaded once; after each row takes its ID, the matching max is
		// advanced to that InspID and written with UpdateMaxIDs before the next item.
		QCHelper.tblMaxIDs = QCHelper.GetMaxIDs(this);
		for (tblChkListItem ptblItem : ptblItemList) {
			tblQaWorkSub ptblQaSub = new tblQaWorkSub();
			// "HSSub" and "QASub" select which ID sequence GetNextMainID advances for the task.
			ptblQaSub.InspID = QCHelper.GetNextMainID(this, IsHs ? "HSSub" : "QASub");
			ptblQaSub.GroupID = ptblWorkMain.GroupID;
			ptblQaSub.ItemID = ptblItem.ItemID;
			ptblQaSub.MainID = ptblWorkMain.MainID;
			ptblQaSub.PrjID = ptblWorkMain.PrjID;
			ptblQaSub.TabID = ptblWorkMain.TabID;
			ptblQaSub.Cycle = 0;
			ptblQaSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
			ptblQaSub.ChkdDate = QCHelper.GetCurrentDateTime();
			ptblQaSub.CurrentStatus = "New";
			ptblQaSub.NewRec = "Yes";
			ptblQaSub.isExiting = true;
			// Only the HSE branch adds the new row to ptblQaSubList here; the row is written to
			// the HSE table through its Hs copy.
			if (IsHs) {
				ptblHsSubList.AddHsWorkSub(Hs(ptblQaSub));
				ptblQaSubList.add(ptblQaSub);
				QCHelper.tblMaxIDs.HsSubMaxID = ptblQaSub.InspID;
			} else {
				ptblQaSubList.AddQaWorkSub(ptblQaSub);
				QCHelper.tblMaxIDs.QaSubMaxID = ptblQaSub.InspID;
			}
			QCHelper.UpdateMaxIDs(this);
		}
	}

	/**
	 * Linear search; a missing ItemID yields a new blank item rather than null.
	 */
	private tblChkListItem GetItem(int ItemID) {
		for (tblChkListItem ptblItem : ptblItemList) {
			if (ptblItem.ItemID == ItemID) {
				return ptblItem;
			}
		}
		return new tblChkListItem();
	}

	/**
	 * Builds the card for one row; onCreate's restore depends on the child order added below.
	 */
	private LinearLayout MakeCard(final tblQaWorkSub ptblQaSub, String SrlNo) {
		LinearLayout LL_Rpt_Details = new LinearLayout(this);
		LinearLayout.LayoutParams lpMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpMain.setMargins(20, 30, 20, 0);
		LL_Rpt_Details.setLayoutParams(lpMain);
		LL_Rpt_Details.setOrientation(LinearLayout.VERTICAL);
		LL_Rpt_Details.setBackgroundResource(R.drawable.border_shadow);
		LL_Rpt_Details.setPadding(20, 10, 20, 10);
		// The row is attached to the card as its tag.
		LL_Rpt_Details.setTag(ptblQaSub);

		TextView tvHead = new TextView(this);
		tvHead.setTextColor(Color.BLUE);
		tvHead.setText(SrlNo + "   " + ptblQaSub.CurrentStatus + "   " + ptblQaSub.ChkdDate);
		TextView tvItem = new TextView(this);
		tvItem.setTextColor(Color.BLACK);
		tvItem.setText(GetItem(ptblQaSub.ItemID).ItemName);

		LinearLayout ll_Photos = new LinearLayout(this);
		ll_Photos.setOrientation(LinearLayout.HORIZONTAL);
		final ImageView ivShowPhotos = new ImageView(this);
		ivShowPhotos.setImageResource(R.drawable.gallery_icon);
		// The gallery icon only shows when the image table already holds a photo for this row,
		// which costs one query per card.
		ivShowPhotos.setVisibility(PhotosList(ptblQaSub).size() > 0 ? View.VISIBLE : View.GONE);
		ivShowPhotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowPhotos(ptblQaSub);
			}
		});
		ImageView ivTakePhotos = new ImageView(this);
		ivTakePhotos.setImageResource(R.drawable.camera_rec);
		// Either role may take photos, even on a closed item.
		ivTakePhotos.setEnabled(IsMaker || IsChecker);
		ivTakePhotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TakePhotos(ptblQaSub, ivShowPhotos);
			}
		});
		ll_Photos.addView(ivTakePhotos, new LinearLayout.LayoutParams(100, 100));
		ll_Photos.addView(ivShowPhotos, new LinearLayout.LayoutParams(100, 100));

		LL_Rpt_Details.addView(tvHead);
		LL_Rpt_Details.addView(tvItem);
		LL_Rpt_Details.addView(ll_Photos);
		// A closed item is settled: neither role may change it.
		boolean IsOpen = !ptblQaSub.CurrentStatus.equals("Closed");
		// The maker answers Yes, No or NA into Status_Cont with the comment in Specification; the
		// checker answers only Yes or No into Status_Client with the comment in Description.
		EditText txtMaker = AddRole(LL_Rpt_Details, "Maker", ptblQaSub, ptblQaSub.Specification, ptblQaSub.Status_Cont, new String[] { "Yes", "No", "NA" }, IsMaker && IsOpen);
		EditText txtChecker = AddRole(LL_Rpt_Details, "Checker", ptblQaSub, ptblQaSub.Description, ptblQaSub.Status_Client, new String[] { "Yes", "No" }, IsChecker && IsOpen);
		// Index 0 is the maker box and 1 the checker box; SaveAllItems reads them back at the
		// row's index.
		NotesList.add(new EditText[] { txtMaker, txtChecker });
		return LL_Rpt_Details;
	}

	/**
	 * Adds a role's comment box and its status buttons to the card and returns the comment box.
	 * The saved status is shown selected unless the item is still New.
	 */
	private EditText AddRole(LinearLayout Card, final String Role, final tblQaWorkSub ptblQaSub, String Comment, String Status, String[] Labels, boolean Enabled) {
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
		// Each button gets weight 1 and zero width, so the row splits evenly among the labels.
		for (final String Label : Labels) {
			final Button btn = new Button(this);
			btn.setText(Label);
			// Removing the transformation shows labels in their written case instead of the
			// button's default caps.
			btn.setTransformationMethod(null);
			btn.setEnabled(Enabled);
			// Example: Status_Cont "No" on a Completed row marks the No button; on a New row no
			// button is marked, whatever is stored.
			boolean IsSaved = !ptblQaSub.CurrentStatus.equals("New") && Label.equals(Status);
			btn.setBackgroundResource(IsSaved ? R.drawable.button_selected : R.drawable.button_grey);
			btn.setTextColor(IsSaved ? Color.WHITE : Color.DKGRAY);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only an accepted status restyles the row: every button of this role is
					// greyed, then the clicked one gets button_set; the other role's buttons and
					// the card header are left as they were.
					if (SetStatus(ptblQaSub, Role, Label, txtComment)) {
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
	 * The maker's answer makes the item Completed; the checker's Yes closes it and No re-opens it.
	 * A No needs a comment, the maker's Yes on a re-opened item needs a new photo, and the
	 * checker's Yes needs a photo when the item's PhotoReq is "Y". Returns false when refused.
	 */
	private boolean SetStatus(tblQaWorkSub ptblQaSub, String Role, String Status, EditText txtComment) {
		// The checks run in order and the first one that fails decides the message.
		String Msg = "";
		// Reads the comment box as typed now; any non-empty text, even spaces, passes.
		if (Status.equals("No") && txtComment.getText().toString().length() == 0) {
			Msg = "A Comment is must for a NO status";
		} else if (Role.equals("Maker") && Status.equals("Yes") && ptblQaSub.CurrentStatus.equals("Re-Open") && NewPhotosCount(ptblQaSub) == 0) {
			Msg = "A Photo is must for closing a 'Re-Opened' record.";
		} else if (Role.equals("Checker") && Status.equals("Yes") && GetItem(ptblQaSub.ItemID).PhotoReq.equals("Y") && PhotosList(ptblQaSub).size() == 0) {
			Msg = "Please capture photo first";
		}
		if (Msg.length() > 0) {
			Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Any maker answer, including No or NA, marks the item Completed; a checker No sets
		// Re-Open for the maker to answer again.
		if (Role.equals("Maker")) {
			ptblQaSub.Status_Cont = Status;
			ptblQaSub.CurrentStatus = "Completed";
		} else {
			ptblQaSub.Status_Client = Status;
			ptblQaSub.CurrentStatus = Status.equals("Yes") ? "Closed" : "Re-Open";
		}
		// Modified "Yes" is what SaveAllItems counts as attended.
		ptblQaSub.Modified = "Yes";
		ptblQaSub.ChkdBy = (int) QCHelper.ActiveUser.uid;
		ptblQaSub.ChkdDate = QCHelper.GetCurrentDateTime();
		return true;
	}

	/**
	 * Copies the comments into the items and saves every item. The screen closes only when each
	 * item was answered now or is already closed.
	 */
	private void SaveAllItems() {
		// Every row is written even if untouched, and the comments are copied from both boxes
		// whatever the user's role.
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		int Attended = 0;
		try {
			ptblQaSubList.open();
			ptblHsSubList.open();
			for (int i = 0; i < ptblQaSubList.size(); i++) {
				tblQaWorkSub ptblQaSub = ptblQaSubList.get(i);
				ptblQaSub.Specification = NotesList.get(i)[0].getText().toString();
				ptblQaSub.Description = NotesList.get(i)[1].getText().toString();
				// Example: five items, three answered now, one already Closed and one untouched
				// give 4 of 5, so the message shows and the screen stays, though all five were
				// written.
				if (ptblQaSub.Modified.equals("Yes") || ptblQaSub.CurrentStatus.equals("Closed")) {
					Attended++;
				}
				if (IsHs) {
					ptblHsSubList.UpdateHsWorkSub(Hs(ptblQaSub));
				} else {
					ptblQaSubList.UpdateQaWorkSub(ptblQaSub);
				}
			}
			ptblQaSubList.close();
			ptblHsSubList.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Runs even after a SQLException; with no items the count is 0 of 0 and the screen closes.
		if (Attended < ptblQaSubList.size()) {
			QCHelper.ShowInformationMessage(this, "All items must be attended");
		} else {
			finish();
		}
	}

	/**
	 * A new list is filled on each call; a SQLException leaves it with whatever was added before
	 * it.
	 */
	private ArrayList<String> PhotosList(tblQaWorkSub ptblQaSub) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		ArrayList<String> PhotosList = new ArrayList<String>();
		try {
			if (IsHs) {
				tblPivotHsImageArrayList pImages = new tblPivotHsImageArrayList(this);
				pImages.open();
				PhotosList.addAll(pImages.queryGetPhotosList(Hs(ptblQaSub)));
				pImages.close();
			} else {
				tblPivotChkListImageArrayList pImages = new tblPivotChkListImageArrayList(this);
				pImages.open();
				PhotosList.addAll(pImages.queryGetPhotosList(ptblQaSub));
				pImages.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return PhotosList;
	}

	/**
	 * Both lists are built but only the task's one is filled, so the sum is that list's size.
	 */
	private int NewPhotosCount(tblQaWorkSub ptblQaSub) {
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		tblPivotChkListImageArrayList pImages = new tblPivotChkListImageArrayList(this);
		tblPivotHsImageArrayList pHsImages = new tblPivotHsImageArrayList(this);
		try {
			if (IsHs) {
				pHsImages.open();
				pHsImages.GetNewRecordsAreYes(Hs(ptblQaSub));
				pHsImages.close();
			} else {
				pImages.open();
				pImages.GetNewRecordsAreYes(ptblQaSub);
				pImages.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return pImages.size() + pHsImages.size();
	}

	/**
	 * QCImagesAct shows QCHelper.PhotosListToShow and deletes from the image table of the task.
	 */
	private void ShowPhotos(tblQaWorkSub ptblQaSub) {
		// The list is handed over through QCHelper before the images screen starts.
		QCHelper.PhotosListToShow = PhotosList(ptblQaSub);
		if (QCHelper.PhotosListToShow.size() > 0) {
			startActivity(new Intent(this, QCImagesAct.class));
		} else {
			Toast.makeText(getApplicationContext(), "No Photo found.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The camera writes the picture straight into PictureFile through the FileProvider.
	 */
	private void TakePhotos(tblQaWorkSub ptblQaSub, ImageView ivShowPhotos) {
		// onActivityResult receives no reference to the card, so the item and its gallery icon are
		// kept in fields.
		ivGallery = ivShowPhotos;
		ptblQaWorkSub = ptblQaSub;
		QCHelper.InternalID = ptblQaSub.InternalID;
		QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
		try {
			// On a SQLException newImageId keeps its previous value and the name below is built
			// from it.
			newImageId = IsHs ? QCHelper.GetNextImageId(this, Hs(ptblQaSub)) : QCHelper.GetNextImageId(this, ptblQaSub);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		newImageName = IsHs ? QCHelper.GetImageName(Hs(ptblQaSub), newImageId) : QCHelper.GetImageName(ptblQaSub, newImageId);
		PictureFile = QCHelper.PathPhotosOfProject + File.separator + newImageName;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The authority must match the FileProvider declared in the manifest or getUriForFile
		// throws.
		Uri contentUri = FileProvider.getUriForFile(this, "com.garbemex.qcop.ch.provider", new File(PictureFile));
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
		startActivityForResult(takePictureIntent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// indexOf gives -1 when no photo was started, which onCreate treats as nothing pending.
		outState.putInt("PendingItem", ptblQaSubList.indexOf(ptblQaWorkSub));
		outState.putString("PictureFile", PictureFile);
		outState.putInt("newImageId", newImageId);
		outState.putString("newImageName", newImageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			return;
		}
		// On success the image row is written first, then the file is stamped; an exception at any
		// step is only logged, so a row may exist for a picture that was never stamped.
		if (resultCode == RESULT_OK) {
			try {
				// The image row is linked to the item's latest audit trail revision.
				QCHelper.PathFileDbQCop = QCHelper.PathProjectDbQCop;
				if (IsHs) {
					tblHsWorkSubAuditTrailArrayList pAuditList = new tblHsWorkSubAuditTrailArrayList(this);
					pAuditList.open();
					int RevisionNo = pAuditList.queryGetAuditTrailIdLatest(Hs(ptblQaWorkSub));
					pAuditList.close();
					tblPivotHsImageArrayList pImages = new tblPivotHsImageArrayList(this);
					pImages.open();
					pImages.insertNewImageDataToSQLite(Hs(ptblQaWorkSub), RevisionNo, newImageId, newImageName);
					pImages.close();
				} else {
					tblQaWorkSubAuditTrailArrayList pAuditList = new tblQaWorkSubAuditTrailArrayList(this);
					pAuditList.open();
					int RevisionNo = pAuditList.queryGetAuditTrailIdLatest(ptblQaWorkSub);
					pAuditList.close();
					tblPivotChkListImageArrayList pImages = new tblPivotChkListImageArrayList(this);
					pImages.open();
					pImages.insertNewImageDataToSQLite(ptblQaWorkSub, RevisionNo, newImageId, newImageName);
					pImages.close();
				}
				StampImage();
				Toast.makeText(this, "Photo Saved", Toast.LENGTH_LONG).show();
				// After re-creation this is the icon onCreate found for the pending item.
				ivGallery.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "User cancelled the Photo capture.", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "Photo capture failed.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rewrites the camera's file at 480x360 with the name, time and role ("M" maker, "C" checker)
	 * stamped at its top left, as the material sub screen does.
	 */
	private void StampImage() throws Exception {
		// Decoding goes through QCHelper's options for this file before scaling.
		BitmapFactory.Options options = QCHelper.GetPhotoDecodeOptions(PictureFile);
		// The result is always 480x360, whatever the photo's aspect ratio, so a portrait shot is
		// squeezed.
		Bitmap b2 = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(PictureFile, options), 480, 360, true);
		Canvas canvas = new Canvas(b2);
		Paint p = new Paint();
		p.setColor(Color.YELLOW);
		p.setTextSize(14);
		// Text size 14 with the baseline at (10, 20); "M" is drawn only for the maker, so a
		// checker or a user with neither role gets "C".
		canvas.drawText(newImageName + " || " + QCHelper.GetDateTimeStamp() + " - " + (IsMaker ? "M" : "C"), 10, 20, p);
		// Overwrites the camera's file as a JPEG at quality 90.
		FileOutputStream fos = new FileOutputStream(PictureFile);
		b2.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		fos.flush();
		fos.close();
	}

	/**
	 * Each call makes a fresh HSE copy, so changes made on the copy never reach the QA row.
	 */
	private static tblHsWorkSub Hs(tblQaWorkSub ptblQaSub) {
		return CopyFields(ptblQaSub, new tblHsWorkSub());
	}

	/**
	 * Copies the public fields of the same name from one row to the other, e.g. an HSE item into a
	 * QA item and back, so that the HSE task's rows go through the QA screens. A field the source
	 * lacks keeps its value.
	 */
	public static <T> T CopyFields(Object From, T To) {
		// getFields returns public fields, inherited ones included; a field whose source
		// counterpart is missing or of an incompatible type throws inside the loop and is skipped,
		// keeping its value, while object values are copied by reference.
		for (Field pField : To.getClass().getFields()) {
			try {
				if (!Modifier.isStatic(pField.getModifiers())) {
					pField.set(To, From.getClass().getField(pField.getName()).get(From));
				}
			} catch (Exception e) {
			}
		}
		return To;
	}
}
