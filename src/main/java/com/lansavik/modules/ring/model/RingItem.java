package com.lansavik.modules.ring.model;

/**
 * The ring chosen for the lock or unlock sound.
 */
public class RingItem extends RingModel {
}
