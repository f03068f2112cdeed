package com.rennolix.tjp.decoration.model.menu;

/**
 * The button item of a decorated bottom menu. Nothing in the app reads its parts.
 */
public class ButtonItem {

}
