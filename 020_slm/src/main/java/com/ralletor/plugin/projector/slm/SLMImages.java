package com.ralletor.plugin.projector.slm;

/**
 * Paths of the icons used by the SLM projector plugin.
 *
 */
public interface SLMImages
{
    /** The path to the icons for the component. */
    String ICON_PATH = "/icons/";

    /** Icon with red LED. */
    String LED_RED = ICON_PATH + "bullet_ball_red.png";

    /** Icon with green LED. */
    String LED_GREEN = ICON_PATH + "bullet_ball_green.png";

    /** Icon of which LED is unknown. */
    String LED_UNKNOWN = ICON_PATH + "bullet_ball_grey.png";
}
