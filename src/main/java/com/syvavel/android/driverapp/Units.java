/*
 * Static lookups for unit labels and conversion factors, chosen by a metric flag and a size class
 * SMALL, MEDIUM or LARGE. Input factors turn a value in the shown unit into centimetres or
 * kilograms, and output factors turn it back. An unknown unit code gives an empty label and a
 * factor of 1.0.
 */
package com.syvavel.android.driverapp;

public final class Units {
    public static final int SMALL = 0;
    public static final int MEDIUM = 1;
    public static final int LARGE = 2;

    /**
     * LARGE has no label in either system, so callers get an empty string for it.
     */
    public static String lengthGetDesc(Boolean metric,int unit) {
        String retVal="";
        if (metric){
            switch (unit) {
                case SMALL:     retVal   = "cm";                break;
                case MEDIUM:    retVal   = "m";                 break;
                case LARGE:     retVal   = "";                  break;
            }
        } else {
            switch (unit) {
                case SMALL:     retVal   = "in";                break;
                case MEDIUM:    retVal   = "ft";                break;
                case LARGE:     retVal   = "";                  break;
            }
        }

        return retVal;
    }
    /**
     * Scales an entered length to centimetres: 3 ft × 2.54 × 12 = 91.44 and 2 m × 100 = 200. LARGE
     * passes through unchanged.
     */
    public static Double lenghtInputFactor(boolean metric,int unit){
        Double retVal=1.0;
        if (metric){
            switch (unit) {
                case SMALL:     retVal   = 1.0;                 break;
                case MEDIUM:    retVal   = 100.0;               break;
                case LARGE:     retVal   = 1.0;                 break;

            }
        } else {
            switch (unit) {
                case SMALL:     retVal   = 2.54;                break;
                case MEDIUM:    retVal   = 2.54 * 12;           break;
                case LARGE:     retVal   = 1.0;                 break;
            }
        }
        return retVal;
    }
    /**
     * Each case is the reciprocal of lenghtInputFactor's, so 91.44 × 1/(2.54 × 12) gives back 3
     * ft.
     */
    public static Double lengthOutputFactor(boolean metric,int unit){
        Double retVal=1.0;
        if (metric){
            switch (unit) {
                case SMALL:     retVal   = 1.0;                 break;
                case MEDIUM:    retVal   = 1.0/100.0;           break;
                case LARGE:     retVal   = 1.0;                 break;

            }
        } else {
            switch (unit) {
                case SMALL:     retVal   = 1.0/2.54;            break;
                case MEDIUM:    retVal   = 1.0/(2.54 * 12);     break;
                case LARGE:     retVal   = 1.0;                 break;
            }
        }
        return retVal;
    }
    public static String massGetDesc(Boolean metric) {
        String retVal="";
        if (metric){
            retVal   = "kg";
        } else {
            retVal   = "lbs";
        }
        return retVal;
    }
    /**
     * Non-metric input is in the "lbs" unit shown by massGetDesc: 10 × 0.4536 ≈ 4.536 kg.
     */
    public static Double massInputFactor(boolean metric){
        Double retVal=1.0;
        if (metric){
            retVal   = 1.0;
        } else {
            retVal   = 0.45359290943563974;
        }
        return retVal;
    }
    public static Double massOutputFactor(boolean metric){
        Double retVal=1.0;
        if (metric){
            retVal   =  1.0;
        } else {
            // Inverse of the non-metric input factor to about six figures, so 4.536 × 2.20462 ≈
            // 10.0.
            retVal   =  2.20462;
        }
        return retVal;
    }
}
