// Stand-in for an early, locally changed JCVideoPlayer (served versions differ): a VideoView with a thumbnail.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

/**
 * Plays one clip set by setUp. The thumbnail covers the video until it first plays and again
 * after release. playOrPause() starts, pauses and resumes; after the clip ends it plays it again
 * from the start. CURRENT_STATE tells where the player is (2: playing).
 */
public class JCVideoPlayer extends FrameLayout {
	private static final int STATE_PAUSE = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_OVER = 3;
	private static final int STATE_NORMAL = 4;
	private static final int STATE_ERROR = 5;
	private static final long PROGRESS_INTERVAL_MS = 500;

	/** The player's state; 2 while playing. */
	public int CURRENT_STATE = STATE_NORMAL;

	private final VideoView videoView;
	private final ImageView thumbView;
	private final TextView titleView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String url;
	private boolean sourceSet;
	private OnProgressListener onProgressListener;

	private final Runnable progressTick = new Runnable() {
		@Override
		public void run() {
			if (CURRENT_STATE != STATE_PLAYING) {
				return;
			}
			int total = videoView.getDuration();
			int progress = videoView.getCurrentPosition();
			if (onProgressListener != null && total > 0) {
				onProgressListener.onProgress(progress * 100 / total, progress, total);
			}
			handler.postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	public JCVideoPlayer(Context context) {
		this(context, null);
	}

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		titleView.setPadding(pad, pad, pad, pad);
		titleView.setVisibility(View.GONE);
		addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				CURRENT_STATE = STATE_OVER;
				handler.removeCallbacks(progressTick);
				if (onProgressListener != null) {
					onProgressListener.onComplete();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CURRENT_STATE = STATE_ERROR;
				handler.removeCallbacks(progressTick);
				thumbView.setVisibility(View.VISIBLE);
				// Handled here: no platform error dialog.
				return true;
			}
		});
	}

	/**
	 * Sets the clip: video address, thumbnail address, title and whether the title shows. Any
	 * clip playing is stopped; the new one starts with the first playOrPause().
	 */
	public void setUp(String url, String thumb, String title, boolean showTitle) {
		release();
		this.url = url;
		titleView.setText(title);
		titleView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(thumb)) {
			Glide.with(getContext()).load(thumb).into(thumbView);
		} else {
			thumbView.setImageDrawable(null);
		}
	}

	/** Starts the clip, pauses it while playing, or resumes it (from the start once it has ended). */
	public void playOrPause() {
		playOrPause(CURRENT_STATE != STATE_PLAYING);
	}

	/** play true: start or resume; false: pause. */
	public void playOrPause(boolean play) {
		if (!play) {
			if (CURRENT_STATE == STATE_PLAYING || CURRENT_STATE == STATE_OVER) {
				videoView.pause();
				handler.removeCallbacks(progressTick);
				CURRENT_STATE = STATE_PAUSE;
			}
			return;
		}
		if (TextUtils.isEmpty(url) || CURRENT_STATE == STATE_PLAYING) {
			return;
		}
		thumbView.setVisibility(View.GONE);
		if (!sourceSet || CURRENT_STATE == STATE_ERROR) {
			videoView.setVideoURI(Uri.parse(url));
			sourceSet = true;
		}
		// Before the clip is prepared, VideoView starts it as soon as it is ready; it counts as
		// playing from now on, so a pause meanwhile is honoured too.
		videoView.start();
		CURRENT_STATE = STATE_PLAYING;
		startProgress();
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/** Stops the clip and shows the thumbnail again; the next playOrPause() starts it anew. */
	public void release() {
		handler.removeCallbacks(progressTick);
		if (sourceSet) {
			videoView.stopPlayback();
			sourceSet = false;
		}
		thumbView.setVisibility(View.VISIBLE);
		CURRENT_STATE = STATE_NORMAL;
	}

	private void startProgress() {
		handler.removeCallbacks(progressTick);
		handler.post(progressTick);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(progressTick);
	}

	/** Playback progress and the end of the clip. */
	public interface OnProgressListener {
		/** percent of the clip played, and the position and length in milliseconds. */
		void onProgress(int percent, int progress, int total);

		void onComplete();
	}
}
