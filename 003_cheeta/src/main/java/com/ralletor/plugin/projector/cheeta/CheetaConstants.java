/*
 * Holds the fixed values this projector plugin uses: the device-type key, display name, icon
 * resource paths, model strings as read back from a device, two layout sizes, and the command byte
 * sequences sent to the projector, grouped by settings page. Each setting that has both a READ and
 * a WRITE command uses the same bytes in both except one. In that byte the write value is one
 * below the read value, as in 0x21/0x20, 0x42/0x41, 0x91/0x90 and 0xA1/0xA0, or in the second byte
 * of 0x69 0x41/0x40 and 0x52 0x01/0x00. There are no methods; classes read the values by name or
 * by implementing the interface.
 */
package com.ralletor.plugin.projector.cheeta;

/**
 * Purpose: contains Constants and Canned Commands for LION projectors
 */
public interface CheetaConstants
{
  /** the supported device type for this plugin */
  String SUPPORTED_DEVICETYPE_LION = "barco.cheeta";

  /** display name of Present-P 6000L Series */
  String DEVICE_DISPLAY_NAME = "Present-P 6000L Series";
  
  /** Cheeta Thumbnail in Projector Graph Component */
  String CHEETA_THUMB = "/icons/cheeta_thumb.gif";

  /**
   * Model strings compared against the type a device reports; each is a separate exact value, so
   * PGWX-62L and PGWX-62L-K are distinct strings, while a prefix comparison on PGWX-62L would
   * match both.
   */
  String RETRIEVED_TYPE_CHEETA_PGWX_62L = "PGWX-62L";
  String RETRIEVED_TYPE_CHEETA_PGWU_62L = "PGWU-62L";

  /**
   * The -K variants of the two models above, kept as their own values; each equals the plain model
   * string with the suffix -K added.
   */
  String RETRIEVED_TYPE_CHEETA_PGWX_62L_K = "PGWX-62L-K";
  String RETRIEVED_TYPE_CHEETA_PGWU_62L_K = "PGWU-62L-K";

  /** MAIN source and PIP source */
  public final static String IMAGE_MAIN_PIP_MATRIX = "/icons/adjustment/lion_main_pip_matrix.jpg";

  public final static int HEIGHT_INPUT = 24;
  
  
  /** Inset used in Setup dialog to avoid components placed directly on the border */
  public static final int INSET_VER = 10;
  
  // Command bytes above 0x7F are stored as signed byte values.
  
  //<!-- Network Configuration //
  public static final int[] CMD_READ_ABOUT_PAGE_DATA        = {  0x2A, 0x01, (byte)0xA2 };
  /**
   * Like every (byte) cast here, (byte)0xA2 stores -94 in the int array rather than 162, and
   * masking the element with 0xFF gives 0xA2 again. The 0x2A ... (byte)0xA2 frame is shared by the
   * about-page, general-page, network-settings and input-available reads, with only the middle
   * byte changing (0x01, 0x02, 0x06, 0x01).
   */
  public static final int[] CMD_READ_GENERAL_PAGE_DATA      = {  0x2A, 0x02, (byte)0xA2 };

  //<!-- Lamps Configuration //
  public static final int[] CMD_WRITE_LAMPS_OFF            = {  0x58, 0x00 };
  /**
   * Shares the first byte 0x58 with CMD_WRITE_LAMPS_OFF; only the second byte, 0x00 or 0x03, tells
   * the two writes apart.
   */
  public static final int[] CMD_WRITE_LAMPS_AUTO_ON        = {  0x58, 0x03 };

  //<!-- Advanced Configuration -->
  public static final int[] CMD_READ_TEST_PATTERN          = {  0x42 };
  /**
   * A single-byte command with no trailing selector, unlike the two- and three-byte commands that
   * make up the rest of the table.
   */
  public static final int[] CMD_WRITE_TEST_PATTERN         = {  0x41 };
  /**
   * One byte long and has no matching read constant.
   */
  public static final int[] CMD_WRITE_RESET_TO_FACTORY     = {  0x31 };

