/*
 * Keeps one MediaPlayer per process and drives it from a shared playlist, a current index, a
 * shuffle flag and a history of songs left behind. Every start goes through playSong, which moves
 * the index and path only once the player has actually started. After a start or seek, a Handler
 * task runs every 100 ms and pushes formatted times and a progress value to the one registered
 * listener. firstTimePlayed tells the play and resume methods whether to load a song or just
 * restart the paused player.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.widget.SeekBar;

import com.ralmelor.models.MySong;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class MusicController {

    public static boolean isPause = true;
    IPlayPauseListener playPauseListener;
    /**
     * Stays true until playSong first succeeds, so the resume paths load a song instead of calling
     * start on an empty player.
     */
    private boolean firstTimePlayed = true;
    private String currentSongPath;
    /**
     * Can point past the end if songs are removed from the list; callers fix it with
     * refreshCurrentPosition or the range checks below.
     */
    private int currentSongIndex = 0;
    private boolean isShuffle = false;
    private Handler mHandler = new Handler();
    private Utilities utils;
    /**
     * Reposts itself after every run, whether or not the player exists, so polling continues until
     * removeCallbacks is called.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            if (mp != null) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                utils = new Utilities();
                // Updating progress bar
                int progress = utils.getProgressPercentage(currentDuration, totalDuration);

                if (playPauseListener != null) {
                    playPauseListener.updateTimeTask(utils.milliSecondsToTimer(totalDuration), utils.milliSecondsToTimer(currentDuration), progress);
                }
            }

            mHandler.postDelayed(this, 100);
        }
    };
    private MediaPlayer mp = new MediaPlayer();

    private MusicController() {
    }

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * one player and one playlist.
     */
    private static MusicController ourInstance = new MusicController();

    public static MusicController getInstance() {
        return ourInstance;
    }

    private ArrayList<MySong> songsList = new ArrayList<>();
    /**
     * Stack of copies of songs that playNext moved away from; playPrevious pops it in shuffle
     * mode.
     */
    ArrayList<MySong> previousSongs = new ArrayList<>();

    /**
     * Returns the live list, so callers that add or remove songs change the playlist directly.
     */
    public ArrayList<MySong> getSongsList() {
        return songsList;
    }

    public int getCurrentSongIndex() {
        return currentSongIndex;
    }

    public void setCurrentSongIndex(int currentSongIndex) {
        this.currentSongIndex = currentSongIndex;
    }

    public String getCurrentSongPath() {
        return currentSongPath;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    public void setIsShuffle(boolean isShuffle) {
        this.isShuffle = isShuffle;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        mp.setOnCompletionListener(onCompletionListener);
    }

    /**
     * After the list changes, finds the playing song again by its path. If the path is no longer
     * present, the old index is kept.
     */
    public void refreshCurrentPosition() {

        for (int i = 0; i < getSongsList().size(); i++) {
            if (getSongsList().get(i).path.equals(currentSongPath)) {
                currentSongIndex = i;
                break;
            }
        }
    }

    public void playSong(int songIndex) {
        if (songsList != null && songsList.size() > 0) {
            try {
                // Reset returns the player to idle so a new data source can be set whatever it was
                // doing before.
                mp.reset();
                mp.setDataSource(songsList.get(songIndex).path);
                // Prepares synchronously, so a slow or broken file blocks here or throws before
                // any state changes.
                mp.prepare();
                mp.start();
                currentSongPath = songsList.get(songIndex).path;
                currentSongIndex = songIndex;
                firstTimePlayed = false;
                if (playPauseListener != null) {
                    playPauseListener.onMusicPlayed();
                }
                // Any of these exceptions leaves the path, the index and firstTimePlayed as they
                // were, which the resume methods rely on to detect a failed start.
                updateProgressBar();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            if (playPauseListener != null) {
                playPauseListener.noMusicFound();
            }
        }
    }

    public void setPlayPauseListener(IPlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public void removeCallbacks() {
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Stops polling while seeking so the task cannot report the old position. The bar's progress
     * is then turned into milliseconds of the current track, and polling restarts.
     */
    public void handleStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = mp.getDuration();
        utils = new Utilities();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    public void updateProgressBar() {
        // Removing the task first keeps at most one copy pending, however often this is called.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Returns true only if something was playing and is now paused; otherwise nothing changes.
     */
    public boolean pauseMusic() {
        boolean result = false;
        if (mp.isPlaying() && mp != null) {
            mp.pause();
            if (playPauseListener != null) {
                playPauseListener.onMusicPaused();
            }
            result = true;
        }
        return result;
    }

    public boolean resumeMusic() {
        boolean result = false;
        // On the first start, the saved index is used if it is still in range and 0 if it is not.
        // After that, start resumes the paused player where it stopped.
        if (getSongsList().size() != 0 && mp != null) {
            if (firstTimePlayed) {
                if (songsList.size() > 0) {
                    if (currentSongIndex < songsList.size()) {
                        playSong(currentSongIndex);
                    } else {
                        playSong(0);
                    }

                } else {
                    if (playPauseListener != null) {
                        playPauseListener.noMusicFound();
                        return result;
                    }
                }
            } else {
                mp.start();
                updateProgressBar();
            }
            // A song that could not be played leaves firstTimePlayed set: nothing plays.
            if (firstTimePlayed)
                return result;
            if (playPauseListener != null) {
                playPauseListener.onMusicPlayed();
            }
            result = true;
        }
        return result;
    }

    /**
     * Pauses when playing, which returns false, and otherwise starts or resumes like resumeMusic.
     * It returns true only when playback began.
     */
    public boolean playOrPauseCurrentMusic() {
        boolean result = false;
        if (mp.isPlaying()) {
            if (mp != null) {
                mp.pause();
                if (playPauseListener != null) {
                    playPauseListener.onMusicPaused();
                }
            }
        } else {
            if (getSongsList().size() != 0 && mp != null) {
                if (firstTimePlayed) {
                    if (songsList.size() > 0) {
                        if (currentSongIndex < songsList.size()) {
                            playSong(currentSongIndex);
                        } else {
                            playSong(0);
                        }
                    } else {
                        if (playPauseListener != null) {
                            playPauseListener.noMusicFound();
                        }
                    }
            } else {
                mp.start();
            }
                if (firstTimePlayed)
                    return result;
                if (playPauseListener != null) {
                    playPauseListener.onMusicPlayed();
                }
                result = true;
            }
        }
        return result;
    }

    public void playNext() {
        // Leaving a song that is not the last one: it is recorded in the history, and the next
        // song is either random or the following index.
        if (currentSongIndex < (songsList.size()-1)) {
            // add the song that is left to previous list
            addSongToPreviousList();
            if (isShuffle()) {
                Random rand = new Random();
                // Draws again until the index differs from the current one. For example, with five
                // songs at index 2, a draw of 2 is rejected and drawn again.
                int currentIndex = rand.nextInt(songsList.size());

                if (songsList.size() > 1) {
                    while (currentIndex == currentSongIndex) {
                        currentIndex = rand.nextInt(songsList.size());
                    }
                }
                playSong(currentIndex);
            } else {
                playSong(currentSongIndex + 1);
            }
        } else {
// play first song
            if (songsList.size() > 0) {
                // Removals before anything played can leave the index past the end: no song is left then.
                if (currentSongIndex < songsList.size())
                    addSongToPreviousList();
                // Past the last song, playback wraps to the first song even in shuffle mode.
                playSong(0);
            } else {
                if (playPauseListener != null) {
                    playPauseListener.noMusicFound();
                }
            }
        }
    }

    /**
     * Copies four fields into a new MySong rather than storing the list element. currentSongIndex
     * must be in range.
     */
    private void addSongToPreviousList() {
        MySong tmpSong = new MySong();
        tmpSong.path = songsList.get(currentSongIndex).path;
        tmpSong.artist = (songsList.get(currentSongIndex).artist);
        tmpSong.duration = songsList.get(currentSongIndex).duration;
        tmpSong.name = songsList.get(currentSongIndex).name;
        previousSongs.add(tmpSong);
    }

    /**
     * Matches on the name alone, so the first of several songs with the same name wins. A name no
     * longer in the list falls back to index 0.
     */
    private int findIndexOfMusicByName(MySong tmp) {
        for (int i = 0; i < getSongsList().size(); i++) {
            if (getSongsList().get(i).name.equals(tmp.name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * In shuffle mode, the most recent history entry is popped. Otherwise, and when the history is
     * empty, playback steps back one index, wrapping from 0 to the last song. On an empty list,
     * size - 1 is -1, and playSong reports noMusicFound before using it.
     */
    public void playPrevious() {

        if (isShuffle()) {
            if (previousSongs.size() > 0) {
                playSong(findIndexOfMusicByName(previousSongs.remove(previousSongs.size() - 1)));
            } else {
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                } else {
                    playSong(songsList.size() - 1);
                }
            }
        } else {
            if (currentSongIndex > 0) {
                playSong(currentSongIndex - 1);
            } else {
                playSong(songsList.size() - 1);
            }
        }
    }

    public boolean onShuffleClicked(Context ctx) {

        if (isShuffle) isShuffle = false;
        else isShuffle = true;

        // Saves the new value under "shuffleValue" so it can be restored later.
        PreferencesManager.getInstance(ctx).setBooleanValue("shuffleValue", isShuffle);

        return isShuffle;
    }

    /**
     * The duration is formatted as if it were a time of day, so UTC keeps the local zone offset
     * out of the result. 90,000 ms gives "01:30" as minutes and seconds. From one hour up, hours
     * and minutes are shown and seconds are dropped: 3,725,000 ms gives "01:02". Because HH is the
     * hour of the day, it wraps after 24 hours.
     */
    public static String formatDuration(long duration){

        final TimeZone timeZone = TimeZone.getTimeZone("UTC");

        final SimpleDateFormat formatter;
        if (duration >= DateUtils.HOUR_IN_MILLIS) {
            formatter = new SimpleDateFormat("HH:mm");
        } else {
            formatter = new SimpleDateFormat("mm:ss");
        }
        formatter.setTimeZone(timeZone);

        return formatter.format(new Date(duration));
    }

    /**
     * Callbacks from the controller. updateTimeTask gets the total and current times as text, from
     * Utilities, plus the progress value, roughly ten times per second while polling runs.
     */
    public interface IPlayPauseListener {
        void onMusicPlayed();

        void onMusicPaused();

        void noMusicFound();

        void updateTimeTask(String totalDuration, String currentDuration, int progress);
    }
}
