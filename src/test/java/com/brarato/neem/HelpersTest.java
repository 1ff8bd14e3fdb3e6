/*
 * Checks helpers used outside any one screen. ObjectSerializer is tested for a round trip and for
 * its empty cases. APIUtils is tested for failing with NoConnectivityException when there is no
 * active network, and the OTP screen for showing the offline message without sending anything.
 * PreferenceHelper is tested for storing and returning registration, hierarchy and index objects,
 * and for returning null when a value is missing or unparseable.
 */
package com.brarato.neem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.brarato.neem.activities.ActivityOTP;
import com.brarato.neem.fcm.ObjectSerializer;
import com.brarato.neem.models.HierarchyModule;
import com.brarato.neem.models.IndexResponseModel;
import com.brarato.neem.models.RegistrationResponseModel;
import com.brarato.neem.network.APIUtils;
import com.brarato.neem.network.NoConnectivityException;
import com.brarato.neem.preferences.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers offered to callers.
 */
public class HelpersTest extends AppTestCase {

    private static HierarchyModule hierarchy() {
        // The module name is left unset, so the round trip also shows that an unset field stays
        // null.
        HierarchyModule module = new HierarchyModule();
        module.setModuleID("2");
        module.setUnitName("Digestion");
        module.setTopicid("1");
        return module;
    }

    @Test
    public void objectSerializerRoundTrips() throws Exception {
        HierarchyModule back = (HierarchyModule) ObjectSerializer.deserialize(ObjectSerializer.serialize(hierarchy()));
        assertEquals("2", back.getModuleID());
        assertEquals("Digestion", back.getUnitName());
        assertEquals("1", back.getTopicid());
        assertNull(back.getModuleName());
        // null serializes to "", and "" deserializes to null.
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
    }

    @Test
    public void offlineCallFailsBeforeSendingAndScreenSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the call throw before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            APIUtils.getAPIInterface().getLanguages("3").execute();
            // Reached only if execute() returned without throwing.
            fail();
        } catch (NoConnectivityException expected) {
        }
        // The OTP screen, given a code while offline, shows NO_INTERNET_MSG, and nothing reaches
        // the server.
        ActivityOTP otp = Robolectric.buildActivity(ActivityOTP.class).setup().get();
        ((EditText) otp.findViewById(R.id.edtOTP)).setText("4821");
        otp.findViewById(R.id.btnConfirm).performClick();
        waitForToast(PreferenceHelper.NO_INTERNET_MSG);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void storedObjectsComeBackAndUnreadableGiveNull() {
        Context context = RuntimeEnvironment.getApplication();
        // All three getters give null before anything has been stored.
        assertNull(PreferenceHelper.getRegistrationDetails(context));
        assertNull(PreferenceHelper.getHierarchey(context));
        assertNull(PreferenceHelper.getIndex(context));

        PreferenceHelper.setRegistrationDetails(context, new Gson().fromJson("{\"Status\":true,\"Message\":\"ok\"}", RegistrationResponseModel.class));
        PreferenceHelper.setHierarchey(context, hierarchy());
        PreferenceHelper.setIndex(context, new Gson().fromJson("{\"data\":[{\"Id\":\"4\",\"Name\":\"Ecology\"}]}", IndexResponseModel.class));
        // Storing the registration details also sets IS_LOGIN.
        assertTrue(flag(PreferenceHelper.IS_LOGIN));
        assertTrue(PreferenceHelper.getRegistrationDetails(context).getStatus());
        assertEquals("ok", PreferenceHelper.getRegistrationDetails(context).getMessage());
        assertEquals("Digestion", PreferenceHelper.getHierarchey(context).getUnitName());
        assertEquals("Ecology", PreferenceHelper.getIndex(context).getData().get(0).getName());

        // Overwriting each stored object with broken JSON makes its getter return null rather than
        // throw.
        for (String key : new String[]{PreferenceHelper.USER_DETAILS, PreferenceHelper.HIERARCHEY_DETAILS, PreferenceHelper.INDEX_DETAILS}) {
            PreferenceHelper.setPreferenceValue(context, key, "{not json");
        }
        assertNull(PreferenceHelper.getRegistrationDetails(context));
        assertNull(PreferenceHelper.getHierarchey(context));
        assertNull(PreferenceHelper.getIndex(context));
    }
}