  //<!-- Image Configuration //
    //<!-- Vertical Keystone //
  public static final int[] CMD_READ_KEYSTONE_VERTICAL       = {  0x21, (byte)0xA1, 0x01 };
  /**
   * Three bytes long; the two bytes after the opcode match the read command exactly.
   */
  public static final int[] CMD_WRITE_KEYSTONE_VERTICAL      = {  0x20, (byte)0xA1, 0x01 };

    //<!-- Lamp Power //
  public static final int[] CMD_READ_LAMP_POWER_MODE         = {  0x21, (byte)0x98 };
    
    //<!-- Lamp Dimming //
  public static final int[] CMD_READ_LAMP_DIMMING            = {  0x21, 0x0D };

    //<!-- Laser Dimming //
  public static final int[] CMD_READ_LASER_DIMMING           = {  0x21, (byte)0x99 };

  /**
   * The write partner of the laser dimming read; the lamp power mode and lamp dimming reads have
   * no write constant in this table.
   */
  public static final int[] CMD_WRITE_LASER_DIMMING          = {  0x20, (byte)0x99 };
  
  public static final int[] CMD_READ_LAMP_01_STATUS            = {  0x76, (byte)0x9A, 0x01 };

  public static final int[] CMD_READ_LAMP_MAX_RUNTIME        = {  0x76, (byte)0x89 };
    

    //<!-- Image Aspect Ratio //
  public static final int[] CMD_READ_ASPECT_RATIO            = {  0x21, 0x0B, (byte)0xC0 };

  public static final int[] CMD_WRITE_ASPECT_RATIO           = {  0x20, 0x0B, (byte)0xC0 };
  
  
    //<!-- Main Select //
  public static final int[] CMD_READ_MAIN_SELECT            = {  0x34 };

  public static final int[] CMD_WRITE_MAIN_SELECT           = {  0x33 };

    //<!-- Image Orientation //
  public static final int[] CMD_READ_IMAGE_ORIENTATION_REAR  = {  0x21, (byte)0xA2 };

  /**
   * Rear and ceiling orientation use separate commands, (byte)0xA2 and (byte)0xA3, so each one is
   * read and written on its own.
   */
  public static final int[] CMD_WRITE_IMAGE_ORIENTATION_REAR = {  0x20, (byte)0xA2 };

  public static final int[] CMD_READ_IMAGE_ORIENTATION_CEILING  = {  0x21, (byte)0xA3 };

  public static final int[] CMD_WRITE_IMAGE_ORIENTATION_CEILING = {  0x20, (byte)0xA3 };

  /**
   * Here read and write share the first byte 0x69 and differ in the second byte, 0x41 for read and
   * 0x40 for write, unlike the 0x21/0x20 pairs.
   */
  public static final int[] CMD_READ_LAMP_HIGH_ALTITUDE       = {  0x69, 0x41 };
  public static final int[] CMD_WRITE_LAMP_HIGH_ALTITUDE      = {  0x69, 0x40 };

    //<!-- Constant Mode //
  public static final int[] CMD_READ_CONSTANT_MODE           = {  0x21, (byte)0x9A };

  public static final int[] CMD_WRITE_CONSTANT_MODE          = {  0x20, (byte)0x9A };

    //<!-- Advanced Auto Image Adjust //
  public static final int[] CMD_READ_AUTO_IMAGE_ADJUST       = {  0x21, (byte)0xA8 };

  public static final int[] CMD_WRITE_AUTO_IMAGE_ADJUST      = {  0x20, (byte)0xA8 };

  /**
   * A two-byte write with first byte 0x30 that has no matching read constant.
   */
  public static final int[] CMD_WRITE_AUTO_IMAGE             = {  0x30, 0x69 };


// Pip Window
  public static final int[] CMD_READ_MAIN_ZOOM               = {  (byte)0xA1, 0x00 };

  /**
   * (byte)0xA0 and (byte)0xA1 store -96 and -95. Across this group the second byte, 0x00 through
   * 0x04, is the only difference between the five read commands and between the five write
   * commands.
   */
  public static final int[] CMD_WRITE_MAIN_ZOOM              = {  (byte)0xA0, 0x00 };

  public static final int[] CMD_READ_PIP_ENABLE              = {  (byte)0xA1, 0x01 };

