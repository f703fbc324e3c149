/*
 * Keeps one screen bound to RadioService through a ServiceConnection and forwards play, pause and
 * stop to the bound instance. The service field is set only when the connection callback fires, so
 * calls made between bind and that callback do nothing and isPlaying reports false.
 */
package com.belrivio.iqradio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * One screen's binding to RadioService: hands its calls on to the service once connected, and
 * ignores them before that.
 */
public class RadioManager {
    private final Context context;
    private RadioService service;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((RadioService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        return new RadioManager(context);
    }

    public void bind() {
        if (!bound) {
            // bound takes the result of bindService, so a refused bind leaves it false and a later
            // bind tries again.
            bound = context.bindService(new Intent(context, RadioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
            // Cleared here because onServiceDisconnected is not called for an ordinary unbind.
            service = null;
        }
    }

    public void playOrPause(String url) {
        if (service != null) {
            service.playOrPause(url);
        }
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public void stopNoMore() {
        if (service != null) {
            service.stop();
        }
    }
}
