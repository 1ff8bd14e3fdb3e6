package com.brarato.neem.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brarato.neem.R;
import com.brarato.neem.utilities.Utilities;

/**
 * Decrypts a downloaded video into the temp folder and plays it; when it can't, it says the file
 * is missing and returns RESULT_OK so the list clears the mark.
 */
public class VideoSample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sample);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // Any failure in this block, from a missing extra to a failed decryption, ends in the
        // catch below.
        try {
            // Used as a file name inside the Video folder, not as a full path.
            String path = getIntent().getStringExtra("video_path");
            // the key that ActivityVideoList stores the video with
            videoView.setVideoPath(Utilities.decryptFile(Utilities.getVideoFile(path), "PLACEHOLDER_KEY!").getAbsolutePath());
            videoView.setMediaController(new MediaController(this));
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.showToast(this, getString(R.string.file_missing));
            // Set before finish so the caller receives this result along with the finish.
            setResult(RESULT_OK);
            finish();
        }
    }
}
