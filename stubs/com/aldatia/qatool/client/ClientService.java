// Stand-in for the QA tool app's client service (another program, not rebuilt here): its binder
// is an IEventAidlInterface.Stub that logs each event it receives under the tag "QAToolClient".
package com.aldatia.qatool.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.aldatia.qatool.IEventAidlInterface;

public class ClientService extends Service {
    private final IEventAidlInterface.Stub binder = new IEventAidlInterface.Stub() {
        @Override
        public void logEvent(String packageName, String eventName, String value) {
            Log.i("QAToolClient", packageName + " " + eventName + " " + value);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
