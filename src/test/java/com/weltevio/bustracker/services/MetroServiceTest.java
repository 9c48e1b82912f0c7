/*
 * Checks that MetroService refetches a city's metro files only when their stored update date is
 * more than a day old. Both the XML and SVG files for "khc" are seeded with "old", and
 * onHandleIntent runs twice against TestServer: a date just under a day old must leave the XML
 * untouched, and one just over a day must replace both files and store a fresh date.
 */
package com.weltevio.bustracker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weltevio.bustracker.TestServer;
import com.weltevio.bustracker.data.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MetroServiceTest {

    /** Files younger than a day are kept; a day-old download is fetched and unpacked again. */
    @Test
    public void downloadsAgainWhenADayOld() throws Exception {
        TestServer.start();
        MetroService service = Robolectric.buildService(MetroService.class).create().get();
        AppPreferences prefs = new AppPreferences(service);
        File xml = MetroService.getMetroXmlFile(service, "khc");
        // The "old" marker lets the first assertion tell a skipped download from a done one.
        Files.write(xml.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(MetroService.getMetroSvgFile(service, "khc").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // A single now is shared by both stored dates and the final check, so they cannot drift
        // apart.
        long now = System.currentTimeMillis();
        Intent intent = new Intent().putExtra("city", "khc");

        // 23 * 3600 * 1000 = 82,800,000 ms, an hour short of a day, so the files must be kept.
        prefs.setMetroUpdateDate("khc", now - 23 * 3600 * 1000L);
        service.onHandleIntent(intent);
        assertEquals("old", new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8));

        // 25 * 3600 * 1000 = 90,000,000 ms, an hour past a day, so this run must download again.
        prefs.setMetroUpdateDate("khc", now - 25 * 3600 * 1000L);
        service.onHandleIntent(intent);
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("id=\"O5\""));
        assertTrue(new String(Files.readAllBytes(MetroService.getMetroSvgFile(service, "khc").toPath()),
                StandardCharsets.UTF_8).contains("<svg"));
        // The date is stored after the download, so it can't be earlier than the captured now.
        assertTrue(prefs.getMetroUpdateDate("khc") >= now);
    }
}
