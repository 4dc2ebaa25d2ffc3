/*
 * Shows a PDF with MuPDF and can play a list of sound files alongside it. A URL is opened from the
 * download cache or downloaded first, a path from the intent data is opened directly, and openPdf
 * adds a reader view whose page moves update a page counter. The voice button downloads all sound
 * files as one batch, then plays them in turn. PreparedListener and CompletionListener route
 * player events to onPrepared and onCompletion, which share mediaPlayer, audioIndex and audioState
 * with stopAudio.
 */
package com.tordezo.teach.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordezo.tool.R;
import com.tordezo.tool.entity.SoundFile;
import com.tordezo.util.BatchDownloader;
import com.tordezo.util.DialogUtil;
import com.tordezo.util.DownloadUtil;
import com.tordezo.util.LogUtil;
import com.artifex.mupdfdemo.FilePicker;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

public class PdfActivity extends ToolbarActivity implements View.OnClickListener, FilePicker.FilePickerSupport {
	private static final String TAG = "PdfActivity";
	private static final String PDF_URL_EXTRA = "pdfurl";
	private static final String SOUND_FILE_URL_EXTRA = "soundfileurl";
	public static final String ACTION_BAR_COLOR_EXTRA = "tag_action_bar_color";

	/**
	 * Only builds the intent; the sound list travels as a Serializable extra and is read back with
	 * getSerializableExtra in onCreate.
	 */
	public static Intent createIntent(Context context, String pdfUrl, ArrayList<SoundFile> soundFileList) {
		Intent intent = new Intent(context, PdfActivity.class);
		intent.putExtra(PDF_URL_EXTRA, pdfUrl);
		intent.putExtra(SOUND_FILE_URL_EXTRA, soundFileList);
		return intent;
	}

	/**
	 * Starts the screen at once and also returns the intent; it passes no sound list, so the voice
	 * button is hidden.
	 */
	public static Intent startWithActionBarColor(Context context, String pdfUrl, int actionBarColor) {
		Intent intent = new Intent(context, PdfActivity.class);
		intent.putExtra(PDF_URL_EXTRA, pdfUrl);
		intent.putExtra(ACTION_BAR_COLOR_EXTRA, actionBarColor);
		context.startActivity(intent);
		return intent;
	}

	ArrayList<SoundFile> soundFiles;

	ImageView backButton;
	ImageView voiceButton;
	private MuPDFCore pdfCore;
	private Context context;
	private TextView pageNumberView;
	private int pageCount;
	private int currentPage;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pdf;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		String pdfUrl = getIntent().getStringExtra(PDF_URL_EXTRA);
		// Read before initView, which hides the voice button when this list is null or empty.
		soundFiles = (ArrayList<SoundFile>) getIntent().getSerializableExtra(SOUND_FILE_URL_EXTRA);

		int actionBarColor = getIntent().getIntExtra(ACTION_BAR_COLOR_EXTRA, 0);
		// Any positive value switches the status bar and toolbar to the biz_main_color resource;
		// the extra only acts as a switch, and the default 0 keeps the colors set by
		// ToolbarActivity.
		if (actionBarColor > 0) {
			setStatusBarColorCompat(getResources().getColor(R.color.biz_main_color));
			findViewById(R.id.ll_toolbar).setBackgroundResource(R.color.biz_main_color);
		}

		initView();
		bindClickListeners();

