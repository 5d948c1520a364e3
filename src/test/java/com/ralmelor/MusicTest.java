/*
 * Drives the music on the colouring screen against Robolectric's media shadows, which are given
 * the duration, artist and media info of empty song files. Since MusicController is a process-wide
 * singleton, each test first resets its private fields by reflection and clears its song list.
 * Songs arrive through the music dialog's add button and a picker result, after which the tests
 * check the header buttons, dialog rows, seeking, drag-to-reorder, removal, saving across a fresh
 * start, pausing with the activity, and the controller's wrap and shuffle rules. The last test
 * checks the time and progress conversions of Utilities on their own.
 */
package com.ralmelor;

import static com.ralmelor.Screens.click;
import static com.ralmelor.Screens.idle;
import static com.ralmelor.Screens.idleFor;
import static com.ralmelor.Screens.openPage;
import static com.ralmelor.Screens.startMain;
import static com.ralmelor.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmelor.customComponents.MusicDialog;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.helpers.Utilities;
import com.ralmelor.models.MySong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The music on the colouring screen, with songs that the host's media shadows know. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private static final MusicController music = MusicController.getInstance();

    /** The controller outlives a test: start each as a new process would. */
    @Before
    public void freshProcess() throws Exception {
        // These field names must match MusicController's private fields exactly, or
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        setField("currentSongPath", null);
        setField("currentSongIndex", 0);
        setField("firstTimePlayed", true);
        setField("isShuffle", false);
        music.getSongsList().clear();
        MusicController.isPause = true;
        // The granted storage permissions let the picker list files and the songs be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setField(String name, Object value) throws Exception {
        Field field = MusicController.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(music, value);
    }

    /** Song files of 3:05, 3:06, ... by "Artist 0", "Artist 1", ... */
    private static List<File> songFiles(String... names) throws Exception {
        List<File> files = new ArrayList<>();
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            // The files stay empty; only the shadows registered below give them a duration and an
            // artist.
            file.createNewFile();
            // Durations grow by one second per file: 185000 ms (3:05) for the first, 186000 ms
            // (3:06) for the second, and so on.
            int duration = 185000 + 1000 * files.size();
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + files.size());
            // The media shadow player needs info registered for each data source before it can
            // play that path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
            files.add(file);
        }
        return files;
    }

    /** Adds songs through the music dialog: the picker comes over the screen and hands the files back. */
    private static void pickSongs(ActivityController<DrawActivity> controller, List<File> files) {
        DrawActivity draw = controller.get();
        // The dialog's add button starts the picker. The picker covers the screen, so the activity
        // is paused and stopped, then restarted and started before the result arrives, and resumed
        // after it, as with a real activity on top.
        click(draw.findViewById(R.id.list));
        click(draw.mDialog.findViewById(R.id.addContainer));
        controller.pause().stop().restart().start();
        Intent picked = new Intent().putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The first file creates the ClipData and the rest are added as items, so at least one
        // file is needed. The extra marks the result as a multiple selection.
        ClipData clip = ClipData.newRawUri("Paths", Uri.fromFile(files.get(0)));
        for (File file : files.subList(1, files.size()))
            clip.addItem(new ClipData.Item(Uri.fromFile(file)));
        picked.setClipData(clip);
        // The result answers the very intent the activity started for a result.
        shadowOf(draw).receiveResult(shadowOf(draw).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        controller.resume();
        idle();
    }

    private static MediaPlayer player() throws Exception {
        // The player is a private field, read by reflection to ask whether it is playing.
        Field field = MusicController.class.getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(music);
    }

    private static int shownImage(View view) {
        // The resource a drawable was created from tells the play icon apart from the pause icon.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static View songRow(MusicDialog dialog, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // only ask for rows on screen.
        return ((RecyclerView) dialog.findViewById(R.id.musicList)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickerAddsMp3FilesToTheListAndPlaysTheFirst() throws Exception {
        // notes.txt is selected along with the songs, but only the two .mp3 files are expected in
        // the list.
        List<File> files = songFiles("a.mp3", "Rock & Roll.mp3", "notes.txt");
        DrawActivity draw = openPage(startMain(), 0, 0).get();
        click(draw.findViewById(R.id.list));
        click(draw.mDialog.findViewById(R.id.addContainer));

        ShadowActivity.IntentForResult request = shadowOf(draw).getNextStartedActivityForResult();
        assertEquals(MusicPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(0, request.requestCode);
        MusicPickerActivity picker = Robolectric.buildActivity(MusicPickerActivity.class, request.intent).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(android.R.id.list);
        // The picker lists the folder in the background, so the looper is run until rows appear.
        waitUntil(() -> list.getAdapter().getItemCount() >= 4);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Every row whose name ends in .mp3 or .txt is selected before OK is pressed.
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().matches(".+\\.(mp3|txt)"))
                click(row);
        }
        click(picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(draw).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();

        assertEquals(2, music.getSongsList().size());
        // The order of the picked songs is not fixed, so "a" is found at whichever of the two
        // places it took.
        MySong first = music.getSongsList().get(music.getSongsList().get(0).name.equals("a") ? 0 : 1);
        assertEquals("a", first.name);
        assertEquals("Artist 0", first.artist);
        assertEquals(185000, first.duration);
        // The song at index 0 becomes current and starts playing right away, with the pause icon
        // in the header.
        assertEquals(music.getSongsList().get(0).path, music.getCurrentSongPath());
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pause_btn, shownImage(draw.findViewById(R.id.play)));
        assertEquals(2, ((RecyclerView) draw.mDialog.findViewById(R.id.musicList)).getAdapter().getItemCount());
    }

    @Test
    public void headerPlaysPausesMovesAndShuffles() throws Exception {
        List<File> files = songFiles("a.mp3", "b.mp3", "c.mp3");
        ActivityController<DrawActivity> controller = openPage(startMain(), 0, 0);
        DrawActivity draw = controller.get();
        assertEquals(View.VISIBLE, draw.findViewById(R.id.music_header).getVisibility());
        pickSongs(controller, files);

        // The play button toggles: a first click pauses and shows the play icon, a second resumes.
        click(draw.findViewById(R.id.play));
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.play_btn, shownImage(draw.findViewById(R.id.play)));
        click(draw.findViewById(R.id.play));
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pause_btn, shownImage(draw.findViewById(R.id.play)));

        click(draw.findViewById(R.id.next));
        assertEquals(files.get(1).getPath(), music.getCurrentSongPath());
        // Previous from index 1 goes to 0, then wraps past the start to the last song, index 2.
        click(draw.findViewById(R.id.previous));
        click(draw.findViewById(R.id.previous));
        assertEquals(files.get(2).getPath(), music.getCurrentSongPath());

        // Shuffle is also stored in preferences under "shuffleValue".
        click(draw.findViewById(R.id.shuffle));
        assertTrue(music.isShuffle());
        assertEquals(R.drawable.shuffle_btn, shownImage(draw.findViewById(R.id.shuffle)));
        assertTrue(PreferencesManager.getInstance(draw).getBooleanValue("shuffleValue", false));
        click(draw.findViewById(R.id.next));
        click(draw.findViewById(R.id.previous));
        // In shuffle, next picks another song at random, and previous must go back to index 2, the
        // song that was playing before.
        assertEquals("previous in shuffle goes back to the song left", files.get(2).getPath(), music.getCurrentSongPath());
    }

    @Test
    public void dialogRowsPlaySeekReorderAndRemove() throws Exception {
        List<File> files = songFiles("a.mp3", "b.mp3", "c.mp3");
        ActivityController<DrawActivity> controller = openPage(startMain(), 0, 0);
        DrawActivity draw = controller.get();
        pickSongs(controller, files);
        MusicDialog dialog = draw.mDialog;

        View row = songRow(dialog, 0);
        assertEquals("a", ((TextView) row.findViewById(R.id.musicName)).getText().toString());
        assertEquals("Artist 0", ((TextView) row.findViewById(R.id.artist)).getText().toString());
        // Row durations are padded to two-digit minutes, so 185000 ms shows "03:05". The current
        // row has the #FFE082 background.
        assertEquals("03:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals(Color.parseColor("#FFE082"), ((ColorDrawable) row.getBackground()).getColor());

        // Clicking a row plays that song and moves the highlight to it.
        click(songRow(dialog, 1));
        assertEquals(files.get(1).getPath(), music.getCurrentSongPath());
        assertEquals(Color.parseColor("#FFE082"), ((ColorDrawable) songRow(dialog, 1).getBackground()).getColor());

        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
        // Seeking at 50 percent of song b (186000 ms) must put the player at 93000 ms.
        seekBar.setProgress(50);
        dialog.onStopTrackingTouch(seekBar);
        idle();
        assertEquals(186000 / 2, player().getCurrentPosition());

        // "a" dragged by its handle down two and a half rows.
        View handle = songRow(dialog, 0).findViewById(R.id.drag);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // The drag starts at the centre of the handle and travels 2.5 row heights, far enough to
        // carry "a" from index 0 past index 1 to index 2.
        float x = at[0] + handle.getWidth() / 2f, y = at[1] + handle.getHeight() / 2f, rows = 2.5f * songRow(dialog, 0).getHeight();
        long now = SystemClock.uptimeMillis();
        View window = dialog.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is spread over ten steps with 20 ms of looper time between them, as a finger
        // would move.
        for (int i = 1; i <= 10; i++) {
            idleFor(20);
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + rows * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y + rows, 0));
        idleFor(1000);
        assertEquals("b", music.getSongsList().get(0).name);
        assertEquals("a", music.getSongsList().get(2).name);
        // Song b was playing at index 1 and is now at index 0. The current index follows it and so
        // does the highlight, while "a" at index 2 loses its coloured background.
        assertEquals(0, music.getCurrentSongIndex());
        assertEquals(Color.parseColor("#FFE082"), ((ColorDrawable) songRow(dialog, 0).getBackground()).getColor());
        assertFalse(songRow(dialog, 2).getBackground() instanceof ColorDrawable);

        // The playing song removed: the one after it is next, paused.
        click(songRow(dialog, 0).findViewById(R.id.removeBtn));
        // Removing the playing b makes c, the song after it, current, and leaves the player
        // paused.
        assertEquals(2, music.getSongsList().size());
        assertEquals(files.get(2).getPath(), music.getCurrentSongPath());
        assertFalse(player().isPlaying());
    }

    @Test
    public void closedDialogSavesTheListAndTheNextStartRestoresIt() throws Exception {
        // The "&", "<" and ">" in the name check that saving and restoring keep such characters.
        List<File> files = songFiles("a.mp3", "Rock & <Roll>.mp3");
        ActivityController<DrawActivity> controller = openPage(startMain(), 0, 0);
        DrawActivity draw = controller.get();
        pickSongs(controller, files);
        // The dialog's own play button pauses the music, and the check button closes the dialog,
        // which saves the list.
        click(draw.mDialog.findViewById(R.id.playButton));
        assertFalse(player().isPlaying());
        click(draw.mDialog.findViewById(R.id.check));
        assertFalse(draw.mDialog.isShowing());

        // Calling the reset again stands in for a new process: the controller is cleared, but what
        // was saved is not, so the list must come back from it.
        freshProcess();
        draw = openPage(startMain(), 0, 0).get();
        assertEquals(2, music.getSongsList().size());
        MySong restored = music.getSongsList().get(1);
        assertEquals("Rock & <Roll>", restored.name);
        assertEquals("Artist 1", restored.artist);
        // The second file's 186000 ms duration survives the round trip.
        assertEquals(186000, restored.duration);
        assertEquals(files.get(1).getPath(), restored.path);

        // The music was paused, so nothing has played since the start: remove a song that is not the current one.
        assertNull(music.getCurrentSongPath());
        // With no current song, removing row 1 takes the path for a song that is not playing and
        // leaves one song.
        click(draw.findViewById(R.id.list));
        click(songRow(draw.mDialog, 1).findViewById(R.id.removeBtn));
        assertEquals(1, music.getSongsList().size());
    }

    @Test
    public void musicPausesWhenTheScreenIsLeftAndResumesOnReturn() throws Exception {
        ActivityController<DrawActivity> draw = openPage(startMain(), 0, 0);
        pickSongs(draw, songFiles("a.mp3"));
        assertTrue(player().isPlaying());

        // Stopping the activity pauses the player, and coming back resumes it with the pause icon
        // shown again.
        draw.pause().stop();
        assertFalse(player().isPlaying());
        draw.restart().start().resume();
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.pause_btn, shownImage(draw.get().findViewById(R.id.play)));
    }

    @Test
    public void controllerWrapsAtTheEndsAndShuffleNeverRepeatsTheCurrentSong() throws Exception {
        List<File> files = songFiles("a.mp3", "b.mp3", "c.mp3");
        // Songs are added to the list directly, with no dialog or picker.
        for (File file : files) {
            MySong song = new MySong();
            song.name = file.getName();
            song.path = file.getPath();
            music.getSongsList().add(song);
        }
        music.playSong(2);
        // Next from the last index wraps to 0, and previous from 0 wraps back to 2.
        music.playNext();
        assertEquals(0, music.getCurrentSongIndex());
        music.playPrevious();
        assertEquals(2, music.getCurrentSongIndex());

        music.setIsShuffle(true);
        music.playSong(0);
        // With three songs and shuffle on, thirty random steps must never land on the song already
        // playing.
        for (int i = 0; i < 30; i++) {
            int before = music.getCurrentSongIndex();
            music.playNext();
            assertNotEquals(before, music.getCurrentSongIndex());
        }
    }

    @Test
    public void timeTextsAndSeekConversion() {
        Utilities utilities = new Utilities();
        // 125000 ms is 2 min 5 s, shown without a leading zero; 3725000 ms is 1 h 2 min 5 s, so an
        // hours field appears.
        assertEquals("2:05", utilities.milliSecondsToTimer(125000));
        assertEquals("1:02:05", utilities.milliSecondsToTimer(3725000));
        // 30000 of 120000 is 25 percent, and a total of 0 gives 0 rather than dividing by zero.
        assertEquals(25, utilities.getProgressPercentage(30000, 120000));
        assertEquals(0, utilities.getProgressPercentage(30000, 0));
        // 25 percent of 120000 ms is 30000 ms, and 100 percent gives the full length.
        assertEquals(30000, utilities.progressToTimer(25, 120000));
        assertEquals(200000, utilities.progressToTimer(100, 200000));
    }
}
