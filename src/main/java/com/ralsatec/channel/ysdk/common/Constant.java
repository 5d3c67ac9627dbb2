package com.ralsatec.channel.ysdk.common;

/**
 * The runnables send these values as literals in Pay handler messages, so keep the two in step.
 */
public class Constant {
   public static final int WHAT_QUERY = 10;
   public static final int WHAT_BUYCOINS = 11;
   public static final int WHAT_BUYGOODS = 12;
   public static final int RESULT_SUCCESS = 21;
   public static final int RESULT_CANCEL = 22;
   public static final int RESULT_FAILED = 23;
   public static final int RESULT_NET_ERR = 24;
}
