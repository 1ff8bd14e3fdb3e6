/*
 * Exercises a topic's content screen, its audio button and its video list. A FragmentContent for a
 * topic read from the database is put into the main screen's container. The HTML its WebView
 * loaded is read through the Robolectric shadow, and the media buttons are driven through their
 * confirmation dialogs. Media files are expected to be stored encrypted and decrypted into a temp
 * file for playing. The tests check this by comparing bytes against the files under
 * /stubdata/media on the test classpath. The main field holds one SidemenuActivity per test; show
 * creates it on first use.
 */
package com.brarato.neem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarato.neem.activities.ActivityVideoList;
import com.brarato.neem.activities.VideoSample;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.fragments.FragmentContent;
import com.brarato.neem.models.SubUnitList;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.services.ServiceAudio;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A topic's content, its audio and its videos.
 */
public class ContentTest extends AppTestCase {

    /**
     * JUnit creates a new instance for each test method, so this field starts null in every test.
     * Within a test, every show call reuses the same activity.
     */
    private SidemenuActivity main;

    /** Opens the content of a topic stored from the stand-in's index, and waits for its page. */
    private FragmentContent open(String chapter, int topic) throws Exception {
        FragmentContent content = show(chapter, topic);
        // A non-null page means the content was loaded and handed to the WebView, whether it came
        // from the server or the database.
        waitFor(() -> lastPage(content) != null);
        return content;
    }

    private FragmentContent show(String chapter, int topic) throws Exception {
        if (main == null) {
            // Sets the language because this class does not run BrowseTest's @Before method.
            PreferenceHelper.setPreferenceValue(RuntimeEnvironment.getApplication(), PreferenceHelper.Lang_ID, "1");
            main = BrowseTest.mainWithModules();
        }
        // Topics always come from module "1". chapter is the unit id and topic is a position in
        // that unit's list. For example, show("1", 1) takes the second topic of chapter 1, whose
        // content is keyed 1/1/2 in errorStatusShowsErrorAndStoresNothing.
        SubUnitList data = DatabaseUtils.getTopicDetails(main, "1", chapter).get(topic);
        FragmentContent content = FragmentContent.newInstance(data);
        // The fragment replaces the container's content without joining the back stack. Because
        // commit runs later, open waits on the page before using the fragment.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, content).commit();
        return content;
    }

    private static String lastPage(FragmentContent content) {
        // Returns null until the fragment has a view and its WebView has received loadData.
        // Otherwise it returns the HTML that was passed to loadData.
        return content.getView() == null || shadowOf(web(content)).getLastLoadData() == null
                ? null : shadowOf(web(content)).getLastLoadData().data;
    }

    private static android.webkit.WebView web(FragmentContent content) {
        return (android.webkit.WebView) content.getView().findViewById(R.id.webView);
    }

    private static byte[] served(String name) throws Exception {
        // Reads the original media bytes, which are compared with the stored and temp files.
        return Files.readAllBytes(new File(ContentTest.class.getResource("/stubdata/media/" + name).toURI()).toPath());
    }

