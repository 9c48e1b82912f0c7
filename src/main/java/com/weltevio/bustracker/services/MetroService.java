/*
 * Downloads and installs a city's metro map files in the background. A queued request names the
 * city, and the worker thread fetches a zip, unpacks it into a temporary directory, copies each
 * entry flat into the app's private file area and deletes the temporaries. The static helpers find
 * or delete the installed city_metros.xml and city_metros.svg files. The per-city update time kept
 * in preferences limits refreshes to once a day unless a file is missing.
 */
package com.weltevio.bustracker.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MetroService extends IntentService {

    public MetroService() {
        super("MetroService");
    }

    public static void startMetroDownload(Context context, String city) {
        Intent intent = new Intent(context, MetroService.class);
        intent.putExtra("city", city);
        context.startService(intent);
    }

    /**
     * Both files must exist. One without the other counts as missing and triggers a new download.
     */
    public static boolean hasMetroFiles(Context context, String city) {
        File xmlFile = context.getFileStreamPath(city + "_metros.xml");
        File svgFile = context.getFileStreamPath(city + "_metros.svg");
        return (xmlFile.exists() && svgFile.exists());
    }

    public static void deleteMetroFiles(Context context, String city) {
        File xmlFile = getMetroXmlFile(context, city);
        File svgFile = getMetroSvgFile(context, city);
        if (xmlFile.exists()) {
            xmlFile.delete();
        }
        if (svgFile.exists()) {
            svgFile.delete();
        }
    }

    public static File getMetroXmlFile(Context context, String city) {
        return context.getFileStreamPath(city + "_metros.xml");
    }

    public static File getMetroSvgFile(Context context, String city) {
        return context.getFileStreamPath(city + "_metros.svg");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The city is lowercased here, so the file names and the preference lookups below use the
        // lowercase form.
        String city = intent.getStringExtra("city").toLowerCase();
        AppPreferences appPreferences = new AppPreferences(this);
        long updateDate = appPreferences.getMetroUpdateDate(city);
        long delta = System.currentTimeMillis() - updateDate;
        // 24 * 60 * 60 * 1000 is one day in milliseconds, 86,400,000.
        if (!hasMetroFiles(this, city) || delta > (24 * 60 * 60 * 1000)) {
            File tmpFile = this.getFileStreamPath(city + "_metros.tmp");
            File zipFile = this.getFileStreamPath(city + "_metros.zip");
            File zipDir = this.getFileStreamPath(city + "_metros");
            try {
                // Downloading under a .tmp name and renaming afterwards means the .zip name
                // appears only once the download has finished.
                Downloader.downloadFile(AppConfig.getMetrosZipUrl(city), tmpFile);
                tmpFile.renameTo(zipFile);
                Downloader.unzip(zipDir, zipFile);

                if (zipDir.isDirectory()) {
                    String[] fileList = zipDir.list();
                    for (String filename : fileList) {
                        File file = new File(zipDir, filename);
                        // Entries are copied by name into the private file area, so hasMetroFiles
                        // finds them only if the archive holds files named city_metros.xml and
                        // city_metros.svg.
                        Downloader.copyStream(new FileInputStream(file), new FileOutputStream(getFileStreamPath(filename)));
                        file.delete();
                    }
                }
                zipDir.delete();
                zipFile.delete();
                // The update date is stored only after every step succeeded. Any exception skips
                // it, so the next request tries again.
                appPreferences.setMetroUpdateDate(city, System.currentTimeMillis());
                AppUtils.logDebug("捷運路線圖下載完成：" + zipFile.getName());
            } catch (Exception ignored) {
            }
        }
    }
}