		// A URL wins over intent data; with neither, only an error message is shown and no reader
		// view is added.
		if (pdfUrl != null) {
			loadPdf(pdfUrl);
		} else if (getIntent().getData() != null) {
			openPdf(getIntent().getData().getPath());
		} else {
			showMessage(R.string.pdf_error);
		}
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
	}

	private FrameLayout pageContainer;

	private void initView() {
		LogUtil.log(TAG, "initView");
		backButton = $(R.id.pdf_iv_back);
		voiceButton = $(R.id.pdf_course_voice_btn);
		pageContainer = findViewById(R.id.frameLayout);
		pageNumberView = findViewById(R.id.pageNumber);

		if (soundFiles == null || soundFiles.size() <= 0) {
			voiceButton.setVisibility(View.GONE);
		}
	}

	private void loadPdf(String pdfUrl) {
		LogUtil.log(TAG, "loadPdf  pdfUrl=" + pdfUrl);
		File file = DownloadUtil.getDownloadedFile(pdfUrl);

		// A cached copy is opened at once; a missing one is downloaded and opened from onSuccess.
		if (file == null || !file.exists()) {
			downloadPdf(pdfUrl);
		} else {
			openPdf(file.getAbsolutePath());
		}
	}

	/**
	 * 下载pdf
	 */
	private void downloadPdf(String pdfUrl) {
		LogUtil.log(TAG, "download  pdfUrl=" + pdfUrl);
		final ProgressDialog progressDialog = DialogUtil.createProgressDialog(context, R.string.progress_waitting, true);

		DownloadUtil.download(context, pdfUrl, new DownloadUtil.DownloadCallback(context) {

			@Override
			public void onStart() {
				LogUtil.log(TAG, "download  onStart");
				if (PdfActivity.this.context != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				LogUtil.log(TAG, "download  onFinish");
				if (PdfActivity.this.context != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onProgress(int progress) {
				if (PdfActivity.this.context != null) {
					progressDialog.setProgress(progress);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				LogUtil.log(TAG, "download  onSuccess  file=" + file);
				if (PdfActivity.this.context != null) {
					openPdf(file.getAbsolutePath());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				LogUtil.log(TAG, "download  onFailure  statusCode=" + statusCode + ",throwable=" + throwable.getMessage() + ",file=" + file);
				showMessage(throwable.getMessage());
			}
		});
	}

	/**
	 * 打开pdf
	 */
	private void openPdf(String path) {
		LogUtil.log(TAG, "initPdf  path=" + path);

		try {
			pdfCore = createPdfCore(path);
			if (pdfCore != null) {
				pageCount = pdfCore.countPages();
				currentPage = 1;
				updatePageNumber(pageNumberView, currentPage, pageCount);

				MuPDFReaderView pdfReaderView = new MuPDFReaderView(this) {
					@Override
					protected void onMoveToChild(int i) {
						if (pdfCore == null)
							return;
						super.onMoveToChild(i);
						// The reader reports zero-based child indexes, so i = 0 shows as 1/N.
						currentPage = i + 1;
						updatePageNumber(pageNumberView, currentPage, pageCount);
					}
				};
				pdfReaderView.setAdapter(new MuPDFPageAdapter(this, this, pdfCore));
				// Index 0 puts the reader beneath the container's other children, since a
				// FrameLayout draws later children on top.
				pageContainer.addView(pdfReaderView, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// createPdfCore throws when the file can't be opened; the exception lands here and the
			// error text is shown instead.
			showMessage(R.string.pdf_error);
		}
	}

	private void updatePageNumber(TextView pageNumberView, int page, int pageCount) {
		LogUtil.log(TAG, "initPdf  page=" + page + ",pageCount=" + pageCount);
		// Clamps the page to 0..pageCount before display: with 10 pages, -1 shows as 0/10 and 12
		// shows as 10/10.
		if (page < 0) {
			page = 0;
		}
		
		if (page > pageCount) {
			page = pageCount;
		}

		pageNumberView.setText(page + "/" + pageCount);
	}

	private MuPDFCore createPdfCore(String path) throws Exception {
		// Stores the core in the field as well as returning it, so openPdf's assignment holds the
		// same object.
		pdfCore = new MuPDFCore(this, path);
		return pdfCore;
	}

	@Override
	public void performPickFor(FilePicker picker) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Download callbacks that arrive later leave the closed screen alone.
		context = null;
		if (pdfCore != null) {
			pdfCore.onDestroy();
		}
	}

	@Override
	protected void onStop() {
		LogUtil.log(TAG, "initPdf  onStop");
		super.onStop();
		// Stopping here ends playback whenever the screen stops; stopAudio also rewinds
		// audioIndex, so the next tap starts from the first sound file.
		stopAudio();
	}

	@Override
	public void onClick(View v) {
		LogUtil.log(TAG, "onClick  v=" + v);
		if (v == backButton) {
			finish();
		} else if (v == voiceButton) {
			if (audioState != STATE_PLAYING) {
				// The button stays disabled until onPrepared starts playback or a failed prepare
				// re-enables it, so repeated taps can't start a second download batch.
				voiceButton.setEnabled(false);
				downloadAudioFiles();
			} else {
				if (mediaPlayer != null) {
					stopAudio();
					audioState = STATE_STOP;
				}
			}
		}
	}

	private BatchDownloader audioDownloader = new BatchDownloader();
	private MediaPlayer mediaPlayer;
	private int audioIndex = 0;

	private void downloadAudioFiles() {
		LogUtil.log(TAG, "downloadAudioFiles");
		Set<BatchDownloader.Task> files = new HashSet<BatchDownloader.Task>();
		for (SoundFile soundFile : soundFiles) {
			// Each task carries a SoundFileCallback that writes the downloaded path back onto its
			// SoundFile, where playNextAudio reads it.
			files.add(new BatchDownloader.Task(soundFile.url, 0, 0, SoundFileCallback.create(soundFile)));
		}

		audioDownloader.download(this, files, new BatchDownloader.Callback(this, true, new BatchDownloader.RetryListener() {
			@Override
			public void onRetry() {
				downloadAudioFiles();
			}

			@Override
			public void onCancel() {
				finish();
			}
		}) {
			@Override
			public void onAllDownloaded(Set<BatchDownloader.Task> files) {
				LogUtil.log(TAG, "download all audio files ok");
				playNextAudio();
			}
		}, true);
	}

	static void setLocalAudioPath(SoundFile soundFile, final String path, BatchDownloader.Task info) {
		LogUtil.log(TAG, "got Audio filePath:" + path);
		soundFile.localAudioPath = path;
	}

	private void playNextAudio() {
		LogUtil.log(TAG, "playAudio");
		if (soundFiles != null && soundFiles.size() > 0) {
			LogUtil.log(TAG, "playAudio soundFileList != null && soundFileList.size() > 0");
			// Example with two files: index 0 plays the first and becomes 1, its completion plays
			// the second and makes it 2, and the next completion finds 2 >= 2 and stops, resetting
			// the index to 0.
			if (audioIndex >= soundFiles.size()) {
				LogUtil.log(TAG, "loopPlayAudio stop");
				stopAudio();
			} else {
				String path = soundFiles.get(audioIndex).localAudioPath;
				playAudioFile(path);
				audioIndex++;
			}
		}
	}

	/**
	 * audioState decides what a voice-button tap does: download and play when not STATE_PLAYING,
	 * stop otherwise.
	 */
	private static final int STATE_PLAYING = 0x01;
	private static final int STATE_STOP = 0x00;
	private int audioState = STATE_STOP;

	private void stopAudio() {
		audioIndex = 0;
		audioState = STATE_STOP;
		voiceButton.setBackgroundResource(R.drawable.teacher_voice_icon_play);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// A released player can't be reused, so nulling it makes playAudioFile create a new
			// one next time.
			mediaPlayer = null;
		}
	}

	private void playAudioFile(String path) {
		LogUtil.log(TAG, "loopPlayAudio start");
		LogUtil.log(TAG, "path = " + path);
		if (mediaPlayer == null) {
			LogUtil.log(TAG, "mediaPlayer init");
			mediaPlayer = new MediaPlayer();
		}
		// The listeners are set on every call, so a reused player still reports here; playback
		// itself starts only in onPrepared.
		mediaPlayer.setOnPreparedListener(PreparedListener.create(this));
		mediaPlayer.setOnCompletionListener(CompletionListener.create(this));

		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e1) {
			e1.printStackTrace();
			// The player leaves its error state, and the button can be tapped again.
			mediaPlayer.reset();
			voiceButton.setEnabled(true);
		}
	}

	void onPrepared(MediaPlayer mp) {
		LogUtil.log(TAG, "onPrepared");
		mp.start();
		voiceButton.setBackgroundResource(R.drawable.teacher_voice_icon_pause);
		audioState = STATE_PLAYING;
		voiceButton.setEnabled(true);
	}

	void onCompletion(MediaPlayer mp) {
		LogUtil.log(TAG, "onCompletion");
		// reset returns the player to the idle state that setDataSource needs before the next file
		// can be loaded.
		mediaPlayer.reset();
		playNextAudio();
	}
}
