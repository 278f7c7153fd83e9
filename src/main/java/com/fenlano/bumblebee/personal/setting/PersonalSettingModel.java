package com.fenlano.bumblebee.personal.setting;

import org.json.JSONObject;

/**
 * What the settings screen loads from the server: the contact info.
 */
public class PersonalSettingModel {

    /** The request code of the settings info API. */
    public static final int REQUEST_CODE = 200101;

    private String contactInfo;

    public String getContactInfo() {
        return contactInfo;
    }

    /** The model in the reply's "data", or null when the reply has none. */
    public static PersonalSettingModel fromJson(String json) throws Exception {
        JSONObject data = new JSONObject(json).optJSONObject("data");
        if (data == null) {
            return null;
        }
        PersonalSettingModel model = new PersonalSettingModel();
        model.contactInfo = data.optString("contact_info");
        return model;
    }
}