    private static void answerYes() throws Exception {
        // Waits for the confirmation dialog and taps its positive button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing the latest dialog makes the next answerYes wait for a new dialog instead of
        // clicking this one again. Idling the main looper then runs the work the click posted.
        ShadowAlertDialog.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int image(ImageView view) {
        // Returns the resource id of the drawable the view currently shows, so tests can read a
        // button's state from its icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contentIsFetchedStoredAndShownThenReadFromDatabase() throws Exception {
        FragmentContent content = open("1", 0);
        assertEquals("1.1.1 Cell structure", ((TextView) content.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(lastPage(content).contains("Every plant cell has a wall"));
        // The first open fetches the content from the server and stores both video URLs of topic
        // 1/1/1.
        assertTrue(server.requests.contains("/GetContent/1/1/1/3/NA/1"));
        assertEquals(2, DatabaseUtils.getVideoURLs(main, "1", "1", "1").size());

        // The second open makes no new GetContent request; only one is ever recorded, so the
        // content is read from the database.
        content = open("1", 0);
        assertTrue(lastPage(content).contains("Every plant cell has a wall"));
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/GetContent")).count());
    }

    @Test
    public void emptyTextShowsNoData() throws Exception {
        // The first topic of chapter 2 has no text, so the page is exactly this fallback
        // paragraph.
        assertEquals("<p>No data available.</p>", lastPage(open("2", 0)));
    }

    /** Downloads the audio of topic 1.1.1 through its button and returns the button. */
    private ImageView downloadedAudio(FragmentContent content) throws Exception {
        ImageView audio = (ImageView) content.getView().findViewById(R.id.ivAudio);
        audio.performClick();
        answerYes();
        // The download counts as finished when the audio button switches to sound_new_icon.
        waitFor(() -> image(audio) == R.drawable.sound_new_icon);
        return audio;
    }

    @Test
    public void audioIsDownloadedEncryptedThenDecryptedToPlay() throws Exception {
        FragmentContent content = open("1", 0);
        ImageView audio = downloadedAudio(content);
        File stored = Utilities.getAudioFile("cell_structure.wav");
        // The stored file's bytes differ from the served ones, because the audio is kept encrypted
        // on disk.
        assertFalse(Arrays.equals(served("cell_structure.wav"), Files.readAllBytes(stored.toPath())));
        assertTrue(DatabaseUtils.getAudioURLs(main, "1", "1", "1").get(0).isDownloaded());
        waitFor(() -> server.downloadLog.contains("cell_structure.wav"));

        audio.performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(Uri.fromFile(Utilities.getTempFile("cell_structure.wav")), play.getData());
        assertArrayEquals(served("cell_structure.wav"), Files.readAllBytes(Utilities.getTempFile("cell_structure.wav").toPath()));

        // Removing the fragment should delete the decrypted temp file and stop ServiceAudio.
        main.getSupportFragmentManager().beginTransaction().remove(content).commit();
        waitFor(() -> !Utilities.getTempFile("cell_structure.wav").exists());
        assertEquals(ServiceAudio.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void errorStatusShowsErrorAndStoresNothing() throws Exception {
        FragmentContent content = open("1", 0);
        // The error status is set after the content has loaded, so only the later audio download
        // and the second topic's fetch get it.
        answerWithErrorStatus();
        downloadedAudio(content);
        waitForToast(string(R.string.somthing_worng));

        // Clears the recorded toasts, so the next wait needs a toast raised by the second topic.
        ShadowToast.reset();
        show("1", 1);
        waitForToast(string(R.string.somthing_worng));
        // A failed fetch leaves no content row for topic 1/1/2.
        assertNull(DatabaseUtils.getContentDetails(main, "1", "1", "2"));
    }

    @Test
    public void missingAudioFileSaysSoAndClearsTheMark() throws Exception {
        ImageView audio = downloadedAudio(open("1", 0));
        // Deletes the stored file behind the app's back while the database still marks it as
        // downloaded.
        Utilities.deleteFile(Utilities.getAudioFile("cell_structure.wav"));

        // Tapping now shows the file-missing toast instead of starting a player. It also turns the
        // button back into a download icon and clears the database mark.
        audio.performClick();
        waitForToast(string(R.string.file_missing));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(R.drawable.download_audio, image(audio));
        assertFalse(DatabaseUtils.getAudioURLs(main, "1", "1", "1").get(0).isDownloaded());
    }

    private ActivityVideoList videos() throws Exception {
        FragmentContent content = open("1", 0);
        // The video icon on the content page opens ActivityVideoList.
        content.getView().findViewById(R.id.ivVideo).performClick();
        return next(main, ActivityVideoList.class);
    }

    private static ImageView videoButton(ActivityVideoList list, int position) throws Exception {
        return (ImageView) row((RecyclerView) list.findViewById(R.id.recyclerview), position).findViewById(R.id.ivVideo);
    }

    private static void download(ActivityVideoList list, int position) throws Exception {
        videoButton(list, position).performClick();
        answerYes();
        // A video download counts as finished when that row's button turns into the delete icon.
        waitFor(() -> image(videoButton(list, position)) == R.mipmap.ic_delete);
    }

    @Test
    public void videoIsDownloadedEncryptedPlayedAndDeleted() throws Exception {
        ActivityVideoList list = videos();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        assertEquals("Videos", ((TextView) list.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals(R.mipmap.ic_back, image((ImageView) list.findViewById(R.id.ivToolbarIcon)));
        // Each video row is titled with its file name.
        assertEquals(Arrays.asList("cell_structure.mp4", "cell_wall.mp4"), rows(rows, R.id.tvTitle));

        // Tapping a row that has not been downloaded gives a toast instead of starting the player.
        row(rows, 0).performClick();
        waitForToast("Please download video first");

        download(list, 0);
        // The stored video is encrypted, and only row 0 is marked as downloaded.
        assertFalse(Arrays.equals(served("cell_structure.mp4"), Files.readAllBytes(Utilities.getVideoFile("cell_structure.mp4").toPath())));
        assertTrue(DatabaseUtils.getVideoURLs(list, "1", "1", "1").get(0).isDownloaded());
        assertFalse(DatabaseUtils.getVideoURLs(list, "1", "1", "1").get(1).isDownloaded());

        // A downloaded row opens VideoSample, which plays the decrypted temp copy. The temp file's
        // bytes match the served ones.
        row(rows, 0).performClick();
        VideoSample player = next(list, VideoSample.class);
        File temp = Utilities.getTempFile("cell_structure.mp4");
        assertEquals(temp.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        assertArrayEquals(served("cell_structure.mp4"), Files.readAllBytes(temp.toPath()));

        // On a downloaded row, the button deletes the video once the dialog is confirmed. This
        // removes the file, restores the download icon and clears the mark.
        videoButton(list, 0).performClick();
        answerYes();
        assertFalse(Utilities.getVideoFile("cell_structure.mp4").exists());
        assertEquals(R.drawable.ic_download_icon, image(videoButton(list, 0)));
        assertFalse(DatabaseUtils.getVideoURLs(list, "1", "1", "1").get(0).isDownloaded());
    }

    @Test
    public void missingVideoFileReturnsOkAndTheListClearsTheMark() throws Exception {
        ActivityVideoList list = videos();
        // Downloads row 1, then deletes its file so the player finds nothing to play.
        download(list, 1);
        Utilities.deleteFile(Utilities.getVideoFile("cell_wall.mp4"));

        row((RecyclerView) list.findViewById(R.id.recyclerview), 1).performClick();
        // Keeps the intent the list started for a result, so that result can be handed back to the
        // list below.
        Intent play = shadowOf(list).peekNextStartedActivityForResult().intent;
        VideoSample player = next(list, VideoSample.class);
        waitForToast(string(R.string.file_missing));
        // The player shows the file-missing toast and finishes with RESULT_OK.
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Delivering RESULT_OK back to the list makes row 1 show the download icon again and
        // clears its downloaded mark.
        shadowOf(list).receiveResult(play, Activity.RESULT_OK, null);
        waitFor(() -> image(videoButton(list, 1)) == R.drawable.ic_download_icon);
        assertFalse(DatabaseUtils.getVideoURLs(list, "1", "1", "1").get(1).isDownloaded());
    }
}