  public static final int[] CMD_WRITE_PIP_ENABLE             = {  (byte)0xA0, 0x01 };

  public static final int[] CMD_READ_PIP_SELECT              = {  (byte)0xA1, 0x02 };

  public static final int[] CMD_WRITE_PIP_SELECT             = {  (byte)0xA0, 0x02 };

  public static final int[] CMD_READ_PIP_SIZE                = {  (byte)0xA1, 0x03 };

  public static final int[] CMD_WRITE_PIP_SIZE               = {  (byte)0xA0, 0x03 };

  public static final int[] CMD_READ_PIP_POSITION            = {  (byte)0xA1, 0x04 };

  public static final int[] CMD_WRITE_PIP_POSITION           = {  (byte)0xA0, 0x04 };

//--> Input Configuration
    //<!-- Input Setup -->
  public static final int[] CMD_READ_INPUT_HOR_PHASE         = {  0x21, 0x06 };

  public static final int[] CMD_WRITE_INPUT_HOR_PHASE        = {  0x20, 0x06 };

  public static final int[] CMD_READ_INPUT_HOR_POS           = {  0x21, 0x11 };

  public static final int[] CMD_WRITE_INPUT_HOR_POS          = {  0x20, 0x11 };

  public static final int[] CMD_READ_INPUT_VER_POS           = {  0x21, 0x12 };

  public static final int[] CMD_WRITE_INPUT_VER_POS          = {  0x20, 0x12 };

    //<!-- Input Image -->
  public static final int[] CMD_READ_INPUT_CONTRAST          = {  0x21, 0x01 };

  public static final int[] CMD_WRITE_INPUT_CONTRAST         = {  0x20, 0x01 };

  public static final int[] CMD_READ_INPUT_BRIGHTNESS        = {  0x21, 0x02 };

  public static final int[] CMD_WRITE_INPUT_BRIGHTNESS       = {  0x20, 0x02 };

  public static final int[] CMD_READ_INPUT_SATURATION        = {  0x21, 0x03 };

  public static final int[] CMD_WRITE_INPUT_SATURATION       = {  0x20, 0x03 };

  public static final int[] CMD_READ_INPUT_SHARPNESS         = {  0x21, 0x05 };

  public static final int[] CMD_WRITE_INPUT_SHARPNESS        = {  0x20, 0x05 };

  public static final int[] CMD_READ_INPUT_TINT              = {  0x21, 0x04 };

  public static final int[] CMD_WRITE_INPUT_TINT             = {  0x20, 0x04 };

  public static final int[] CMD_READ_INPUT_NOISEREDUCTION    = {  0x21, 0x73 };

  public static final int[] CMD_WRITE_INPUT_NOISEREDUCTION   = {  0x20, 0x73 };

    //<!-- Input Offset -->
  public static final int[] CMD_READ_INPUT_OFFSET_RED        = {  0x21, 0x6E, 0x00 };

  /**
   * The three colour channels differ only in the last byte: 0x00 for red, 0x01 for green and 0x02
   * for blue. The gain commands follow the same layout with 0x6F in place of 0x6E.
   */
  public static final int[] CMD_READ_INPUT_OFFSET_GREEN      = {  0x21, 0x6E, 0x01 };

  public static final int[] CMD_READ_INPUT_OFFSET_BLUE       = {  0x21, 0x6E, 0x02 };

  public static final int[] CMD_WRITE_INPUT_OFFSET_RED       = {  0x20, 0x6E, 0x00 };

  public static final int[] CMD_WRITE_INPUT_OFFSET_GREEN     = {  0x20, 0x6E, 0x01 };

  public static final int[] CMD_WRITE_INPUT_OFFSET_BLUE      = {  0x20, 0x6E, 0x02 };

    //<!-- Input Gain -->
  public static final int[] CMD_READ_INPUT_GAIN_RED         = {  0x21, 0x6F, 0x00 };

  public static final int[] CMD_READ_INPUT_GAIN_GREEN       = {  0x21, 0x6F, 0x01 };

  public static final int[] CMD_READ_INPUT_GAIN_BLUE        = {  0x21, 0x6F, 0x02 };

