/*
 * Static helpers over one private SharedPreferences file, together with shared string keys, status
 * codes and input-validation patterns. Each setter opens an editor, writes one value or a
 * Gson-serialized model, and commits synchronously. Each typed getter reads with a fixed default:
 * an empty string, -1 or false. The model getters return null when nothing was stored or the
 * stored JSON fails to parse. removeSharedPrefrance clears every key in the file at once.
 */
package com.brarato.neem.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.brarato.neem.models.HierarchyModule;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.models.RegistrationResponseModel;

import java.util.regex.Pattern;

public class PreferenceHelper {

	static final String TAG = "PreferencesHelper";
	/**
	 * Every helper opens this file name with MODE_PRIVATE, so all keys below share one namespace
	 * and a single clear removes them all.
	 */
	public static final String PREFERENCESNAME = "ACBook";

	public static final String UPDATE_RECEIVER = "UPDATE_RECEIVER";

	public static final String NO_INTERNET_MSG = "Please check your network connection and try again.";

	public static final String APP_TAG = "ACBook";

	public static final String USER_DETAILS = "userDetails";
	public static final String HIERARCHEY_DETAILS = "hierarcheyDetails";
	public static final String INDEX_DETAILS = "indexDetails";
	public static final String IS_LOGIN = "IS_LOGIN";
	public static final String Lang_ID = "Lang_ID";

	public static final String Lang_ID_changed = "Lang_ID_changed";
	public static final String Lang_Locale = "Lang_Locale";
	public static final String IS_BOOKMARKED = "is_bookmarked";
	public static final String IS_REGISTERED = "IS_REGISTERED";
	public static final String UPDATE_AVAILABLE = "UPDATE_AVAILABLE";
	public static final String SCROLL_POSITION = "scroll_position";
	public static final String MODULE = "Module";
	public static final String UNIT = "Unit";
	public static final String SUB_UNIT = "Subunit";
	public static final String END_DATE = "END_DATE";


	public static final String UPDATE_DATE = "update_date";

	//0-New user, 1-active, 2-registered, 3-deactive
	public static final int APP_STATUS_NEW = 0;
	public static final int APP_STATUS_ACTIVE = 1;
	public static final int APP_STATUS_REGISTERED = 2;
	public static final int APP_STATUS_DEACTIVE = 3;

	public static final String EXTRA_PARAM_RESULT_KEY = "extra_param_result_key";


	public final static Pattern EMAIL_VALIDATION_PATTERN = Pattern
			.compile("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]{2,6}+$");
	/**
	 * This pattern has no anchors. matcher().matches() therefore requires the whole input to be
	 * ASCII letters, while find() succeeds on any input containing one letter.
	 */
	public final static Pattern NAME_VALIDATION_PATTERN = Pattern
			.compile("[a-zA-Z]+");
	/**
	 * Requires exactly ten digits with a non-zero first digit: 9876543210 matches and 0123456789
	 * does not.
	 */
	public final static Pattern MOBILE_VALIDATION_PATTERN = Pattern
			.compile("^[1-9][0-9]{9}$");
	public final static Pattern DIGIT_VALIDATION_PATTERN = Pattern
			.compile("[0-9]+");
	/**
	 * Accepts one or more Unicode letters, spaces, periods, apostrophes or hyphens, so an input of
	 * only spaces still matches.
	 */
	public final static Pattern USERNAME_PATTERN = Pattern
			.compile("^[\\p{L} .'-]+$");

	public static Context context;

	public static void removeSharedPrefrance(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// commit writes synchronously and its boolean result is ignored. Afterwards every getter
		// returns its default, so IS_LOGIN reads false.
		editor.clear().commit();

	}

	/**
	 * The three setPreferenceValue overloads differ only in the put call. The matching getter must
	 * use the same type, because SharedPreferences throws ClassCastException when a key holds
	 * another type.
	 */
	public static void setPreferenceValue(Context context, String key, String value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setPreferenceValue(Context context, String key, int value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setPreferenceValue(Context context, String key, boolean value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns an empty string.
	 */
	public static String getStringPreferenceValue(Context context, String key) {

		SharedPreferences preferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	/**
	 * A missing key returns -1, which differs from every APP_STATUS code (0 to 3).
	 */
	public static int getIntPreferenceValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		return preferences.getInt(key, -1);
	}

	/**
	 * A missing key returns false.
	 */
	public static boolean getBooleanPreferenceValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	/**
	 * Serializes the model with Gson and sets IS_LOGIN to true in the same commit, so the two keys
	 * always change together.
	 */
	public static void setRegistrationDetails(Context context, RegistrationResponseModel regModel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(regModel);
		editor.putString(USER_DETAILS, json);
		editor.putBoolean(IS_LOGIN, true);
		editor.commit();

	}

	/**
	 * With no stored details, Gson parses the empty default to null. Malformed JSON is caught and
	 * also gives null, so callers must check the result.
	 */
	public static RegistrationResponseModel getRegistrationDetails(Context context) {


		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();

		RegistrationResponseModel regModel = null;
		try {
			regModel = gson.fromJson(sharedPreferences.getString(USER_DETAILS, ""), RegistrationResponseModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			regModel = null;
		}
		return regModel;

	}

	/**
	 * Replaces the single stored hierarchy. A null model is written as the JSON text "null", which
	 * getHierarchey reads back as null.
	 */
	public static void setHierarchey(Context context, HierarchyModule hierarcheyModel) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(hierarcheyModel);
		editor.putString(HIERARCHEY_DETAILS, json);
		editor.commit();

	}

	/**
	 * Uses the same read pattern as getRegistrationDetails: missing or unparsable data returns
	 * null.
	 */
	public static HierarchyModule getHierarchey(Context context) {


		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();

		HierarchyModule hierarcheyModel = null;
		try {
			hierarcheyModel = gson.fromJson(sharedPreferences.getString(HIERARCHEY_DETAILS, ""), HierarchyModule.class);
		} catch (Exception e) {
			e.printStackTrace();
			hierarcheyModel = null;
		}
		return hierarcheyModel;

	}

	/**
	 * Stores the whole index model as one JSON string under INDEX_DETAILS, replacing any earlier
	 * index.
	 */
	public static void setIndex(Context context, IndexResponseModel indexModel) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		String json = gson.toJson(indexModel);
		editor.putString(INDEX_DETAILS, json);
		editor.commit();

	}

	/**
	 * Returns null if no index was saved or the saved JSON no longer matches IndexResponseModel.
	 */
	public static IndexResponseModel getIndex(Context context) {


		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		Gson gson = new Gson();

		IndexResponseModel indexModel = null;
		try {
			indexModel = gson.fromJson(sharedPreferences.getString(INDEX_DETAILS, ""), IndexResponseModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			indexModel = null;
		}
		return indexModel;

	}

	/**
	 * Performs the same boolean write as setPreferenceValue, under a key the caller chooses.
	 */
	public static void setRememberMe(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads false.
	 */
	public static boolean getRememberMeValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}

	/**
	 * Performs the same boolean write as setRememberMe, under whatever key the caller passes.
	 */
	public static void setPayWithoutQr(Context context, String key, boolean value) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A missing key reads false.
	 */
	public static boolean getPayWithoutQr(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCESNAME, Context.MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
}
