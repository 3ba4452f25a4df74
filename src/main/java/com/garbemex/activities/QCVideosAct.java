/*
 * Shows a project video as a tappable thumbnail in a horizontal strip and plays it in the screen's
 * VideoView when tapped. The strip is rebuilt on every onResume. Both the thumbnail and playback
 * read the file from QCHelper.PathVideosOfProject, which must be set before this screen resumes.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ch.R;

import java.io.File;

public class QCVideosAct extends Activity {

	String VideoName="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qcvideos);

	}
	
	protected void onResume(){
		super.onResume();
		
		// Rebuilding on each resume picks up a video file that appeared while the screen was
		// hidden.
		LoadVideoNames();
		
	}
	
	private void LoadVideoNames() {
		try {
			HorizontalScrollView Scrl_Video=(HorizontalScrollView)findViewById(R.id.Scrl_Video);
			Scrl_Video.setBackgroundColor(Color.parseColor("#063F56"));
			LinearLayout VDLL=(LinearLayout)findViewById(R.id.LL_Videos_Scrl);
			// Clears the previous pass so repeated resumes do not stack duplicate thumbnails.
			VDLL.removeAllViews();

			final ImageView iv = new ImageView(this);

			// These sizes are raw pixels, not dp, so the thumbnail's physical size varies with
			// screen density.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(180, 180);
			layoutParams.leftMargin = 20;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;

			iv.setLayoutParams(layoutParams);
			// The tag carries the file name that the click handler passes to PlayVideo.
			iv.setTag("2BHK_Flat.mp4");
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PlayVideo((String) iv.getTag());
				}
			});

			if ("2BHK_Flat.mp4" != "") {
				File Thumbfile = new File(QCHelper.PathVideosOfProject + "/" + "2BHK_Flat.mp4");
				// A missing file falls back to the placeholder image; the view stays clickable,
				// and PlayVideo then does nothing.
				if (Thumbfile.exists()) {
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(Thumbfile.getAbsolutePath(), 3);
					iv.setImageBitmap(bitmap);
				} else {
					iv.setImageResource(R.drawable.noimage);
				}
			} else {
				iv.setImageResource(R.drawable.noimage);
			}
			VDLL.addView(iv);

			
		} catch (Exception e) {
			// Any failure while building the strip is shown as a long toast prefixed with "1. ".
			Toast.makeText(getApplicationContext(), "1. " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void PlayVideo(String Filename){
		try {
			File Videofile = new File(QCHelper.PathVideosOfProject + "/" + Filename);
			// Playback starts only if the file exists; otherwise the tap is silently ignored.
			if (Videofile.exists()) {
				VideoView videoView = (VideoView) findViewById(R.id.videoview1);
				videoView.setVideoPath(Videofile.getAbsolutePath());
				videoView.requestFocus();
				videoView.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
