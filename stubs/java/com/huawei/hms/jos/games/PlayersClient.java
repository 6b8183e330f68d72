// Stand-in for HMS game services' players client: each event gets a new transaction id.
package com.huawei.hms.jos.games;

import android.util.Log;

import com.huawei.hmf.tasks.Task;

import java.util.UUID;

public class PlayersClient {
    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        Log.i("HMS", "submitPlayerEvent " + eventType + " " + eventId);
        return Task.succeeded("{\"transactionId\":\"" + UUID.randomUUID() + "\"}");
    }
}
