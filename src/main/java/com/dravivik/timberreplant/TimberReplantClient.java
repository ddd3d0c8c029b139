/*
 * Client-only entry point that registers NeoForge's generic ConfigurationScreen as this mod's
 * config screen factory.
 */
package com.dravivik.timberreplant;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "timberreplant", dist = Dist.CLIENT)
public final class TimberReplantClient {
    public TimberReplantClient(final ModContainer container) {
        // The constructor reference matches the factory's (container, parent screen) signature.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
