/*
 * Shows what content has changed on the server since the last sync, and applies those changes on
 * request. Opening the screen clears all of the app's notifications. Only when a sync date exists
 * and UPDATE_AVAILABLE is set does it fetch the change list for that date, listing each entry as a
 * dotted id path with its name. The Update button fetches the full index again, stores it, then
 * calls update(). update() reads the change list kept in mNotificationResponseModel, so the
 * earlier notification call must have filled that field. It marks changed topics as not
 * downloaded, records the new sync date, clears the flag and leaves the screen.
 */
package com.brarato.neem.fragments;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brarato.neem.R;
import com.brarato.neem.database.DatabaseUtils;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.models.NotificationResponseModel;
import com.brarato.neem.models.Subunitdatum;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.preferences.AppConfig;
import com.brarato.neem.preferences.PreferenceHelper;
import com.brarato.neem.utilities.Utilities;
import com.brarato.neem.widget.BusyIndicator;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentUpdate extends Fragment {
	private View rootView;
	private BusyIndicator busyIndicator;
	private TextView mTvUpdate, tvEmptyView;
	private Button btnUpdate;
	private ProgressDialog pd;
	private String updatesDate;
	private RelativeLayout rlContent;
	/**
	 * Change list from the last notification response. callGetNotificationAPI writes it; update()
	 * and isIndexUpdated() read it.
	 */
	NotificationResponseModel mNotificationResponseModel;
	/**
	 * Set by isIndexUpdated(): true when any change is of type Module or Unit.
	 */
	private boolean isIndexUpdated;

	public static FragmentUpdate newInstance() {
		FragmentUpdate mFragment = new FragmentUpdate();
		Bundle mBundle = new Bundle();
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_update, container, false);
		// update_date is written only after a successful index fetch or an applied update. An
		// empty value therefore means nothing has been synced yet.
		updatesDate = PreferenceHelper.getStringPreferenceValue(getActivity(), "update_date");
		findViews();
		clearNotification();
		// With no prior sync there is no date to ask from, and without the flag nothing is
		// pending. In either case the empty view shows and no request is made.
		if (!TextUtils.isEmpty(updatesDate) && PreferenceHelper.getBooleanPreferenceValue(getActivity(), "UPDATE_AVAILABLE")) {
			callGetNotificationAPI();
		}else{
			showEmptyView();
		}
		// Applying changes first fetches the whole index again, then resets the changed topics in
		// update().
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				callModuleAPI();
			}
		});
		return rootView;
	}

	private void isIndexUpdated() {
		// Types are matched ignoring case. The first Module or Unit entry sets true and stops the
		// loop, and each non-matching entry before it sets false. Types [Subunit, Unit] end true
		// and [Subunit] ends false. An empty list leaves the field as it was.
		for (int i = 0; i < mNotificationResponseModel.getData().size(); i++) {
			if (mNotificationResponseModel.getData().get(i).getType().equalsIgnoreCase("Module") ||
					mNotificationResponseModel.getData().get(i).getType().equalsIgnoreCase("Unit")) {
				isIndexUpdated = true;
				break;
			}
			isIndexUpdated = false;
		}
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager)
				getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only update notices.
		notificationManager.cancelAll();
	}

	private void findViews() {
		busyIndicator = new BusyIndicator(getActivity());
		mTvUpdate = (TextView) rootView.findViewById(R.id.tvUpdates);
		btnUpdate = (Button) rootView.findViewById(R.id.btnUpdate);
		rlContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);
		tvEmptyView = (TextView) rootView.findViewById(R.id.tvEmptyView);
	}

	private void update() {
		for (int i = 0; i < mNotificationResponseModel.getData().size(); i++) {
			// Only Subunit entries are acted on here. Each matching topic, keyed by module, unit
			// and sub-unit id, is marked as not downloaded.
			if (mNotificationResponseModel.getData().get(i).getType().equalsIgnoreCase("Subunit")) {
				DatabaseUtils.updateTopicDownloadStatus(getActivity(),
						mNotificationResponseModel.getData().get(i).getModuleID(),
						mNotificationResponseModel.getData().get(i).getUnitID(),
						mNotificationResponseModel.getData().get(i).getSubUnitID(), false);
			}
		}
		Utilities.showToast(getActivity(), getResources().getString(R.string.updated));
		// The date advances and the flag is cleared only after the topic flags are reset, so an
		// exception earlier, or leaving without applying, leaves the same changes offered again.
		PreferenceHelper.setPreferenceValue(getActivity(), "update_date", Utilities.getCurrentDate());
		PreferenceHelper.setPreferenceValue(getActivity(), "UPDATE_AVAILABLE", false);
		// Leaves this screen once the changes are applied.
		getActivity().onBackPressed();
	}

	private void callGetNotificationAPI() {
		showProgressDialog();
		String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
		// Asks for changes since updatesDate for the current language.
		APIUtils.getAPIInterface().getNotification(updatesDate, AppConfig.PRODUCT_ID, langId).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					Gson gson = new Gson();
					mNotificationResponseModel = gson.fromJson(response.body().string(), NotificationResponseModel.class);

					// An empty change list shows the empty view. A null body or a null data list
					// throws instead and reaches the catch.
					if (mNotificationResponseModel == null || mNotificationResponseModel.getData().size() <= 0) {
						showEmptyView();
						hideProgressDialog();
						return;
					}
					String msg = "";
					// Each entry becomes one line that joins the ids present with dots. Module 2,
					// unit 3, sub-unit 1 and name Intro give "- 2.3.1 Intro". A missing module id
					// leaves a leading dot, as in ".3".
					for (int i = 0; i < mNotificationResponseModel.getData().size(); i++) {
						Subunitdatum mSubunitdatum = mNotificationResponseModel.getData().get(i);
						String breadcrumbs = "";
						if (mSubunitdatum.getModuleID() != null) {
							breadcrumbs = breadcrumbs + mSubunitdatum.getModuleID();
						}
						if (mSubunitdatum.getUnitID() != null) {
							breadcrumbs = breadcrumbs + "." + mSubunitdatum.getUnitID();
						}
						if (mSubunitdatum.getSubUnitID() != null) {
							breadcrumbs = breadcrumbs + "." + mSubunitdatum.getSubUnitID();
						}
						msg = msg + "- " + breadcrumbs + " " + mNotificationResponseModel.getData().get(i).getName() + "\n";
					}
					// The content pane becomes visible only after at least one change has been
					// formatted.
					showContent();
					mTvUpdate.setText(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				// Runs after both the normal path and the exception path. Only the early
				// empty-list return hides the indicator itself.
				hideProgressDialog();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				if (t instanceof IOException) {
					Utilities.showToast(getActivity(), "Please check your network connection and try again.");
				} else {
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				hideProgressDialog();
			}
		});

	}

	private void callModuleAPI() {
		showProgressDialog();
		String langId = PreferenceHelper.getStringPreferenceValue(getActivity(), "Lang_ID");
		APIUtils.getAPIInterface().getIndex(AppConfig.PRODUCT_ID, langId).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					Gson gson = new Gson();
					IndexResponseModel mIndexResponseModel = gson.fromJson(response.body().string(), IndexResponseModel.class);

					// With no usable index, nothing is stored and update() is not run.
					// UPDATE_AVAILABLE therefore stays set and the changes remain on offer.
					if (mIndexResponseModel == null || mIndexResponseModel.getData() == null || mIndexResponseModel.getData().size() <= 0) {
						Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
					} else {
						// If update() throws, for instance because mNotificationResponseModel was
						// never loaded, the new index is already stored. The catch then shows the
						// error and the flag stays set.
						DatabaseUtils.insertIndex(getActivity(), mIndexResponseModel, "NA");
						update();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utilities.showToast(getActivity(), getResources().getString(R.string.somthing_worng));
				}
				hideProgressDialog();
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Log.e("onFailure", "" + t.toString());
				// Network-level failures arrive as IOException and get the connection message; any
				// other failure gets the generic error.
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

	/**
	 * The content pane and the empty message are shown one at a time; showContent does the
	 * reverse.
	 */
	private void showEmptyView() {
		rlContent.setVisibility(View.GONE);
		tvEmptyView.setVisibility(View.VISIBLE);
	}

	private void showContent() {
		rlContent.setVisibility(View.VISIBLE);
		tvEmptyView.setVisibility(View.GONE);
	}

}
