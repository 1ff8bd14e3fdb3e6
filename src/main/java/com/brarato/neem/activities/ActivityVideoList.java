/*
 * Lists the videos for one module, chapter and topic from the local database and lets the user
 * download, open or delete each one. Row taps come from the adapter as an action code and set
 * selectedPosition. They then either open VideoSample or show a confirmation dialog, whose YES
 * handler starts a DownloadTask or deletes the local file. The task streams the HTTP response
 * through an AES cipher into the video file, reports percentage progress to one shared progress
 * dialog and sends a download log to the server. On success it marks the item downloaded. Each
 * change of the downloaded flag is applied to the list item, the adapter row and the database
 * together.
 */
package com.brarato.neem.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterVideolist;
import com.brarato.neem.base.BaseActivity;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.models.ContentResponseModel;
import com.brarato.neem.models.OutputResponseModel;
import com.brarato.neem.models.Videodatum;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.utilities.AlertDialogUtils;
import com.brarato.neem.utilities.Utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class ActivityVideoList extends BaseActivity {

    /**
     * Lets the progress dialog's dismiss listener cancel the running download; it is set only when
     * a download is confirmed.
     */
    private AsyncTask mDownloadTask;
    private ProgressDialog mProgressDialog;
    private RecyclerView recyclerView;
    private AdapterVideolist adapter;
    /**
     * Replaced in onCreate by the database query result; the adapter is given this same list, so
     * flag changes made here show after notifyItemChanged.
     */
    ArrayList<Videodatum> videodata = new ArrayList<>();
    /**
     * Byte counter shared with DownloadTask: reset in onPreExecute and increased by each buffer
     * read, while totalSize holds the response's content length used as the divisor of the
     * percentage.
     */
    int downloadedSize = 0;
    int totalSize = 0;
    /**
     * Index of the last tapped row, read later by the confirmation dialog's YES handler and by
     * onActivityResult, so both act on the row tapped most recently.
     */
    private int selectedPosition;
    private ContentResponseModel contentResponseModel;
    private String androidId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);


        // The starting intent must carry a ContentResponseModel under this key; its module,
        // chapter and topic ids select which video rows are loaded.
        contentResponseModel = (ContentResponseModel) getIntent().getSerializableExtra("extra_param_result_key");
        videodata = DatabaseUtils.getVideoURLs(ActivityVideoList.this, contentResponseModel.moduleId, contentResponseModel.chapterId, contentResponseModel.topicId);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        setMyAdapter();
        buildProgressDialog();

    }



    @Override
    protected void onResume() {
        super.onResume();
        setToolbar("Videos", R.mipmap.ic_back);
    }

    private void setMyAdapter() {
        adapter = new AdapterVideolist(ActivityVideoList.this, videodata);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int action) {
                selectedPosition = position;
                // Action codes come from AdapterVideolist: the download and delete codes from the
                // row's icon, the item code from the row itself.
                switch (action) {
                    case AdapterVideolist.VIEW_DOWNLOAD:
                        showOKDialog("Download", "Do you want to download ?", AdapterVideolist.VIEW_DOWNLOAD);
                        break;
                    case AdapterVideolist.VIEW_ITEM:
                        // Only a downloaded video is opened, and it is passed to VideoSample by
                        // local file name, not by URL.
                        if (videodata != null && videodata.size() > 0 && videodata.get(position).isDownloaded()) {


                            String originalURl = videodata.get(position).getURL();
                            // Takes the text after the last slash as the local file name, e.g. a
                            // URL ending in "/videos/intro.mp4" gives "intro.mp4"; with no slash
                            // lastIndexOf returns -1 and the whole string is used. The same rule
                            // names the file in DownloadTask and on delete.
                            final String path = originalURl.substring(originalURl.lastIndexOf("/") + 1, originalURl.length());
                            Intent intent = new Intent(ActivityVideoList.this, VideoSample.class);
                            intent.putExtra("video_path", path);
                            startActivityForResult(intent, 0);
                        } else {
                            Utilities.showToast(ActivityVideoList.this, "Please download video first");
                        }
                        break;

                    case AdapterVideolist.VIEW_DELETE:
                        // The delete confirmation is shown only for a downloaded item; for any
                        // other item this tap does nothing.
                        if (videodata != null && videodata.size() > 0 && videodata.get(position).isDownloaded()) {
                            showOKDialog("Delete", "Do you want to delete ?", AdapterVideolist.VIEW_DELETE);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Built once in onCreate and reused by every download; setCancelable(false) keeps the back key
     * from closing it, so it is closed from onPostExecute.
     */
    private void buildProgressDialog() {
        mProgressDialog = new ProgressDialog(ActivityVideoList.this);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);

        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // cancel(false) does not interrupt the thread; the read loop checks isCancelled
                // after each buffer and stops there.
                mDownloadTask.cancel(false);
            }
        });
    }



    @Override
    public void reloadData() {

    }

    /**
     * Called from doInBackground, which runs off the main thread, so the toast is posted to the UI
     * thread.
     */
    void showError(final String err) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityVideoList.this, err, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When VideoSample returns RESULT_OK for request 0, the selected item is marked not
        // downloaded in the list, the row and the database.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    videodata.get(selectedPosition).setDownloaded(false);
                    adapter.notifyItemChanged(selectedPosition);
                    DatabaseUtils.updateUrlDownloadStatus(ActivityVideoList.this, videodata.get(selectedPosition).getName(), false);
                    break;
            }
        }
    }

    /**
     * The type argument picks what YES does; NO only closes the dialog.
     */
    private void showOKDialog(String title, String message, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityVideoList.this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case AdapterVideolist.VIEW_DOWNLOAD:
                        mProgressDialog.setMessage("Downloading file,please wait... ");
                        // The row index and URL go in through the constructor, so execute() gets
                        // no arguments and doInBackground does not read sUrl.
                        mDownloadTask = new DownloadTask(selectedPosition, videodata.get(selectedPosition).getURL()).execute();
                        break;

                    case AdapterVideolist.VIEW_DELETE:
                        String originalURl = videodata.get(selectedPosition).getURL();
                        // Same file-name rule as when opening, so the file removed is the one
                        // DownloadTask wrote.
                        final String path = originalURl.substring(originalURl.lastIndexOf("/") + 1, originalURl.length());

                        Utilities.showToast(ActivityVideoList.this, "File deleted successfully");
                        Utilities.deleteFile(Utilities.getVideoFile(path));

                        // List, row and database are updated together so the icon switches back to
                        // download.
                        videodata.get(selectedPosition).setDownloaded(false);
                        adapter.notifyItemChanged(selectedPosition);
                        DatabaseUtils.updateUrlDownloadStatus(ActivityVideoList.this, videodata.get(selectedPosition).getName(), false);
                        break;
                }
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialogUtils.show(builder);
    }

    /**
     * Yields true when the copy loop finished without an exception; false leaves the item's
     * downloaded flag unchanged.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private int fileNo = 0;
        private String fileUrl;
        private int position;

        public DownloadTask(int position, String fileUrl) {
            this.position = position;
            this.fileUrl = fileUrl;
        }

        @Override
        protected void onPreExecute() {
            // Resets the shared counter so each download's percentage starts from zero.
            downloadedSize = 0;
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {
            boolean success = false;
            fileNo = 1;

            URL url;
            try {
                url = new URL(fileUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                final String path = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
                FileOutputStream fileOutputStream = new FileOutputStream(Utilities.getVideoFile(path));
                InputStream inputStream = connection.getInputStream();
                totalSize = connection.getContentLength();

                // The downloaded file is stored AES-encrypted
                byte[] keyValue = "PLACEHOLDER_KEY!".getBytes();
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                // "AES" alone leaves the block mode and padding to the provider's default
                // transformation.
                Cipher c = Cipher.getInstance("AES");
                c.init(Cipher.ENCRYPT_MODE, key);
                CipherOutputStream outputStream = new CipherOutputStream(fileOutputStream, c);

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // Multiplying by 100L does the arithmetic in long: 30,000,000 bytes × 100 =
                    // 3,000,000,000 would overflow int; 7,500,000 of 30,000,000 bytes gives 25.
                    int progress = (int) ((downloadedSize * 100L) / totalSize);
                    publishProgress(progress);

                    // A cancel leaves the loop early with the bytes written so far.
                    if (isCancelled()) {
                        break;
                    }
                }
                // The log request is enqueued and runs asynchronously, so it does not hold up
                // closing the streams.
                contentDownloadedLog(url.toString());
                outputStream.flush();
                // Closing the CipherOutputStream finishes the cipher, writing its final padded
                // block, and closes the file stream under it.
                outputStream.close();
                inputStream.close();

                success = true;
            } catch (MalformedURLException e) {
                // Each catch shows a toast and leaves success false, so onPostExecute leaves the
                // item unchanged.
                showError("Error : MalformedURLException " + e);
                e.printStackTrace();
            } catch (IOException e) {
                showError("Please check your network connection and try again.");
                e.printStackTrace();
            } catch (Exception e) {
                showError("Please check your network connection and try again.");
            }

            return success;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percentage published in the read loop.
            mProgressDialog.setProgress(values[0]);
            if (fileUrl != null) {
                mProgressDialog.setMessage("Downloading file, please wait...");
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mProgressDialog.dismiss();
            if (success) {
                // Uses the position captured when the task was built, not the shared
                // selectedPosition, which later taps can change.
                videodata.get(position).setDownloaded(true);
                adapter.notifyItemChanged(position);
                DatabaseUtils.updateUrlDownloadStatus(ActivityVideoList.this, videodata.get(position).getName(), true);
            }
        }
    }


    /**
     * Reports a finished download to the server with the device id, the product id and the file
     * name from the URL's last segment.
     */
    private void contentDownloadedLog(String fileUrl) {
        androidId = Utilities.getDeviceId(this);


        String name = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

        APIUtils.getAPIInterface().sendContentDownloadedLog(androidId, AppConfig.PRODUCT_ID, name).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                OutputResponseModel oresponse = null;
                try {
                    // A parse failure is only printed and does not change the download's result.
                    oresponse = new Gson().fromJson(response.body().string(), OutputResponseModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures of the log request are only logged.
                Log.e("onFailure", "" + t.toString());
                if (t instanceof IOException) {

                }
            }
        });
    }

}
