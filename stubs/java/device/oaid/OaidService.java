package device.oaid;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the phone's OAID service (a device service): it gives this process a random
 * advertising id.
 */
public class OaidService {

    public interface Callback {
        void onOaid(String oaid);
    }

    private static final String OAID = UUID.randomUUID().toString();

    public static void getOaid(Context context, Callback callback) {
        callback.onOaid(OAID);
    }
}
