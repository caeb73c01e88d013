/*
 * Represents a three-valued boolean as an int code held in each instance. Three shared constants
 * cover unknown, true and false. The public constructor copies another instance's code into a new,
 * separate object.
 */
package com.torvevia.report.web.shared;

public final class BooleanTristate {

     private static final int STATE_UNKNOWN = 0;
     private static final int STATE_TRUE = 1;
     private static final int STATE_FALSE = 2;

     public static final BooleanTristate Unknown = new BooleanTristate(STATE_UNKNOWN);
     public static final BooleanTristate True = new BooleanTristate(STATE_TRUE);
     public static final BooleanTristate False = new BooleanTristate(STATE_FALSE);

     private int state = STATE_UNKNOWN;

     private BooleanTristate(int val) {

          this.state = val;
     }

     /**
      * Reads the code through the private getter, so a null obj throws NullPointerException.
      */
     public BooleanTristate(BooleanTristate obj) {

          this.state = obj.getState();
     }

     // PRIVATE
     private int getState() {

           return this.state;
     }
}
