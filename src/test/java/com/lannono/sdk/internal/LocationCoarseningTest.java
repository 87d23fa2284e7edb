package com.lannono.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The coarsening of DeviceLocationCollector: grid cells of the quantisation step, then noise. */
public class LocationCoarseningTest {

    @Test
    public void fixesOfOneCellShareItsCentreAndStepsOrLatitudesOutOfRangeAreRefused() {
        Coordinate centre = CoordinatePair.fromLatLon(51.5007, -0.1246, 100.0, null);
        // 100 m cells: 0.000899 degrees of latitude, 0.001445 of longitude at 51.5 degrees north
        assertTrue(Math.abs(centre.getLatitude() - 51.5007) <= 0.00045);
        assertTrue(Math.abs(centre.getLongitude() + 0.1246) <= 0.00073);
        Coordinate neighbour = CoordinatePair.fromLatLon(centre.getLatitude() + 0.0004, centre.getLongitude() - 0.0007, 100.0, null);
        assertEquals(centre.getLatitude(), neighbour.getLatitude(), 1e-12);
        assertEquals(centre.getLongitude(), neighbour.getLongitude(), 1e-12);

        assertThrows(IllegalArgumentException.class, () -> CoordinatePair.fromLatLon(84.5, 0, 100.0, null));
        assertThrows(IllegalArgumentException.class, () -> CoordinatePair.fromLatLon(51.5, 0, 5.0, null));
        assertThrows(IllegalArgumentException.class, () -> CoordinatePair.fromLatLon(51.5, 0, null, 50.0));
    }

    @Test
    public void noiseMovesAFixByAboutItsScaleAcrossTheAntimeridian() {
        double total = 0;
        for (int i = 0; i < 200; i++) {
            Coordinate moved = CoordinatePair.fromLatLon(0.0, 179.999, null, 1000.0);
            double north = moved.getLatitude() * 111_195;
            double east = ((moved.getLongitude() - 179.999 + 540) % 360 - 180) * 111_195;
            total += Math.sqrt(north * north + east * east);
        }
        // each axis moves by a normal deviate of standard deviation 1000 / sqrt(2) m: mean distance 886 m
        assertEquals(886, total / 200, 150);
    }
}
