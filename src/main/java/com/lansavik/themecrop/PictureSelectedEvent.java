package com.lansavik.themecrop;

/**
 * Posted on the bus when a picture to cut has been picked, so the theme cut guide closes.
 */
public class PictureSelectedEvent {
}
