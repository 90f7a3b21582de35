/*
 * Takes a single location reading at construction and keeps it in fields. The constructor checks
 * which providers are enabled and then asks for the last cached fix, trying GPS first and the
 * network provider second. The getters only return the values fixed at that moment, and no updates
 * are ever requested. promptLocationSettings is separate from the reading: it offers the system
 * location settings but does not take a new reading afterward.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location once, from GPS or else the network provider. Without an enabled
 * provider canGetLocation is false; without a fix (or the permission) both coordinates stay 0.
 */
public class GpsTracker {

    private boolean canGetLocation;
    private double latitude;
    private double longitude;

    public GpsTracker(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is enabled, even if neither has a cached fix, so a true value
        // does not guarantee non-zero coordinates.
        canGetLocation = gpsEnabled || networkEnabled;
        try {
            Location location = null;
            if (gpsEnabled)
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Network is asked only when GPS gave nothing. For example, with GPS enabled but no
            // cached fix and network enabled with a fix, the network coordinates are kept.
            if (location == null && networkEnabled)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // With no fix both fields keep their default of 0.0, which a caller cannot tell apart
            // from a real reading at 0,0.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            // location permission not granted: no location
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Returns the value read in the constructor; it never changes afterward.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on; "Settings" opens the system location settings.
     */
    public void promptLocationSettings(final Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle("Location");
        alert.setMessage("Location is turned off. Do you want to turn it on in settings?");
        alert.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Returning from the settings screen does not refresh this tracker, so a new
                // GpsTracker is needed to read the new state.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel only closes the dialog and leaves canGetLocation as it was.
                dialog.cancel();
            }
        });
        alert.show();
    }
}
