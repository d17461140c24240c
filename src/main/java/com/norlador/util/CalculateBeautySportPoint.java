/*
 * Converts between pixel positions on a map image and longitude/latitude by linear interpolation
 * from two reference points whose pixel and geographic positions are both known. MapCalculateBase
 * takes the two points and derives degrees per pixel on each axis once. It then fills in the
 * missing half of each myMapPoint passed to calculateCoordinate or decalculateCoordinate.
 * yiheyuan_caculatePoint runs one such conversion and prints the result.
 */
package com.norlador.util;

public class CalculateBeautySportPoint {
    public static void yiheyuan_caculatePoint() {
        CalculateBeautySportPoint myTest = new CalculateBeautySportPoint();
        // Both helper classes are inner classes, so each instance needs an outer instance, which
        // is why myTest.new is used.
        myMapPoint p1 = myTest.new myMapPoint();
        myMapPoint p2 = myTest.new myMapPoint();
        p1.X = 0;
        p1.Y = 0;
        p1.X_Longitude = 119.893905;
        p1.Y_Latitude = 31.802754;

        p2.X = 2000;
        p2.Y = 2501;
        p2.X_Longitude = 119.904205;
        p2.Y_Latitude = 31.791921;

        // The two base points must differ in both X and Y; equal pixels give a zero divisor and an
        // infinite or NaN increment.
        MapCalculateBase pCalculator = myTest.new MapCalculateBase(p1, p2);

        myMapPoint pTemp = myTest.new myMapPoint();
        pTemp.X = 1167;
        pTemp.Y = 382;
        pCalculator.calculateCoordinate(pTemp);
        // With these bases, X_increment is 0.0103/2000 = 0.00000515 and Y_increment is
        // 0.010833/2501 ≈ 0.0000043315, so (1167,382) prints about (119.899915, 31.801099).
        System.out.format("沙滩建筑   point(%d,%d) => ( %f , %f )\n", pTemp.X, pTemp.Y, pTemp.X_Longitude, pTemp.Y_Latitude);
    }

    public class MapCalculateBase {
        private myMapPoint basePoint_1;
        private myMapPoint basePoint_2;

        private double X_increment;
        private double Y_increment;

        public MapCalculateBase(myMapPoint InputPoint_1, myMapPoint InputPoint_2) {
            basePoint_1 = InputPoint_1;
            basePoint_2 = InputPoint_2;

            // Math.abs drops the sign, so direction comes from the formulas below: longitude rises
            // as X grows, and latitude falls as Y grows down the image.
            X_increment = Math.abs((basePoint_1.X_Longitude - basePoint_2.X_Longitude) / (basePoint_1.X - basePoint_2.X));
            Y_increment = Math.abs((basePoint_1.Y_Latitude - basePoint_2.Y_Latitude) / (basePoint_1.Y - basePoint_2.Y));

            System.out.println("X_increment:" + X_increment);
            System.out.println("Y_increment:" + Y_increment);
        }

        public void calculateCoordinate(myMapPoint targetPoint) {
            double tempLongitude, tempLatitude;
            tempLongitude = (targetPoint.X - basePoint_1.X) * X_increment + basePoint_1.X_Longitude;
            tempLatitude = (basePoint_1.Y - targetPoint.Y) * Y_increment + basePoint_1.Y_Latitude;

            targetPoint.X_Longitude = tempLongitude;
            targetPoint.Y_Latitude = tempLatitude;
        }

        public void decalculateCoordinate(myMapPoint targetPoint) {
            // Inverse of calculateCoordinate. Math.round snaps to the nearest pixel, so converting
            // degrees to pixels and back can shift a point by up to half an increment.
            targetPoint.X = Math.round((targetPoint.X_Longitude - basePoint_1.X_Longitude) / X_increment) + basePoint_1.X;
            targetPoint.Y = Math.round((basePoint_1.Y_Latitude - targetPoint.Y_Latitude) / Y_increment) + basePoint_1.Y;
        }

        public double getX_increment() {
            return X_increment;
        }

        public double getY_increment() {
            return Y_increment;
        }
    }

    public class myMapPoint {
        public long X;
        public long Y;
        public double X_Longitude;
        public double Y_Latitude;
    }

}
