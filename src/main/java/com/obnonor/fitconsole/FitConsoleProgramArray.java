/*
 * Holds fixed workout profiles as 30-entry double arrays and hands them out by program number. A
 * treadmill program pairs a speed array with an incline array: getTreadmillSpeeds and
 * getTreadmillInclines pick both by the same number, 4 to 11. A bike program uses one level array,
 * picked by getBikeLevel from 4 to 15. The two number spaces are separate, so 7 gives RACING_CHAMP
 * on the treadmill but BASIC_BURN on the bike. Any other number returns null, and a non-null
 * result is the shared static array itself, not a copy.
 */
package com.obnonor.fitconsole;

public class FitConsoleProgramArray {

    /**
     * Every treadmill table has exactly 30 entries, the same count as the 30-slot arrays in
     * FitConsoleWorkout, and every speed in them is a whole multiple of 0.8. This one ramps up to
     * 6.4, alternates 5.6 and 6.4, then steps back down to 2.4.
     */
    private static final double[] FLOAT_RUNNING_SPEEDS = { 2.4, 3.2, 4.0, 4.8, 5.6, 6.4,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 6.4, 4.8, 4.0, 3.2, 2.4 };

    /**
     * All 30 entries are 0.0, as in every treadmill incline table except SPEED_ADDICTION_INCLINES.
     */
    private static final double[] FLOAT_RUNNING_INCLINES = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Reaches 13.6, the highest speed in any table here, within six entries and then alternates
     * 12.8 and 13.6.
     */
    private static final double[] SPEED_ADDICTION_SPEEDS = { 4.0, 4.8, 5.6, 10.4, 12.0, 13.6,
        12.8, 13.6, 12.8, 13.6, 12.8, 13.6,
        12.8, 13.6, 12.8, 13.6, 12.8, 13.6,
        12.8, 13.6, 12.8, 13.6, 12.8, 13.6,
        12.8, 12.0, 10.4, 5.6, 4.8, 4.0 };

    /**
     * The only non-zero incline table: 1.0 for the first and last six entries, 2.0 between them,
     * and 3.0 at indices 14 and 15.
     */
    private static final double[] SPEED_ADDICTION_INCLINES = { 1.0, 1.0, 1.0, 1.0, 1.0, 1.0,
        2.0, 2.0, 2.0, 2.0, 2.0, 2.0,
        2.0, 2.0, 3.0, 3.0, 2.0, 2.0,
        2.0, 2.0, 2.0, 2.0, 2.0, 2.0,
        1.0, 1.0, 1.0, 1.0, 1.0, 1.0 } ;

    private static final double[] SPEED_SEEKER_SPEEDS = { 2.4, 3.2, 4.0, 5.6, 3.2, 5.6,
        3.2, 5.6, 3.2, 5.6, 3.2, 5.6,
        3.2, 5.6, 3.2, 5.6, 3.2, 5.6,
        3.2, 5.6, 3.2, 5.6, 3.2, 5.6,
        3.2, 5.6, 4.8, 4.0, 3.2, 2.4 };

