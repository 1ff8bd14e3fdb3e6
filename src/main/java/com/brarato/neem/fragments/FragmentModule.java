/*
 * Shows the module list for the current language, served from the local index cache when it holds
 * data and fetched from the server otherwise. onCreateView picks the source. callModuleAPI stores
 * a fetched index in the database, records update_date and hands the list to setMyAdapter, which
 * builds the display rows and wires up clicks. A click replaces this screen with the chapter list
 * for the chosen module and keeps this screen on the back stack. The busy indicator is shown
 * before each fetch and hidden on every callback path.
 */
package com.brarato.neem.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.adapters.AdapterModules;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.listeners.OnItemClick;
import com.brarato.neem.models.Datum;
import com.brarato.neem.models.Datumold;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.sidemenu.SidemenuActivity;
import com.brarato.neem.utilities.Utilities;
import com.brarato.neem.widget.BusyIndicator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentModule extends Fragment {
	private View rootView;
	private RecyclerView recyclerView;
	private AdapterModules adapter;
	private BusyIndicator busyIndicator;
	private ProgressDialog pd;
	/**
	 * Module records as loaded from the database or the server. The click handler in setMyAdapter
	 * looks up the chosen module in this list by row position.
	 */
	private ArrayList<Datum> indexList;

	/**
	 * The arguments are an empty Bundle, because this screen reads none.
	 */
	public static FragmentModule newInstance() {
		FragmentModule mFragment = new FragmentModule();
		Bundle mBundle = new Bundle();
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the screen becomes visible, including on return from the chapter list, so
		// the shared toolbar title goes from chapters back to modules.
		SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.modules));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_module, container, false);
		findViews();
		// Both lists start empty on each view creation. Returning from the back stack therefore
		// rebuilds the rows instead of appending to the ones built last time.
		indexList = new ArrayList<>();
		list = new ArrayList<>();

		// A language switch invalidates the cached index, so it is deleted and fetched again for
		// the new language. The flag is cleared before the fetch finishes; if the fetch fails the
		// cache stays empty, and the next visit takes the isEmpty branch and fetches again.
		if (PreferenceHelper.getBooleanPreferenceValue(getActivity(), "Lang_ID_changed")) {
			DatabaseUtils.deleteIndex(getActivity());
			String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
			PreferenceHelper.setPreferenceValue(getActivity(), "Lang_ID_changed", false);
			callModuleAPI(langId);
		} else {
			if (!DatabaseUtils.isEmpty(getActivity())) {
				indexList = DatabaseUtils.getModuleDetails(getActivity());
				setMyAdapter(indexList);
			} else {
				String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
				callModuleAPI(langId);
			}
		}
		return rootView;
	}

	private void findViews() {
		busyIndicator = new BusyIndicator(getActivity());
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
		// The RecyclerView's own size does not depend on its adapter's contents, so it can skip a
		// relayout when items change.
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
	}

	private void setMyAdapter(final ArrayList<Datum> indexList) {
		// Each Datum is copied into a display row whose id gains a trailing period, so id 3 shows
		// as "3.". Rows are added in the same order as indexList, so a clicked row position also
		// indexes the matching Datum.
		for (int i = 0; i < indexList.size(); i++) {
			Datumold mDatumold = new Datumold();
			mDatumold.setId(indexList.get(i).getId() + ".");
			mDatumold.setName(indexList.get(i).getName());
			list.add(mDatumold);
		}
		adapter = new AdapterModules(getActivity(), list);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClick() {
			@Override
			public void onItemClick(int position, int type) {
				// The chapters title is set before the transaction. addToBackStack keeps this
				// screen so Back returns here, and onResume then restores the modules title.
				SidemenuActivity.toolbarTitle.setText(getResources().getString(R.string.chapters));
				FragmentManager fm = getFragmentManager();
				FragmentTransaction fragmentTransaction = fm.beginTransaction();
				fragmentTransaction.replace(R.id.container, FragmentChapters.newInstance(indexList.get(position)));
				fragmentTransaction.addToBackStack(FragmentModule.class.getName());
				fragmentTransaction.commit();
			}
		});

	}

	/**
	 * Fetches the index for the given language.
	 */
	private void callModuleAPI(final String langId) {
		// Shown before the request is queued. Each callback branch below hides it again.
		showProgressDialog();
		APIUtils.getAPIInterface().getIndex(AppConfig.PRODUCT_ID, langId).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					Gson gson = new Gson();
					// The body is read as a string and parsed with Gson. A null body or malformed
					// JSON lands in the catch below.
					IndexResponseModel mIndexResponseModel = gson.fromJson(response.body().string(), IndexResponseModel.class);
					// A missing or empty data list means the content is not available yet. Nothing
					// is stored, so the cache stays empty and the next visit tries again.
					if (mIndexResponseModel == null || mIndexResponseModel.getData() == null || mIndexResponseModel.getData().size() <= 0) {
						hideProgressDialog();
						Utilities.showToast(getActivity(), getResources().getString(R.string.coming_soon));
						return;
					}
					// Caches the fetched index and sets update_date to today. FragmentUpdate later
					// sends that date as the starting point when it asks for changes.
					DatabaseUtils.insertIndex(getActivity(), mIndexResponseModel, "NA");
					PreferenceHelper.setPreferenceValue(getActivity(), "update_date", Utilities.getCurrentDate());
					indexList = mIndexResponseModel.getData();
					setMyAdapter(indexList);
					hideProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					hideProgressDialog();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e("onFailure", "" + t.toString());
				// Retrofit reports network-level failures, such as no connectivity or a timeout,
				// as IOException. Only those get the connection message; any other failure gets
				// the generic error.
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
		pd = busyIndicator.show("", getString(R.string.please_wait));
	}

	private void hideProgressDialog() {
		busyIndicator.hide(pd);
	}

	private ArrayList<Datumold> list;

}
