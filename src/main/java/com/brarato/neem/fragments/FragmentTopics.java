/*
 * Lists the topics of one unit, read from the local database, and opens the content screen for a
 * tapped topic. The unit arrives as a serialized argument: onCreate unpacks it, and onCreateView
 * queries its topics by module id and unit id and binds them. Each click adds a back-stack entry
 * so Back returns here. View setup also prepares a horizontal, non-cancelable progress dialog
 * whose dismissal cancels mDownloadTask. The class also carries a static helper that AES-encrypts
 * one file into another.
 */
package com.brarato.neem.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterTopic;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.models.SubUnitList;
import com.brarato.neem.models.UnitList;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.widget.BusyIndicator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class FragmentTopics extends Fragment {
    private View rootView;
    private ProgressDialog pd;
    private RecyclerView recyclerView;
    private AdapterTopic adapter;
    private BusyIndicator busyIndicator;
    private ArrayList<SubUnitList> subUnitList;
    private UnitList data;
    /**
     * Dismissing mProgressDialog calls cancel on this task, so it must be assigned before that
     * dialog can be dismissed.
     */
    private AsyncTask mDownloadTask;
    Dialog dialog;
    ProgressBar pb;
    TextView cur_val;
    int downloadedSize = 0;
    int totalSize = 0;
    private ProgressDialog mProgressDialog;

    /**
     * The unit is stored as a Serializable under extra_param_result_key and read back under the
     * same key in onCreate.
     */
    public static FragmentTopics newInstance(UnitList mData) {
        FragmentTopics mFragment = new FragmentTopics();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("extra_param_result_key", mData);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, data stays null. onCreateView then shows an empty list with no
        // adapter attached.
        if (getArguments() != null) {
            data = (UnitList) getArguments().getSerializable("extra_param_result_key");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared toolbar title on every resume. This includes Back from the content
        // screen, which left the unit name there.
        SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.topics));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topics, container, false);
        findViews();
        buildProgressDialog();

        subUnitList = new ArrayList<>();
        if (data != null) {
            // Topics are looked up by both the unit's module id and the unit's own id.
            subUnitList = DatabaseUtils.getTopicDetails(getActivity(), data.moduleId, data.getId());
            setMyAdapter(subUnitList);
        }

        return rootView;
    }

    private void findViews() {
        busyIndicator = new BusyIndicator(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    private void setMyAdapter(final ArrayList<SubUnitList> subUnitList) {
        adapter = new AdapterTopic(getActivity(), subUnitList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClick() {
            @Override
            public void onItemClick(int position, int type) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // data is non-null here, because this listener is only attached when data was
                // present. The toolbar shows the unit name while the content screen is open.
                SidemenuActivity.toolbarTitle.setText(data.getName());
                fragmentTransaction.replace(R.id.container, FragmentContent.newInstance(subUnitList.get(position)));
                fragmentTransaction.addToBackStack(FragmentTopics.class.getName());
                fragmentTransaction.commit();
            }
        });
    }


    private void showProgressDialog() {
        pd = busyIndicator.show("", getString(R.string.please_wait));
    }

    private void hideProgressDialog() {
        busyIndicator.hide(pd);
    }

    /**
     * A Toast must be shown from the UI thread, so the message is posted there, which lets
     * background work report errors. getActivity() must still return an attached activity when
     * this is called.
     */
    void showError(final String err) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void buildProgressDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        // A determinate horizontal bar, so a caller can set real progress values.
        // setCancelable(false) stops Back and outside taps from closing it.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("Downloading");
        mProgressDialog.setMessage("");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // cancel(false) does not interrupt a running doInBackground. The task finishes its
                // current work, and AsyncTask then calls onCancelled instead of onPostExecute.
                mDownloadTask.cancel(false);
            }
        });
    }

    static void encrypt() throws IOException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        // These relative paths resolve against the process working directory, not the app's files
        // directory.
        String outputFile = "data/encrypted";
        String inputFile = "data/cleartext";
        FileInputStream fis;
        FileOutputStream fos;
        String key = "MyDifficultPassw"; // must be 16 char string

        // The key bytes come from the string in the platform default charset. AES init accepts
        // only 16, 24 or 32 bytes and throws InvalidKeyException otherwise, so the 16-character
        // rule holds only when each character encodes to one byte.
        SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        fis = new FileInputStream(inputFile);
        fos = new FileOutputStream(outputFile);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);
        int b;
        byte[] d = new byte[8];
        // read returns up to 8 bytes, or -1 at end of file. Writing exactly b bytes keeps a short
        // final read from adding stale bytes left in the buffer.
        while ((b = fis.read(d)) != -1) {
            cos.write(d, 0, b);
        }
        cos.flush();
        // Closing the cipher stream runs the final cipher step, which writes the last padded
        // block, and closes the underlying file stream. flush alone does not write that block.
        cos.close();
        fis.close();
    }
}
