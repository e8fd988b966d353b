// Stand-in for the Paper server: a human entity with inventories, hunger and a game mode.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {

    @Override
    String getName();

    @Override
    PlayerInventory getInventory();

    Inventory getEnderChest();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    InventoryView getOpenInventory();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    int getFoodLevel();

    void setFoodLevel(int value);

    float getSaturation();

    void setSaturation(float value);

    void setExhaustion(float value);
}
