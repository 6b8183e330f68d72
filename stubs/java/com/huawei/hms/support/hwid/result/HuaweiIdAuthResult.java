// Stand-in for HMS account sign-in: the result of the sign-in screen, in this stand-in's own JSON
// form {"status":{"statusCode":N},"huaweiId":{"displayName":...}}.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {
    private Status status;
    private AuthHuaweiId huaweiId;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        status = new Status(result.getJSONObject("status").getInt("statusCode"), "", null);
        JSONObject id = result.optJSONObject("huaweiId");
        huaweiId = id == null ? null : new AuthHuaweiId(id.getString("displayName"));
        return this;
    }

    public String toJson() throws JSONException {
        JSONObject result = new JSONObject().put("status", new JSONObject().put("statusCode", status.getStatusCode()));
        if (huaweiId != null) {
            result.put("huaweiId", new JSONObject().put("displayName", huaweiId.getDisplayName()));
        }
        return result.toString();
    }

    public Status getStatus() {
        return status;
    }

    public AuthHuaweiId getHuaweiId() {
        return huaweiId;
    }
}
