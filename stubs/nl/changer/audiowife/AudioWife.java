/*
 * Stand-in for nl.changer.audiowife.AudioWife of the AudioWife library (jaydeepw/audio-wife,
 * net.the4thdimension:audio-wife), which no registry here serves. It keeps the real class's
 * package, name and member names, and holds only the members ActivityAppAudios calls. It
 * plays one audio at a time over android.media.MediaPlayer and keeps the bound seek bar and
 * play-time text up to date while the audio plays.
 */
package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class AudioWife
{
    private static final String TAG = "AudioWife";
    private static final int PROGRESS_UPDATE_MS = 200;

    private static AudioWife instance;

    private MediaPlayer mediaPlayer;
    private View playView, pauseView;
    private SeekBar seekBar;
    private TextView runtimeView;
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private final ArrayList<View.OnClickListener> playListeners = new ArrayList<>();
    private final ArrayList<View.OnClickListener> pauseListeners = new ArrayList<>();

    private final Runnable updateProgress = new Runnable()
    {
        @Override
        public void run()
        {
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                showProgress(mediaPlayer.getCurrentPosition());
                progressHandler.postDelayed(this, PROGRESS_UPDATE_MS);
            }
        }
    };

    private AudioWife()
    {
    }

    public static AudioWife getInstance()
    {
        if (instance == null)
        {
            instance = new AudioWife();
        }
        return instance;
    }

    /**
     * Prepares a player for the given audio, replacing any earlier one. A file that cannot be
     * prepared leaves no player, so play() then does nothing.
     */
    public AudioWife init(Context ctx, Uri uri)
    {
        if (uri == null)
        {
            throw new IllegalArgumentException("Uri cannot be null");
        }
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        try
        {
            player.setDataSource(ctx, uri);
            player.prepare();
        }
        catch (Exception e)
        {
            Log.e(TAG, "cannot prepare " + uri, e);
            player.release();
            return this;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                progressHandler.removeCallbacks(updateProgress);
                showPlayable();
                showProgress(0);
                for (MediaPlayer.OnCompletionListener listener : new ArrayList<>(completionListeners))
                {
                    listener.onCompletion(mp);
                }
            }
        });
        mediaPlayer = player;
        setupSeekBar();
        showProgress(0);
        return this;
    }

    public AudioWife setPlayView(View play)
    {
        playView = play;
        playView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
                for (View.OnClickListener listener : new ArrayList<>(playListeners))
                {
                    listener.onClick(v);
                }
            }
        });
        showViews();
        return this;
    }

    public AudioWife setPauseView(View pause)
    {
        pauseView = pause;
        pauseView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pause();
                for (View.OnClickListener listener : new ArrayList<>(pauseListeners))
                {
                    listener.onClick(v);
                }
            }
        });
        showViews();
        return this;
    }

    public AudioWife setSeekBar(SeekBar seekBar)
    {
        this.seekBar = seekBar;
        setupSeekBar();
        return this;
    }

    /** The text shows the time played and the length, as "m:ss / m:ss". */
    public AudioWife setRuntimeView(TextView runtime)
    {
        runtimeView = runtime;
        showProgress(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        return this;
    }

    public void play()
    {
        if (mediaPlayer == null || mediaPlayer.isPlaying())
        {
            return;
        }
        mediaPlayer.start();
        showPausable();
        progressHandler.removeCallbacks(updateProgress);
        progressHandler.postDelayed(updateProgress, PROGRESS_UPDATE_MS);
    }

    private void pause()
    {
        if (mediaPlayer == null || !mediaPlayer.isPlaying())
        {
            return;
        }
        mediaPlayer.pause();
        progressHandler.removeCallbacks(updateProgress);
        showProgress(mediaPlayer.getCurrentPosition());
        showPlayable();
    }

    /** Stops and frees the player and forgets the views and listeners bound to it. */
    public void release()
    {
        releasePlayer();
        playView = null;
        pauseView = null;
        seekBar = null;
        runtimeView = null;
        completionListeners.clear();
        playListeners.clear();
        pauseListeners.clear();
    }

    public AudioWife addOnCompletionListener(MediaPlayer.OnCompletionListener listener)
    {
        completionListeners.add(listener);
        return this;
    }

    public AudioWife addOnPlayClickListener(View.OnClickListener listener)
    {
        playListeners.add(listener);
        return this;
    }

    public AudioWife addOnPauseClickListener(View.OnClickListener listener)
    {
        pauseListeners.add(listener);
        return this;
    }

    private void releasePlayer()
    {
        progressHandler.removeCallbacks(updateProgress);
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupSeekBar()
    {
        if (seekBar == null)
        {
            return;
        }
        seekBar.setMax(mediaPlayer != null ? mediaPlayer.getDuration() : 0);
        seekBar.setProgress(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
            {
                if (fromUser && mediaPlayer != null)
                {
                    mediaPlayer.seekTo(progress);
                    showProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar)
            {
            }
        });
    }

    private void showProgress(int position)
    {
        if (seekBar != null)
        {
            seekBar.setProgress(position);
        }
        if (runtimeView != null)
        {
            int duration = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
            runtimeView.setText(formatTime(position) + " / " + formatTime(duration));
        }
    }

    private static String formatTime(int millis)
    {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void showViews()
    {
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            showPausable();
        else
            showPlayable();
    }

    private void showPlayable()
    {
        if (playView != null)
            playView.setVisibility(View.VISIBLE);
        if (pauseView != null)
            pauseView.setVisibility(View.GONE);
    }

    private void showPausable()
    {
        if (playView != null)
            playView.setVisibility(View.GONE);
        if (pauseView != null)
            pauseView.setVisibility(View.VISIBLE);
    }
}
