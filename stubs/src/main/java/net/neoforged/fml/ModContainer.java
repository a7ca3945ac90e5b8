// Stand-in for NeoForge's ModContainer, written for this mod: a mod id and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(new ModConfig(type, spec, modId));
    }

    /** Host side: the registered configs, in registration order. */
    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }
}
