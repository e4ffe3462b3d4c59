/*
 * Plays a video whose URI is the content string of an Information passed in the intent. A waiting
 * dialog is shown from startup until the player reports that it is prepared or has failed. init
 * builds the dialog, reads the extra, attaches a MediaController and starts playback. The prepared
 * and error listeners only dismiss the dialog.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.solsavan.healthbutler_hnsgat.entity.Information;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.lang.ref.WeakReference;

/**
 * 展示视频的界面
 */
public class InformationVideoActivity extends Activity {
	private Context context;
	private VideoView videoView;
	private Information information;
	private WaitingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_video);
		setGui();
		init();
		// Paired with removeTask in onDestroy.
		AppContext.getInstance().pushTask(
				new WeakReference<Activity>(InformationVideoActivity.this));
	}

	public void setGui() {
		videoView = (VideoView) findViewById(R.id.videoView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(InformationVideoActivity.this));
	}

	@SuppressLint("NewApi")
	public void init() {
		context = this;
		dialog=new WaitingDialog(context);
		// Touching outside cannot close the dialog. It is dismissed in onPrepared or onError.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMsg("正在加载中……");
		dialog.show();
		// Precondition: the caller puts the Information under this exact key, and its content is
		// parsed as the video URI.
		information=(Information) getIntent().getSerializableExtra("informaiton");
		videoView.setMediaController(new MediaController(this));
		
		videoView.setVideoURI(Uri.parse(information.getContent()));
		videoView.start();
		videoView.requestFocus();
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Returning false leaves info events to the player's default handling.
				return false;
			}
		});
		
		videoView.setOnPreparedListener(new  MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dialog.dismiss();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				dialog.dismiss();
				// Returning false lets VideoView's default error handling run after the dialog is
				// dismissed.
				return false;
			}
		});
	}
}
