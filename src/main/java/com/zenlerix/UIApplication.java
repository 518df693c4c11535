/*
 * Application startup that runs once per process. It creates the looping background music player
 * that activities share through static fields, and it computes screen size values that other
 * classes read as statics. It also warns when no start interstitial is configured, initialises the
 * CMS ad helper from string resources, registers Facebook ad test devices, and configures the
 * global Universal Image Loader. AdActivity reads musicPlayer and musicActive and replaces the
 * player.
 */
package com.zenlerix;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.kovacnicaCmsLibrary.util.CmsUtils;

public class UIApplication extends Application {

    /**
     * density is the display density, scaled up for large screens by computeScreenMetrics.
     */
    public static float density;
    public static float screenWidth;
    public static float screenHeight;

    /**
     * screenInches and screenDiagonal are both diagonals in inches. The first comes from
     * WindowManager metrics and the second from resource display metrics.
     */
    public static double screenInches;
    public static double screenDiagonal;

    public static MediaPlayer musicPlayer;
    /**
     * musicActive starts true, and stopMusic only stops the player while it is true.
     */
    public static boolean musicActive = true;

    @Override
    public void onCreate() {
        super.onCreate();

        musicPlayer = new MediaPlayer();
        // The player from the line above is released and replaced. create() returns an already
        // prepared player, so it can start without prepare().
        musicPlayer.release();
        musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
        musicPlayer.setLooping(true);
        musicPlayer.setVolume(100, 100);

        screenInches = computeScreenMetrics(getApplicationContext());

        // The toast appears only when fbStartInterEmbed is "0" and CmsUtils finds no start
        // interstitial, asking for that string resource to be filled in.
        if (getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CmsUtils.hasStartInterstitial(this)) {
            Toast.makeText(this, Html.fromHtml(
                    "<big><b>CMS START INTERSTITIAL WARNING!</b></big><br /><br />" +
                            " Niste uneli broj za fbStartInterEmbed koji se nalazi u strings.xml ili dontranslate.xml !!!"
            ), Toast.LENGTH_LONG).show();
        }

        // Each flag is true only when its string resource equals "YES", ignoring case; any other
        // text gives false.
        CmsHelper.init(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
                getString(R.string.fbStartInterEmbed),getString(R.string.appLovinStartInterEmbed),
                getString(R.string.crossPromotion).equalsIgnoreCase("YES"));


        //FACEBOOK TEST DEVICES
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        // Each registered device id receives test ads from Facebook Audience Network instead of
        // live ones.
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");

        initImageLoader();
    }

    private void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
        // alpha and colour depth.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        // ImageLoader must be initialised before any display call. The weak-reference memory cache
        // configured above lets the garbage collector drop cached bitmaps under memory pressure.
        ImageLoader.getInstance().init(config);
    }

    public static double computeScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;

        // Inches equal pixels divided by dots per inch. For example, 1080 px at 480 dpi is 2.25 in
        // and 1920 px is 4.0 in, giving a diagonal of sqrt(5.0625 + 16) ≈ 4.59 in.
        double widthInches = (double) width / densityDpi;
        double heightInches = (double) height / densityDpi;

        double xInches = Math.pow(widthInches, 2);
        double yInches = Math.pow(heightInches, 2);

        // Calculate the screen diagonal.
        DisplayMetrics dms = context.getResources().getDisplayMetrics();
        // The same diagonal is computed again from resource metrics, using int pixel products
        // before the division.
        screenDiagonal = Math.sqrt(dms.widthPixels * dms.widthPixels + dms.heightPixels * dms.heightPixels) / dms.densityDpi;

        // Calculate the density.
        density = dms.density;
        // For example, a 10 in diagonal doubles density from 2.0 to 4.0, and a 7 in diagonal
        // multiplies it by 1.5. Diagonals of 6 in or less keep the raw density.
        if (screenDiagonal > 9) density = (float) (density * 2.0);
        else if (screenDiagonal > 6) density = (float) (density * 1.5);

        // Screen screenWidth and screenHeight
        Display display = wm.getDefaultDisplay();
        // These are the raw pixel sizes of the default display.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The returned diagonal is the one built from the WindowManager metrics, and onCreate
        // stores it in screenInches.
        return Math.sqrt(xInches + yInches);
    }


}
