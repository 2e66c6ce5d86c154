package standin;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Robolectric side of the receiver stand-in: plugs a ClickerReceiver into the shadow UsbManager with
 * permission granted, and hands the connection's bulk transfers to it (IN reads its replies, OUT
 * writes to it). Use with @Config(shadows = ClickerUsbConnection.class).
 */
@Implements(UsbDeviceConnection.class)
public class ClickerUsbConnection extends ShadowUsbDeviceConnection {
    /**
     * Static because Robolectric creates the shadow instances itself; every connection uses the
     * receiver given to the latest plugIn.
     */
    private static ClickerReceiver receiver;

    public static void plugIn(Context context, ClickerReceiver clickerReceiver) {
        receiver = clickerReceiver;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // true grants permission, so the device can be opened without a permission request.
        Shadows.shadowOf(usbManager).addOrUpdateUsbDevice(clickerReceiver.usbDevice(), true);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            // IN transfers return whatever byte count the receiver gives back.
            return receiver.toHost(buffer, length, timeout);
        }
        receiver.fromHost(buffer, length);
        // OUT transfers always report the full length as written.
        return length;
    }
}
