/*
 * Runs the Host test through JUnitCore so that Robolectric's runner sets up the Android
 * environment. It prints each failure's stack trace, then exits with 0 on success and 1 on
 * failure. locate and HostGeocoder share the static addresses list, so the city must be given
 * before MainActivity asks the Geocoder. Host then waits for the shop list to fill before it reads
 * the screen.
 */
package com.dalvirex.paotui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirex.stub.BackendStandIn;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The start: does only the host's part. Starts the backend stand-in on the port Utils.BaseUrl names,
 * opens MainActivity in Robolectric, prints the texts the screen shows and saves a screenshot.
 */
public class Launcher {

    public static void main(String[] args) {
        // Host carries RunWith, so JUnitCore hands it to RobolectricTestRunner.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Gives the device a last known location in a city, as the host's location service would. */
    public static void locate(double latitude, double longitude, String city) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Sets the last known fix that LocationManager reports to the app.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // Every later getFromLocation call returns this list, whatever point or limit is asked
        // for.
        HostGeocoder.addresses = Collections.singletonList(address);
    }

    /** The host's geocoder: every point lies in the city given to locate(). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so locate can set it without an instance. It stays empty until locate runs, so a
         * lookup before then finds no city.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = HostGeocoder.class)
    public static class Host {
        @Test
        public void open() throws Exception {
            BackendStandIn server = BackendStandIn.start(8090);
            locate(31.2304, 121.4737, "上海市");
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            LinearLayout shops = activity.findViewById(R.id.lt_shoplist);
            // Waits for the server's shops to reach the list, so the printed texts and the
            // screenshot show loaded data.
            AppTestBase.waitFor(() -> shops.getChildCount() > 0);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The decor view gets its size from setup's layout pass, so the bitmap matches the
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screenshot.png");
            server.stop();
        }

        private static void printTexts(View view) {
            // A hidden view's whole subtree is skipped, so only texts on screen are printed, in
            // depth-first order.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
