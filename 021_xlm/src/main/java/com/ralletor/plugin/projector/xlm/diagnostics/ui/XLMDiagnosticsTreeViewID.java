/*
 * Integer IDs for diagnostics readings, grouped as voltages 1 to 12, temperatures 33 to 43 and
 * speeds 65 to 75, with each group starting 32 above the previous one. Every constant is below
 * 1000, so the tree view's 1000 and 2000 child offsets never produce another constant here; for
 * example, T_LAMP_HOUSE at 33 gives 1033 and 2033.
 */
package com.ralletor.plugin.projector.xlm.diagnostics.ui;

public class XLMDiagnosticsTreeViewID
{

   /**
    *  Voltage
    */
   public static final int V_TEC           = 1;
   /**
    * Voltage IDs run consecutively from V_TEC at 1 to V_12_PLUS at 12, leaving 13 to 32 free
    * before the temperatures.
    */
   public static final int V_FAN0          = 2;
   public static final int V_FAN1          = 3;
   public static final int V_FAN2          = 4;
   public static final int V_FAN3          = 5;
   public static final int V_5             = 6;
   public static final int V_3_3           = 7;
   public static final int V_24            = 8;
   public static final int V_12_ACSAR      = 9;
   public static final int V_12            = 10;
   public static final int V_5_PLUS        = 11;
   public static final int V_12_PLUS       = 12;

   /**
    *  Temperature
    */
   public static final int T_LAMP_HOUSE    = 33;
   public static final int T_HS_SMPS_1_PRIM =34;
   public static final int T_HS_SMPS_2_PRIM =35;
   public static final int T_HS_SMPS_1_SEC =36;
   public static final int T_HS_SMPS_2_SEC =37;
   public static final int T_HS_PFC        =38;
   public static final int T_ELCA          =39;
   public static final int T_DMD_RED       =40;
   public static final int T_DMD_GREEN     =41;
   public static final int T_DMD_BLUE      =42;
   public static final int T_AMBIENT     =43;

   
   /**
    *  Speed
    */
   public static final int S_SPG           = 65;  
   public static final int S_SEAL          = 66;  
   public static final int S_LAMP_TOP      = 67;  
   public static final int S_LAMP_CATHODE  = 68;  
   public static final int S_LAMP_ANODE    = 69;  
   public static final int S_CM_TOP        = 70;  
   public static final int S_CM_BOTTOM     = 71;  
   public static final int S_ELCA_1    = 72;  
   public static final int S_ELCA_2   = 73;  
   public static final int S_ELCA_3    = 74;  
   public static final int S_ELCA_4  = 75;  
   
}
