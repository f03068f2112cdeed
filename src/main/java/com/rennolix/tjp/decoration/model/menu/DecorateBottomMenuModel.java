/*
 * Holds a single ButtonItem in the private field button_item, with no methods declared.
 */
package com.rennolix.tjp.decoration.model.menu;

public class DecorateBottomMenuModel {

    private ButtonItem button_item;

}