  public static final int[] CMD_WRITE_INPUT_GAIN_RED        = {  0x20, 0x6F, 0x00 };

  public static final int[] CMD_WRITE_INPUT_GAIN_GREEN      = {  0x20, 0x6F, 0x01 };

  public static final int[] CMD_WRITE_INPUT_GAIN_BLUE       = {  0x20, 0x6F, 0x02 };

  //--> Color Temperature Calibration Configuration
  public static final int[] CMD_READ_COLOR_TEMPERATURE     = {  0x21, 0x45 };

  public static final int[] CMD_WRITE_COLOR_TEMPERATURE    = {  0x20, 0x45 };

    //--> Network Configuration
    //<!-- Network Setup -->
  public static final int[] CMD_READ_NETWORK_SETTINGS        = {  0x2A, 0x06, (byte)0xA2 };

    //<!-- Advanced Configuration -->

    //Auto Power On
  public static final int[] CMD_READ_ADVANCED_AUTO_POWER_ON     = {  0x21, (byte)0xA9 };
  public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_ON    = {  0x20, (byte)0xA9 };
    //Auto Power Off
  public static final int[] CMD_READ_ADVANCED_AUTO_POWER_OFF    = {  0x21, (byte)0xAA };
  public static final int[] CMD_WRITE_ADVANCED_AUTO_POWER_OFF   = {  0x20, (byte)0xAA };

    //<!-- Advanced Auto Source -->
  public static final int[] CMD_READ_ADVANCED_AUTO_SOURCE       = {  (byte)0x91, 0x01 };
  public static final int[] CMD_WRITE_ADVANCED_AUTO_SOURCE      = {  (byte)0x90, 0x01 };

  public static final int[] CMD_READ_ADVANCED_FORMAT            = {  0x21, 0x14 };
  public static final int[] CMD_WRITE_ADVANCED_FORMAT           = {  0x20, 0x14 };

  public static final int[] CMD_READ_ADVANCED_DISPLAY_MODE      = {  0x21, 0x15 };
  public static final int[] CMD_WRITE_ADVANCED_DISPLAY_MODE     = {  0x20, 0x15 };

  public static final int[] CMD_READ_ADVANCED_NO_SIGNAL_COLOR   = {  0x21, 0x7B };
  public static final int[] CMD_WRITE_ADVANCED_NO_SIGNAL_COLOR  = {  0x20, 0x7B };

  /**
   * Uses the same 0x91/0x90 opcode pair as auto source. The second bytes 0x00, 0x01, 0x02 and 0x03
   * are spread over IR address, auto source, menu position and eco network power.
   */
  public static final int[] CMD_READ_ADVANCED_IR_ADDRESS  = {  (byte)0x91, 0x00 };
  public static final int[] CMD_WRITE_ADVANCED_IR_ADDRESS = {  (byte)0x90, 0x00 };

  public static final int[] CMD_READ_ADVANCED_MENU_POSITION  = {  (byte)0x91, 0x02 };
  public static final int[] CMD_WRITE_ADVANCED_MENU_POSITION = {  (byte)0x90, 0x02 };

    //<!-- Language Setup -->
  public static final int[] CMD_READ_LANGUAGE               = {  0x52, 0x01 };

  /**
   * Read and write share the first byte 0x52 and differ in the second byte, 0x01 for read and 0x00
   * for write.
   */
  public static final int[] CMD_WRITE_LANGUAGE              = {  0x52, 0x00 };

   //<!-- Lens shift -->
  public static final int[] CMD_WRITE_LENS_SHIFT  = {  (byte)0xF4, (byte)0x81 };

  
  //<!-- Input Availables -->
  public static final int[] CMD_READ_CHECK_INPUT_AVAILABLE  = {  0x2A, 0x01, (byte)0xA2 };



  //<!-- Eco (Network controllable standby with low power consumption)
  public static final int[] CMD_READ_ECO_NETWORK_POWER  = {  (byte)0x91, 0x03 };
  public static final int[] CMD_WRITE_ECO_NETWORK_POWER = {  (byte)0x90, 0x03 };

}
