/*
 * Converts a GCJ-02 longitude and latitude to WGS84 in one pass. Two series of polynomial and sine
 * terms estimate the north and east shift, in the same length unit as A. The ellipsoid radii then
 * turn that shift into degrees, and the result is subtracted from the input. main prints one
 * sample conversion.
 */
package com.zenrera.travel.utils;

import java.io.PrintStream;

public class CoordinateConverter {
    private static final double A = 6378245.0; // 地球长半轴
    private static final double EE = 0.00669342162296594323; // 偏心率平方
    private static final double PI = 3.14159265358979324; // 圆周率
    private static final double X_PI = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * GCJ-02 经纬度转 WGS84 经纬度
     *
     * @param gcjLng GCJ-02 经度
     * @param gcjLat GCJ-02 纬度
     * @return WGS84 坐标 [经度, 纬度]
     */
    public static double[] gcj02ToWgs84(double gcjLng, double gcjLat) {
        // Both series take the input relative to (105, 35), longitude first. For 116.404, 39.915
        // that gives x = 11.404 and y = 4.915.
        double dLat = transformLat(gcjLng - 105.0, gcjLat - 35.0);
        double dLng = transformLng(gcjLng - 105.0, gcjLat - 35.0);

        double radLat = gcjLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // magic * sqrtMagic is (1 - EE sin² lat)^1.5, so the first divisor is the meridian radius
        // of curvature times PI/180. The second divisor is the radius of the parallel at this
        // latitude times PI/180, so dividing by each turns the shift into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);

        // This reduces to gcjLat - dLat: the shift estimated at the input point is subtracted
        // once. The returned array keeps longitude first, like the parameters.
        double wgsLat = gcjLat * 2 - (gcjLat + dLat);
        double wgsLng = gcjLng * 2 - (gcjLng + dLng);

        return new double[]{wgsLng, wgsLat};
    }

    // 纬度偏移计算
    private static double transformLat(double x, double y) {
        double lat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        lat += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lat += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        lat += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return lat;
    }

    // 经度偏移计算
    private static double transformLng(double x, double y) {
        double lng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        lng += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        lng += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        lng += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return lng;
    }

    /**
     * 测试方法
     */
    public static void main(String[] args) {
        // 测试从 GCJ-02 到 WGS84
        double[] wgsCoords = gcj02ToWgs84(116.404, 39.915);
        PrintStream out = System.out;
        out.printf("WGS84 坐标: 经度 %.6f, 纬度 %.6f%n", wgsCoords[0], wgsCoords[1]);

    }
}
