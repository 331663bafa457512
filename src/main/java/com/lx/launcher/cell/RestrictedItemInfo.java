package com.lx.launcher.cell;

/**
 * An app-like tile of the paid edition's kinds (128 and up), as CellFactory makes it for a user
 * who is not VIP: it stays where the desk has it, but a theme that holds one is not applied.
 */
public class RestrictedItemInfo extends AppCell {
}
