/*
 * Shows one topic's HTML text with optional audio and video. The topic is first looked up in the
 * local database; stored content that is marked downloaded goes straight into the WebView, and
 * otherwise it is fetched from the API, saved, read back and shown. The audio icon either decrypts
 * the downloaded file to a temporary copy and opens it in an external player, or offers to
 * download it through DownloadTask. DownloadTask saves the file AES-encrypted, reports progress,
 * logs the download to the server and marks it downloaded in the database. The video icon opens
 * ActivityVideoList with the whole content model. Scroll position is kept in preferences,
 * temporary copies are deleted in onStop, and the audio service is stopped in onPause.
 */
package com.brarato.neem.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.activities.ActivityVideoList;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.models.ContentResponseModel;
import com.brarato.neem.models.OutputResponseModel;
import com.brarato.neem.models.SubUnitList;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.services.ServiceAudio;
import com.brarato.neem.utilities.AlertDialogUtils;
import com.brarato.neem.utilities.Utilities;
import com.brarato.neem.widget.BusyIndicator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentContent extends Fragment {


    private View rootView;
    /**
     * WebView showing the content.
     */
    private WebView lWebView;
    /**
     * The topic from the arguments; its moduleId, chapterId and id together key both the database
     * lookup and the API request.
     */
    private SubUnitList data;

    private ProgressBar progressBar;
    private BusyIndicator busyIndicator;
    private ProgressDialog pd;
    private MediaPlayer mediaPlayer;
    /**
     * Either the stored row or the parsed API reply. The audio, video and download handlers all
     * read it, and it stays null until one of those sources yields a model.
     */
    private ContentResponseModel contentResponseModel;
    private ImageView ivAudio, ivVideo;
    private TextView tvTitle;
    String id = "";
    private int selectedPosition;
    private boolean isPlayAudio = false;

    /**
     * Horizontal percentage dialog for audio downloads. It is built once in onCreateView, before
     * any download can start, because DownloadTask shows it in onPreExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The running download, kept so that dismissing mProgressDialog can cancel it.
     */
    private AsyncTask mDownloadTask;

    /**
     * Byte counts shared with DownloadTask; both are reset at the start of each download and drive
     * the percentage shown.
     */
    int downloadedSize = 0;
    int totalSize = 0;

    /**
     * Filled with the device id each time a download is logged.
     */
    private String androidId = "";

    public static FragmentContent newInstance(SubUnitList list) {
        FragmentContent fragmentContent = new FragmentContent();
        Bundle args = new Bundle();
        // Stored under the key that onCreate reads back.
        args.putSerializable("extra_param_result_key", list);
        fragmentContent.setArguments(args);
        return fragmentContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for options menu callbacks; onCreateOptionsMenu only delegates to the
        // superclass.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            data = (SubUnitList) getArguments().getSerializable("extra_param_result_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content, container, false);

        // data must have been set from the arguments, because it is dereferenced here without a
        // check. The lookup may return null when nothing is stored for this topic.
        contentResponseModel = DatabaseUtils.getContentDetails(getActivity(), data.moduleId, data.chapterId, data.getId());

        findViews();
        // Must run before any DownloadTask is created, because the task's callbacks use
        // mProgressDialog.
        buildProgressDialog();
        // The title joins the three ids and the name. For example, module "3", chapter "2", topic
        // "5" and name "Intro" give "3.2.5 Intro".
        tvTitle.setText(data.moduleId + "." + data.chapterId + "." + data.getId() + " " + data.getName());
        id = data.getId();

        // Only a stored model marked downloaded is shown offline; a missing or partial row
        // triggers a network fetch.
        if (contentResponseModel != null && contentResponseModel.isDownloaded()) {
            loadDataToWebView();
        } else {
            callContentAPI();
        }

        return rootView;
    }

    private void findViews() {
        // Drives the blocking "please wait" dialog shown while the content request runs.
        busyIndicator = new BusyIndicator(getActivity());
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        lWebView = (WebView) rootView.findViewById(R.id.webView);
        ivAudio = (ImageView) rootView.findViewById(R.id.ivAudio);
        ivVideo = (ImageView) rootView.findViewById(R.id.ivVideo);
        // Initial icon visibility comes from the topic's flags; loadDataToWebView later sets the
        // audio icon again from the content model.
        if (data.isVideoAvailable()) {
            ivVideo.setVisibility(View.VISIBLE);
        } else {
            ivVideo.setVisibility(View.GONE);
        }
        if (data.isAudioAvailable()) {
            ivAudio.setVisibility(View.VISIBLE);
        } else {
            ivAudio.setVisibility(View.GONE);
        }
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        lWebView.getSettings().setBuiltInZoomControls(true);
        lWebView.getSettings().setDisplayZoomControls(false);
        lWebView.setBackgroundColor(Color.TRANSPARENT);
        // Posted so that it runs on the UI thread once the WebView is attached and laid out, where
        // scrollTo can take effect.
        lWebView.post(new Runnable() {
            public void run() {
                // Every scroll writes the current scrollY to the single "scroll_position"
                // preference; any exception is swallowed so scrolling never throws.
                lWebView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    public void onScrollChanged() {
                        try {
                            PreferenceHelper.setPreferenceValue(getActivity(), "scroll_position", lWebView.getScrollY());
                        } catch (Exception e) {
                        }
                    }
                });

                // The saved offset is restored only when the "is_bookmarked" preference is true;
                // otherwise the view starts at the top.
                if (PreferenceHelper.getBooleanPreferenceValue(getActivity(), "is_bookmarked")) {
                    lWebView.scrollTo(0, PreferenceHelper.getIntPreferenceValue(getActivity(), "scroll_position"));
                } else {
                    lWebView.scrollTo(0, 0);
                }
            }
        });
        ivAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback needs at least one audio entry and the first entry marked downloaded;
                // only the first entry is ever used.
                if (contentResponseModel != null && contentResponseModel.getAudiodata() != null && contentResponseModel.getAudiodata().size() > 0 && contentResponseModel.getAudiodata().get(0).isDownloaded()) {
                    try {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                            builder.detectFileUriExposure();
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        String s = contentResponseModel.getAudiodata().get(0).getURL();
                        // The local file name is the text after the last '/'. For example,
                        // ".../files/track.mp3" gives "track.mp3", the same name DownloadTask uses
                        // when saving.
                        String fileName = s.substring(s.lastIndexOf("/") + 1, s.length());
                        // Writes a decrypted copy that getTempFile then locates; onStop deletes
                        // the temporary directory holding it.
                        Utilities.decryptAudio(fileName);
                        in.setDataAndType(Uri.fromFile(Utilities.getTempFile(fileName)), "audio/*");
                        startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utilities.showToast(getActivity(), getResources().getString(R.string.file_missing));
                        contentResponseModel.getAudiodata().get(0).setDownloaded(false);
                        ivAudio.setImageResource(R.drawable.download_audio);
                        DatabaseUtils.updateUrlDownloadStatus(getActivity(), contentResponseModel.getAudiodata().get(0).getName(), false);
                    }
                } else {
                    showOKDialog("Download", "Do you want to download ?", 1);
                }

            }
        });
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole model is passed on, so the video screen gets every video entry without
                // another request.
                if (contentResponseModel != null
                        && contentResponseModel.getVideodata() != null) {
                    Intent intent = new Intent(getActivity(), ActivityVideoList.class);
                    intent.putExtra("extra_param_result_key", contentResponseModel);
                    startActivity(intent);
                } else {
                    showError("Please check your network connection and try again.");
                }
            }
        });
    }

    private void showOKDialog(String title, String msg, final int view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // YES starts a download of the first audio URL; without audio entries a network
                // error message is shown instead.
                if (contentResponseModel != null
                        && contentResponseModel.getAudiodata() != null && contentResponseModel.getAudiodata().size() > 0) {

                    mProgressDialog.setMessage("Downloading file,please wait... ");
                    mDownloadTask = new DownloadTask(0, contentResponseModel.getAudiodata().get(0).getURL()).execute();

                } else {
                    showError("Please check your network connection and try again.");
                }
            }

        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        // The dialog is shown through AlertDialogUtils.
        AlertDialogUtils.show(builder);
    }

    /**
     * Callers must ensure contentResponseModel is non-null, because getData is read before any
     * null check; both call sites check this first.
     */
    private void loadDataToWebView() {
        // Null or empty HTML shows a placeholder paragraph instead of a blank page.
        if (!TextUtils.isEmpty(contentResponseModel.getData())) {
            lWebView.loadData(contentResponseModel.getData(), "text/html; charset=UTF-8", null);
        } else {
            lWebView.loadData("<p>" + "No data available." + "</p>", "text/html; charset=UTF-8",
                    null);
        }
        // With audio present, the icon reflects the first entry: the play icon if downloaded,
        // otherwise the download icon. With no audio entries the icon is hidden, overriding the
        // topic flag set in findViews.
        if (contentResponseModel != null && contentResponseModel.getAudiodata() != null && contentResponseModel.getAudiodata().size() > 0) {
            if (contentResponseModel.getAudiodata().get(0).isDownloaded()) {
                ivAudio.setImageResource(R.drawable.sound_new_icon);
                ivAudio.setVisibility(View.VISIBLE);
            } else {
                ivAudio.setImageResource(R.drawable.download_audio);
                ivAudio.setVisibility(View.VISIBLE);
            }
        } else if (contentResponseModel.getAudiodata() == null || contentResponseModel.getAudiodata().size() == 0) {
            ivAudio.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the module, chapter and topic ids, the product id, the topic's download date and the
     * stored language id. The busy dialog shown here is hidden in both callbacks.
     */
    private void callContentAPI() {
        showProgressDialog();

        String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
        APIUtils.getAPIInterface().getContent(data.moduleId, data.chapterId, data.getId(), AppConfig.PRODUCT_ID, data.getDownload_date(), langId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A reply without a body makes string() throw, so it ends in the catch
                            // below with a generic error toast.
                            contentResponseModel = new Gson().fromJson(response.body().string(), ContentResponseModel.class);
                            if (contentResponseModel != null) {
                                DatabaseUtils.insertContent(getActivity(), data.moduleId, data.chapterId, data.getId(), contentResponseModel);
                                // empty text stores no content row: the reply itself is shown then
                                ContentResponseModel stored = DatabaseUtils.getContentDetails(getActivity(), data.moduleId, data.chapterId, data.getId());
                                // The stored row is preferred so that the screen shows exactly
                                // what was saved, including download flags; if nothing was stored,
                                // the raw reply is shown.
                                if (stored != null) {
                                    contentResponseModel = stored;
                                }
                                loadDataToWebView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                        }
                        // Runs after both success and parse failure, so the busy dialog never
                        // stays up after a response.
                        hideProgressDialog();

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("onFailure", "" + t.toString());
                        // An IOException means the request never got a reply, so a network message
                        // is shown; any other failure gets the generic message.
                        if (t instanceof IOException) {
                            Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                        } else {
                            Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                        }
                        hideProgressDialog();
                    }
                });
    }

    private void showProgressDialog() {
        // The returned dialog is kept so that hideProgressDialog can close the same instance.
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

    /**
     * A non-cancelable dialog that only code can close. Any dismiss cancels the task with
     * cancel(false), which does not interrupt it but makes isCancelled true for the read loop.
     * Dismissing after the task has finished leaves the cancel with no effect.
     */
    private void buildProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDownloadTask.cancel(false);
            }
        });

    }

    /**
     * Downloads one audio URL given to the constructor, not through execute's parameters, and
     * reports success as a Boolean for onPostExecute.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        private String fileUrl;
        private int fileNo = 0;
        private int position;

        public DownloadTask(int position, String fileUrl) {
            this.position = position;

            this.fileUrl = fileUrl;
        }

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog appears at 0% before any
            // bytes arrive.
            mProgressDialog.show();
            mProgressDialog.setProgress(0);
        }

        @Override
        protected Boolean doInBackground(String... param) {
            boolean result;

            fileNo++;

            try {

                URL url = new URL(fileUrl);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // The output file is named by the URL's last path segment, matching the name the
                // audio click handler later decrypts.
                FileOutputStream f = new FileOutputStream(Utilities
                        .getAudioFile(fileUrl.substring(
                                fileUrl.lastIndexOf("/") + 1, fileUrl.length())));
                InputStream in = connection.getInputStream();

                // totalSize comes from the Content-Length header and is the divisor for every
                // progress update.
                totalSize = connection.getContentLength();
                downloadedSize = 0;

                Cipher cipher;
                // The string's bytes become the AES key, so its byte length must be 16, 24 or 32;
                // reading the file back needs the same key.
                String pass = "YOUR_AES_KEY_16B";

                byte[] buffer = new byte[1024];
                int len1 = 0;
                byte[] keyBytes = pass.getBytes();
                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                // The plain "AES" transformation uses the provider's default mode and padding.
                cipher = Cipher.getInstance("AES");

                // the audio file is stored encrypted on disk
                cipher.init(Cipher.ENCRYPT_MODE, key);
                CipherOutputStream cos = new CipherOutputStream(f, cipher);

                // Each chunk of up to 1024 bytes is encrypted and written, and the cancel flag is
                // checked after it.
                while ((len1 = in.read(buffer)) > 0) {
                    cos.write(buffer, 0, len1);
                    downloadedSize += len1;
                    // The 100L widens the product to long so that large files do not overflow int.
                    // For example, 30,000,000 bytes times 100 exceeds the int maximum, while
                    // 512,000 of 1,024,000 gives 50.
                    publishProgress((int) ((downloadedSize * 100L) / totalSize));
                    if (isCancelled()) {
                        break;
                    }
                }
                // Queues the download log with the server; the request runs on Retrofit's own
                // threads, so it does not block this background thread.
                contentDownloadedLog(url.toString());

                // Closing the cipher stream writes the final padded block; without it the stored
                // file would be cut short.
                cos.flush();
                cos.close();
                in.close();
                result = true;
            } catch (MalformedURLException e) {
                // doInBackground runs off the UI thread, so showError posts its toast to the UI
                // thread.
                showError("Error : MalformedURLException " + e);
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                showError("Please check your network connection and try again.");
                e.printStackTrace();
                result = false;
            } catch (final Exception e) {
                showError("Please check your network connection and try again.");
                result = false;
            }

            return result;
        }


        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the percentage computed in doInBackground.
            mProgressDialog.setProgress(progress[0]);
            if (fileUrl != null) {
                mProgressDialog
                        .setMessage("Downloading file, please wait...");
            }
        }

        /**
         * On success, the first audio entry is marked downloaded in memory and in the database by
         * its name, and the icon switches to play. The dismiss also fires the cancel listener,
         * which is harmless once the task is finished.
         */
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);

            mProgressDialog.dismiss();
            if (result) {
                contentResponseModel.getAudiodata().get(0).setDownloaded(true);
                DatabaseUtils.updateUrlDownloadStatus(getActivity(), contentResponseModel.getAudiodata().get(0).getName(), true);
                ivAudio.setImageResource(R.drawable.sound_new_icon);
            }
        }


    }

    /**
     * Safe to call from any thread, because the toast is always posted to the UI thread; it
     * requires the fragment to still have an activity.
     */
    void showError(final String err) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the audio service.
        Intent intent = new Intent(getActivity(), ServiceAudio.class);
        getActivity().stopService(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the decrypted temporary copies made for playback once the screen is no longer
        // visible.
        Utilities.deleteTempDirectory();
    }

    /**
     * Reports a finished download with the device id, the product id and the file's last path
     * segment. The reply is parsed but not used further; only failures show a toast.
     */
    private void contentDownloadedLog(final String fileUrl) {
        androidId = Utilities.getDeviceId(getActivity());

        String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

        APIUtils.getAPIInterface().sendContentDownloadedLog(androidId, AppConfig.PRODUCT_ID, fileName)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Parsing serves only to surface a malformed reply through the catch
                            // below.
                            OutputResponseModel responseData = new Gson().fromJson(response.body().string(), OutputResponseModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("onFailure", "" + t.toString());
                        // Same split as the content request: an IOException gets the network
                        // message and anything else the generic one.
                        if (t instanceof IOException) {
                            Utilities.showToast(getActivity(), "Please check your network connection and try again.");
                        } else {
                            Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
                        }
                    }
                });
    }


}
