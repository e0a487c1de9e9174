/*
 * Gets USB access to one device from the system UsbManager, then polls every 100 ms until access
 * is granted or the timeout runs out. The static lastPermissionRequest timestamp is shared by
 * every instance and lets a new request reach the system at most once per 3000 ms.
 */
package printer.port;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public final class UsbPermissionRequester
{
    public static long lastPermissionRequest;
    public Context context;
    public long timeoutMillis;

    public UsbPermissionRequester(Context context, int timeoutMillis)
    {
        this.context = context;

        this.timeoutMillis = timeoutMillis;
        // A negative timeout is clamped to 0, which still allows one 100 ms poll before giving up.
        if (this.timeoutMillis < 0) {
            this.timeoutMillis = 0L;
        }
    }

    public boolean ensurePermission(UsbDevice device)
    {
        // usbmanager
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null)
            return false;

        // nothing to request without a device or when the permission is already granted
        if (device == null || usbManager.hasPermission(device))
            return usbManager.hasPermission(device);

        // start the permission request
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.StarMicronics.StarIO.USB_PERMISSION"), 0);
        boolean requestSkipped = false;
        // If another request was made within the last 3000 ms, no new request is sent and the wait
        // loop is skipped, so the current permission state is returned at once.
        if (3000 < System.currentTimeMillis() - lastPermissionRequest) {
            lastPermissionRequest = System.currentTimeMillis();
            usbManager.requestPermission(device, permissionIntent);
        } else {
            requestSkipped = true;
        }

        // wait for the user to allow/deny
        long startTime = System.currentTimeMillis();
        while (!usbManager.hasPermission(device) && !requestSkipped)
        {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
            if (!usbManager.hasPermission(device) && timeoutMillis >= System.currentTimeMillis() - startTime) {
                continue;
            }

            // Clearing the timestamp after a grant lets the next device be asked at once instead
            // of waiting out the 3000 ms window.
            if (usbManager.hasPermission(device)) {
                lastPermissionRequest = 0L;
            }
            break;
        }
        return usbManager.hasPermission(device);
    }
}
