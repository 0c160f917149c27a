/*
 * The start: launches the app under Robolectric and plays its hosts (TripHost) through the steps
 * in the file named by -Dsteps, one a line:
 *   grant PERMISSION...         call METHOD [JSON]       fix LAT LON [ACCURACY]
 *   wait SECONDS                tap BUTTON               lock true|false
 *   geofence LAT LON            restart                  # a comment
 */
package com.norrorel.commutealarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        TripHost host = new TripHost(System.out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty() || w[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "grant": host.grant(line.trim().substring(6).split("\\s+")); break;
                case "call": host.call(w[1], w.length > 2 ? w[2] : null); break;
                case "fix": {
                    String[] f = line.trim().split("\\s+");
                    host.fix(Double.parseDouble(f[1]), Double.parseDouble(f[2]), f.length > 3 ? Float.parseFloat(f[3]) : 5f);
                    break;
                }
                case "wait": host.waitSeconds(Long.parseLong(w[1])); break;
                case "tap": host.tap(line.trim().substring(4)); break;
                case "lock": host.lock(Boolean.parseBoolean(w[1])); break;
                case "geofence": host.geofenceEnter(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "restart": host.restart(); break;
                default: throw new IllegalArgumentException("unknown step: " + line + " (" + Arrays.toString(w) + ")");
            }
        }
    }
}
