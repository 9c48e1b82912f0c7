/*
 * Fixes the test server's clock at 02:00 today and expects fetchTrainRealtime("3300") to throw
 * FileNotFoundException rather than return a result.
 */
package com.weltevio.bustracker.data;

import static org.junit.Assert.fail;

import com.weltevio.bustracker.TestServer;

import java.io.FileNotFoundException;
import java.time.LocalTime;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's status 211, "nothing for now", which no screen's test meets (they take the client's other answers). */
@RunWith(RobolectricTestRunner.class)
public class BusApiClientTest {

    @Test
    public void noTrainInTheNextTwoHoursIsNotFound() throws Exception {
        // Today's date at 02:00 in the system time zone, as epoch milliseconds, which the server's
        // clock then returns.
        long night = ZonedDateTime.now().with(LocalTime.of(2, 0)).toInstant().toEpochMilli();
        TestServer.start().setClock(() -> night);
        try {
            new BusApiClient().fetchTrainRealtime("3300");
            fail("211 read as an answer");
        } catch (FileNotFoundException expected) {
        }
    }
}
