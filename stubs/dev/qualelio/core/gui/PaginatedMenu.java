// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.gui;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A six-row menu that lists entries 45 to a page on the top five rows. The bottom row holds
 * previous (48), info (49) and next (50); 45, 46, 47, 51, 52 and 53 are left to
 * {@link #renderDecorations(Player)}.
 */
public abstract class PaginatedMenu<T> extends Menu {

    private static final int PAGE_SIZE = 45;
    private static final int PREVIOUS_SLOT = 48;
    private static final int INFO_SLOT = 49;
    private static final int NEXT_SLOT = 50;

    // Zero-based; clamped on every render because the entries can shrink between renders.
    private int page;

    protected PaginatedMenu(Component title, int rows) {
        super(title, rows);
    }

    protected abstract List<T> entries(Player viewer);

    protected abstract MenuButton buttonFor(Player viewer, T entry, int absoluteIndex);

    /** currentPage is one-based. */
    protected abstract MenuButton infoButton(Player viewer, int currentPage, int pageCount, int entryCount);

    protected void renderDecorations(Player viewer) {
    }

    @Override
    protected final void render(Player viewer) {
        List<T> entries = entries(viewer);
        int pageCount = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.max(0, Math.min(page, pageCount - 1));

        int first = page * PAGE_SIZE;
        for (int index = first; index < Math.min(entries.size(), first + PAGE_SIZE); index++) {
            setButton(index - first, buttonFor(viewer, entries.get(index), index));
        }

        if (page > 0) {
            setButton(PREVIOUS_SLOT, MenuButton.of(
                    p -> item(Material.ARROW, Component.text("Previous Page", NamedTextColor.YELLOW)),
                    ctx -> {
                        page--;
                        redraw();
                    }));
        }
        setButton(INFO_SLOT, infoButton(viewer, page + 1, pageCount, entries.size()));
        if (page < pageCount - 1) {
            setButton(NEXT_SLOT, MenuButton.of(
                    p -> item(Material.ARROW, Component.text("Next Page", NamedTextColor.YELLOW)),
                    ctx -> {
                        page++;
                        redraw();
                    }));
        }

        renderDecorations(viewer);
    }
}