    private static final double[] SPEED_SEEKER_INCLINES =  { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    private static final double[] RACING_CHAMP_SPEEDS =  { 4.0, 4.8, 5.6, 12.8, 10.4, 12.8,
        10.4, 12.8, 10.4, 12.8, 10.4, 12.8,
        10.4, 12.8, 10.4, 12.8, 10.4, 12.8,
        10.4, 12.8, 10.4, 12.8, 10.4, 12.8,
        10.4, 12.8, 10.4, 5.6, 4.8, 4.0 };

    private static final double[] RACING_CHAMP_INCLINES = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    private static final double[] EVERYDAY_RACER_SPEEDS =  { 2.4, 3.2, 4.0, 4.8, 5.6, 4.8,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 6.4, 5.6, 6.4, 5.6, 6.4,
        5.6, 4.8, 4.8, 4.0, 3.2, 2.4 };

    private static final double[] EVERYDAY_RACER_INCLINES =  { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Ramps to 13.6 at index 8, alternates 13.6 and 12.8 up to index 23, then falls through 11.2,
     * 9.6 and 8.0.
     */
    private static final double[] INTERVAL_REMIX_SPEEDS =  { 4.0, 4.8, 5.6, 7.2, 8.8, 10.4,
        12.0, 12.8, 13.6, 12.8, 13.6, 12.8,
        13.6, 12.8, 13.6, 12.8, 13.6, 12.8,
        13.6, 12.8, 13.6, 12.8, 13.6, 12.8,
        11.2, 9.6, 8.0, 5.6, 4.8, 4.0 };

    private static final double[] INTERVAL_REMIX_INCLINES =  { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Starts and ends at 0.8, the lowest speed here, and rises in plateaus of three or four equal
     * entries to 5.6 at indices 13 to 16.
     */
    private static final double[] WEIGHT_LOSS_SPEEDS =  { 0.8, 1.6, 2.4, 3.2, 3.2, 3.2,
        4.0, 4.0, 4.0, 4.8, 4.8, 4.8,
        4.8, 5.6, 5.6, 5.6, 5.6, 4.8,
        4.8, 4.8, 4.0, 4.0, 4.0, 3.2,
        3.2, 3.2, 2.4, 2.4, 1.6, 0.8 };

    private static final double[] WEIGHT_LOSS_INCLINES =  { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    private static final double[] CARDIO_TRAINING_SPEEDS =  { 2.4, 3.2, 4.0, 6.4, 8.8, 10.4,
        11.2, 11.2, 11.2, 12.0, 12.0, 12.0,
        12.0, 12.8, 12.8, 12.8, 12.8, 12.0,
        12.0, 12.0, 11.2, 11.2, 11.2, 10.4,
        10.4, 9.6, 8.8, 4.0, 3.2, 2.4 };

    private static final double[] CARDIO_TRAINING_INCLINES =  { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

    /**
     * Bike levels are whole numbers stored as doubles, from 1.0 to 14.0 across all bike tables;
     * this one stays between 1 and 8.
     */
    private static final double[] ROOKIES_RIDE_LEVEL =  { 1.0, 2.0, 3.0, 5.0, 7.0, 8.0,
        6.0, 7.0, 1.0, 3.0, 4.0, 5.0,
        3.0, 4.0, 5.0, 6.0, 3.0, 4.0,
        2.0, 1.0, 2.0, 3.0, 5.0, 7.0,
        8.0, 6.0, 5.0, 4.0, 2.0, 1.0 };

    private static final double[] BASIC_CONTROL_LEVEL =  { 1.0, 2.0, 5.0, 6.0, 9.0, 10.0,
        6.0, 11.0, 2.0, 7.0, 4.0, 8.0,
        5.0, 6.0, 7.0, 8.0, 5.0, 4.0,
        6.0, 3.0, 5.0, 6.0, 7.0, 9.0,
        8.0, 10.0, 8.0, 6.0, 4.0, 2.0 };

    private static final double[] SPEED_TRAINING_LEVEL =  { 1.0, 2.0, 6.0, 7.0, 11.0, 12.0,
        8.0, 13.0, 4.0, 10.0, 6.0, 11.0,
        7.0, 8.0, 9.0, 10.0, 8.0, 6.0,
        7.0, 5.0, 6.0, 7.0, 8.0, 9.0,
        10.0, 9.0, 8.0, 6.0, 4.0, 2.0 };

    /**
     * The five-entry wave 1, 3, 5, 3, 1 repeated six times.
     */
    private static final double[] BASIC_BURN_LEVEL =  { 1.0, 3.0, 5.0, 3.0, 1.0, 1.0,
        3.0, 5.0, 3.0, 1.0, 1.0, 3.0,
        5.0, 3.0, 1.0, 1.0, 3.0, 5.0,
        3.0, 1.0, 1.0, 3.0, 5.0, 3.0,
        1.0, 1.0, 3.0, 5.0, 3.0, 1.0 };

    /**
     * The BASIC_BURN_LEVEL wave shifted up by 2.
     */
    private static final double[] BREATHING_CONDITIONING_LEVEL = { 3.0, 5.0, 7.0, 5.0, 3.0, 3.0,
        5.0, 7.0, 5.0, 3.0, 3.0, 5.0,
        7.0, 5.0, 3.0, 3.0, 5.0, 7.0,
        5.0, 3.0, 3.0, 5.0, 7.0, 5.0,
        3.0, 3.0, 5.0, 7.0, 5.0, 3.0 };

    /**
     * The BASIC_BURN_LEVEL wave shifted up by 5, so it peaks at 10.
     */
    private static final double[] FAT_BURN_LEVEL =  { 6.0, 8.0, 10.0, 8.0, 6.0, 6.0,
        8.0, 10.0, 8.0, 6.0, 6.0, 8.0,
        10.0, 8.0, 6.0, 6.0, 8.0, 10.0,
        8.0, 6.0, 6.0, 8.0, 10.0, 8.0,
        6.0, 6.0, 8.0, 10.0, 8.0, 6.0 };

    private static final double[] FAT_BURN_ADVANCED_LEVEL =  { 3.0, 4.0, 5.0, 5.0, 5.0, 5.0,
        5.0, 5.0, 6.0, 6.0, 6.0, 6.0,
        7.0, 7.0, 8.0, 9.0, 6.0, 6.0,
        4.0, 4.0, 3.0, 4.0, 5.0, 5.0,
        5.0, 5.0, 5.0, 5.0, 4.0, 3.0 };

    private static final double[] SUPER_FAT_BURN_LEVEL =  { 3.0, 5.0, 6.0, 3.0, 5.0, 6.0,
        4.0, 7.0, 7.0, 8.0, 8.0, 3.0,
        4.0, 8.0, 10.0, 4.0, 9.0, 10.0,
        4.0, 3.0, 3.0, 5.0, 6.0, 4.0,
        7.0, 7.0, 5.0, 4.0, 3.0, 3.0 };

    /**
     * Repeats the block 6, 8, 9, 12, 8, 6 in its middle three rows.
     */
    private static final double[] RADICAL_LEVEL =  { 5.0, 8.0, 9.0, 11.0, 8.0, 6.0,
        6.0, 8.0, 9.0, 12.0, 8.0, 6.0,
        6.0, 8.0, 9.0, 12.0, 8.0, 6.0,
        6.0, 8.0, 9.0, 12.0, 8.0, 6.0,
        6.0, 8.0, 9.0, 8.0, 6.0, 4.0 };

    private static final double[] HEADWIND_PUSH_LEVEL =  { 5.0, 7.0, 9.0, 9.0, 7.0, 7.0,
        5.0, 5.0, 5.0, 3.0, 5.0, 5.0,
        7.0, 9.0, 9.0, 7.0, 7.0, 5.0,
        5.0, 5.0, 3.0, 5.0, 7.0, 9.0,
        9.0, 7.0, 7.0, 5.0, 5.0, 5.0 };

    private static final double[] CLIMBING_CHALLENGE_LEVEL =  { 5.0, 6.0, 7.0, 7.0, 7.0, 7.0,
        7.0, 7.0, 8.0, 8.0, 8.0, 8.0,
        9.0, 9.0, 10.0, 12.0, 10.0, 10.0,
        6.0, 5.0, 6.0, 7.0, 7.0, 7.0,
        7.0, 7.0, 7.0, 8.0, 6.0, 5.0 };

    /**
     * Holds the single highest bike level, 14.0 at index 14, and never drops below 6.
     */
    private static final double[] CORE_TRAINING_LEVEL =  { 7.0, 9.0, 10.0, 8.0, 9.0, 10.0,
        9.0, 11.0, 11.0, 12.0, 12.0, 7.0,
        8.0, 12.0, 14.0, 6.0, 11.0, 12.0,
        8.0, 7.0, 9.0, 10.0, 8.0, 9.0,
        10.0, 9.0, 8.0, 7.0, 8.0, 7.0 };

    /**
     * Uses the same numbering as getTreadmillSpeeds, so one program's speed and incline arrays
     * line up entry for entry. A number outside 4 to 11, such as 3 or 12, falls through the switch
     * with no default and returns null, so check before indexing.
     */
    public static double[] getTreadmillInclines(int program) {
        double[] inclines = null;

        switch(program) {
            case 4:
                inclines = FLOAT_RUNNING_INCLINES;
                break;
            case 5:
                inclines = SPEED_ADDICTION_INCLINES;
                break;
            case 6:
                inclines = SPEED_SEEKER_INCLINES;
                break;
            case 7:
                inclines = RACING_CHAMP_INCLINES;
                break;
            case 8:
                inclines = EVERYDAY_RACER_INCLINES;
                break;
            case 9:
                inclines = INTERVAL_REMIX_INCLINES;
                break;
            case 10:
                inclines = WEIGHT_LOSS_INCLINES;
                break;
            case 11:
                inclines = CARDIO_TRAINING_INCLINES;
                break;
        }

        return inclines;
    }

    /**
     * The speed counterpart of getTreadmillInclines: program 5 gives SPEED_ADDICTION_SPEEDS and
     * program 12 gives null. Writing into the result changes the shared table for every later
     * caller.
     */
    public static double[] getTreadmillSpeeds(int program) {
        double[] speeds = null;

        switch(program) {
            case 4:
                speeds = FLOAT_RUNNING_SPEEDS;
                break;
            case 5:
                speeds = SPEED_ADDICTION_SPEEDS;
                break;
            case 6:
                speeds = SPEED_SEEKER_SPEEDS;
                break;
            case 7:
                speeds = RACING_CHAMP_SPEEDS;
                break;
            case 8:
                speeds = EVERYDAY_RACER_SPEEDS;
                break;
            case 9:
                speeds = INTERVAL_REMIX_SPEEDS;
                break;
            case 10:
                speeds = WEIGHT_LOSS_SPEEDS;
                break;
            case 11:
                speeds = CARDIO_TRAINING_SPEEDS;
                break;
        }

        return speeds;
    }

    /**
     * Has twelve programs, 4 to 15, with no incline pairing; any other number, including 0,
     * returns null.
     */
    public static double[] getBikeLevel(int program) {
        double[] levels = null;

        switch (program) {
            case 4:
                levels = ROOKIES_RIDE_LEVEL;
                break;
            case 5:
                levels = BASIC_CONTROL_LEVEL;
                break;
            case 6:
                levels = SPEED_TRAINING_LEVEL;
                break;
            case 7:
                levels = BASIC_BURN_LEVEL;
                break;
            case 8:
                levels = BREATHING_CONDITIONING_LEVEL;
                break;
            case 9:
                levels = FAT_BURN_LEVEL;
                break;
            case 10:
                levels = FAT_BURN_ADVANCED_LEVEL;
                break;
            case 11:
                levels = SUPER_FAT_BURN_LEVEL;
                break;
            case 12:
                levels = RADICAL_LEVEL;
                break;
            case 13:
                levels = HEADWIND_PUSH_LEVEL;
                break;
            case 14:
                levels = CLIMBING_CHALLENGE_LEVEL;
                break;
            case 15:
                levels = CORE_TRAINING_LEVEL;
                break;
        }

        return levels;
    }
}
